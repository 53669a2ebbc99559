package de.mn77.base.data.struct;

import java.util.Iterator;

/**
 * Readable sequence whose positions count from 1.
 */
public interface I_Sequence<T> extends Iterable<T> {

	/**
	 * @param pos 1 = first item
	 */
	T get( int pos );

	int size();

	boolean isEmpty();

	@Override
	Iterator<T> iterator();

	/**
	 * @return a new sequence with the same items.
	 */
	I_Sequence<T> copy();

	String toStringDebug();

	/**
	 * Writes the debug text to the debug output.
	 */
	void describe();
}
