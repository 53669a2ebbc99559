package de.mn77.base.data;

public interface I_Copyable<T> {

	/**
	 * @return a new, independent object with the same content.
	 */
	T copy();
}
