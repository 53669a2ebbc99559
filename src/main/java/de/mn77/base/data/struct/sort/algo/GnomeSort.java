package de.mn77.base.data.struct.sort.algo;

import de.mn77.base.data.struct.sort.I_Sortable;
import de.mn77.base.data.type.Lib_Compare;

/**
 * Stable in-place sort by exchanging neighbours, for small row counts.
 */
public class GnomeSort {

	/**
	 * @param order 1-based columns, compared one after the other; a negative column sorts descending
	 */
	public void sort( final I_Sortable<?> tab, final int[] order ) {
		int pos = 2;
		while( pos <= tab.size() )
			if( pos > 1 && GnomeSort.compare( tab, order, pos - 1, pos ) > 0 ) {
				tab.exchange( pos - 1, pos );
				pos--;
			}
			else
				pos++;
	}

	/**
	 * @return 1 if row a belongs behind row b, -1 if before, 0 if they are equal in all columns.
	 */
	static int compare( final I_Sortable<?> tab, final int[] order, final int row_a, final int row_b ) {
		for( final int col : order ) {
			final Object a = tab.get( Math.abs( col ), row_a );
			final Object b = tab.get( Math.abs( col ), row_b );
			final int direction = col < 0 ? -1 : 1;
			if( Lib_Compare.isGreater( a, b ) )
				return direction;
			if( Lib_Compare.isGreater( b, a ) )
				return -direction;
		}
		return 0;
	}
}
