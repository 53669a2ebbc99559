/*
 * Sorts an I_Sortable table by a list of 1-based column numbers, or puts its rows into the order
 * of an index array. sort fills in a default order, checks every column number, then hands the
 * table to one of two shared sorters chosen by row count. random builds an index array and passes
 * it to the table's sortLike.
 */
package de.mn77.base.data.struct.sort;

import de.mn77.base.data.Lib_Random;
import de.mn77.base.data.struct.sort.algo.GnomeSort;
import de.mn77.base.data.struct.sort.algo.MergeSort;
import de.mn77.base.error.Err;

public class Sort {

	private static final GnomeSort gnome = new GnomeSort();
	private static final MergeSort merge = new MergeSort();


	/**
	 * @param columnOrder - Order of the values to sort, columns start at 1
	 */
	public static void sort( final I_Sortable<?> tab, int... columnOrder ) {
		Err.ifNull( tab );
		// With no columns given, the order is every column from left to right, so a width of 3
		// gives {1, 2, 3}.
		if( columnOrder == null || columnOrder.length == 0 ) {
			final int width = tab.getWidth();
			columnOrder = new int[width];
			for( int i = 1; i <= width; i++ )
				columnOrder[i - 1] = i;
		}
		// Only the absolute value is checked, so a column number of -2 passes for a table of width
		// 2 or more and is handed on unchanged.
		for( final int colIndex : columnOrder )
			Err.ifOutOfBounds( 1, tab.getWidth(), Math.abs( colIndex ) );
		// Tables of 10 rows or fewer go to the gnome sorter; larger ones go to the merge sorter.
		if( tab.size() <= 10 )
			Sort.gnome.sort( tab, columnOrder );
		else
			Sort.merge.sort( tab, columnOrder );
	}

	public static void random( final I_Sortable<?> tab ) {
		Err.ifNull( tab );
		// An empty or one-row table has nothing to reorder.
		if( tab.size() <= 1 )
			return;
		final int[] rnd = Lib_Random.getIntArraySet( 1, tab.size() );
		tab.sortLike( rnd );
	}

}
