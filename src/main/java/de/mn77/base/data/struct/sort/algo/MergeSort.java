package de.mn77.base.data.struct.sort.algo;

import de.mn77.base.data.struct.sort.I_Sortable;

/**
 * Stable merge sort. It sorts the row numbers and then reorders the rows once with sortLike.
 */
public class MergeSort {

	/**
	 * @param order 1-based columns, compared one after the other; a negative column sorts descending
	 */
	public void sort( final I_Sortable<?> tab, final int[] order ) {
		final int size = tab.size();
		int[] rows = new int[size];
		for( int i = 0; i < size; i++ )
			rows[i] = i + 1;
		int[] buffer = new int[size];

		for( int width = 1; width < size; width *= 2 ) {
			for( int left = 0; left < size; left += 2 * width ) {
				final int mid = Math.min( left + width, size );
				final int right = Math.min( left + 2 * width, size );
				int a = left;
				int b = mid;
				int i = left;
				// Taking from the left run on equality keeps the sort stable.
				while( a < mid && b < right )
					buffer[i++] = GnomeSort.compare( tab, order, rows[a], rows[b] ) <= 0 ? rows[a++] : rows[b++];
				while( a < mid )
					buffer[i++] = rows[a++];
				while( b < right )
					buffer[i++] = rows[b++];
			}
			final int[] swap = rows;
			rows = buffer;
			buffer = swap;
		}
		tab.sortLike( rows );
	}
}
