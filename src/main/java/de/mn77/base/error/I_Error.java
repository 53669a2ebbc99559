/*
 * Lets both exception branches expose and extend a list of detail objects.
 */
package de.mn77.base.error;

public interface I_Error {

	public Iterable<Object> getDetails();

	public void addDetail(Object... details);

}
