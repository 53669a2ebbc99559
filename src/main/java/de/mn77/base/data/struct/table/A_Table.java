/*
 * Gives 1-based, row-and-column access to a rectangular table on top of five abstract hooks (pGet,
 * pGetCol, pSet, pRemove, pExchange). Public getters map negative indexes to positions counted
 * from the end, check bounds, and then call a hook. Mutators check positions before calling their
 * hook. The row count is always the length of column 1, so subclasses must keep every column the
 * same length. Sorting is delegated to Sort, which calls back into the subclass's sortLike.
 */
package de.mn77.base.data.struct.table;

import de.mn77.base.data.struct.I_Sequence;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.data.struct.sort.Sort;
import de.mn77.base.error.Err;
import de.mn77.base.sys.MOut;

import java.util.Iterator;

public abstract class A_Table<T> implements I_Table<T> {

	@Override
	public I_List<T> getRow( int number ) {
		// Row -1 maps to the last row: with 5 rows, 5 + (-1) + 1 = 5. The row is not checked here;
		// each cell read goes through get, which passes the row to pGet unchecked.
		if( number < 0 )
			number = this.size() + number + 1;
		final I_List<T> row = new MList<>();
		for( int i = 0; i < this.getWidth(); i++ ) {
			row.add( this.get( i + 1, number ) );
		}
		return row;
	}

	@Override
	public I_List<T> getCol( int column ) {
		Err.ifOutOfBounds( this.getWidth(), column );
		Err.ifEqual( column, 0 );
		// Column -1 of a width-3 table becomes 3 + (-1) + 1 = 3.
		if( column < 0 )
			column = this.getWidth() + column + 1;
		return this.pGetCol( column );
	}

	@Override
	public T get( int column, final int row ) {
		// Negative columns count from the right and are mapped before the 1..width check. The row
		// goes to pGet without a check.
		if( column < 0 )
			column = this.getWidth() + column + 1;
		Err.ifOutOfBounds( 1, this.getWidth(), column );
		return this.pGet( column, row );
	}

	@Override
	public I_Sequence<T> get( final int row ) {
		return this.getRow( row );
	}

	@Override
	public Iterator<I_Sequence<T>> iterator() {
		final I_Table<T> table = this;
		// The size is read again on every hasNext, so the iterator sees rows added or removed
		// between calls.
		return new Iterator<I_Sequence<T>>() {
			private int nextRow = 1;

			@Override
			public boolean hasNext() {
				if( this.nextRow <= table.size() )
					return true;
				return false;
			}

			@Override
			public I_Sequence<T> next() {
				return table.getRow( this.nextRow++ );
			}

			@Override
			public void remove() {
				Err.forbidden();
			}
		};
	}

	@Override
	public int size() {
		// Relies on every column having the same length as column 1.
		return this.pGetCol( 1 ).size();
	}

	@Override
	public boolean isEmpty() {
		if( this.size() == 0 )
			return true;
		return false;
	}

	@Override
	public void describe() {
		MOut.debugVersetzt( 1, this.toStringDebug() );
	}

	@Override
	public String toString() {
		// Cells are separated by commas and rows by newlines, with no newline after the last row.
		final StringBuffer sb = new StringBuffer();
		for( int row = 1; row <= this.size(); row++ ) {
			for( int col = 1; col <= this.getWidth(); col++ ) {
				sb.append( this.get( col, row ) + (col != this.getWidth() ? "," : "") );
			}
			if( row != this.size() )
				sb.append( "\n" );
		}
		return sb.toString();
	}


	/*
	 * Modification **************************************************************************************************
	 */

	@Override
	public void set( final int column, final int row, final T object ) {
		Err.ifOutOfBounds( 1, this.size(), row );
		Err.ifOutOfBounds( 1, this.getWidth(), column );
		this.pSet( column, row, object );
	}

	@Override
	public void replace( final int pos, final T... objekte ) {
		Err.ifOutOfBounds( this.size(), pos );
		Err.ifEqual( pos, 0 );
		for( int i = 1; i <= this.getWidth(); i++ )
			this.pSet( i, pos, objekte[i - 1] );
	}

	@Override
	public void exchange( final int pos_a, final int pos_b ) {
		Err.ifEqual( pos_a, 0 );
		Err.ifEqual( pos_b, 0 );
		// Negative positions pass this check by absolute value and are forwarded to pExchange
		// unchanged.
		Err.ifOutOfBounds( 1, this.size(), Math.abs( pos_a ) );
		Err.ifOutOfBounds( 1, this.size(), Math.abs( pos_b ) );
		if( pos_a == pos_b ) {
			MOut.warnung( "Exchange of " + pos_a + " and " + pos_b + " not necessary!" );
			return;
		}
		this.pExchange( pos_a, pos_b );
	}

	@Override
	public I_List<T> remove( final int row ) {
		// The row is read before pRemove so that its values can still be returned afterwards.
		final I_Sequence<T> r = this.getRow( row );
		this.pRemove( row );
		final I_List<T> ret = new MList<>();
		for( final T o : r )
			ret.add( o );
		return ret;
	}

	@Override
	public I_List<T> removeFirst() {
		return this.remove( 1 );
	}

	@Override
	public I_List<T> removeLast() {
		return this.remove( this.size() );
	}


	/*
	 * Auswertung ****************************************************************************************************
	 */

	@Override
	public void sort( final int... nach ) {
		Sort.sort( this, nach );
	}

	@Override
	public void sortRandom() {
		Sort.random( this );
	}


	/*
	 * Protected *****************************************************************************************************
	 */

	protected abstract T pGet( int column, int row );

	protected abstract I_List<T> pGetCol( int column );

	protected abstract void pSet( int column, int row, T object );

	protected abstract void pRemove( int pos );

	protected abstract void pExchange( int pos_a, int pos_b );

}
