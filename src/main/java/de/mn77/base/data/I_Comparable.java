package de.mn77.base.data;

/**
 * Comparison of values of the same kind, e.g. dates or times.
 */
public interface I_Comparable<T> {

	boolean isEqual( T other );

	/**
	 * @return true if this is strictly greater (later) than other.
	 */
	boolean isGreater( T other );
}
