/*
 * Builds lines of styled text, optionally framed, and renders them as one string.
 */
package de.mn77.spec.textstyler;

public interface I_TextStyler {

	public TS_Line newLine();
	public void addBorder();
	public String get();
}
