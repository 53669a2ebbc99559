package de.mn77.base.data.struct.sort;

/**
 * Rows and columns count from 1. A list has width 1, a key map 2.
 */
public interface I_Sortable<T> {

	Object get( int col, int row );

	int getWidth();

	int size();

	void exchange( int pos_a, int pos_b );

	/**
	 * @param columnOrder 1-based columns, a negative column sorts descending
	 */
	void sort( int... columnOrder );

	/**
	 * positions[i] is the 1-based source row of the new row i + 1.
	 */
	void sortLike( int[] positions );

	void sortRandom();
}
