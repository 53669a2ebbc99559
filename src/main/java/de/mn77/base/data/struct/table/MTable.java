/*
 * Stores a table as an array of lists, one per column, so row r of column c is element r of cols[c
 * - 1]. Each mutator that changes rows applies the same change to every column list, which keeps
 * all columns the same length. That is the invariant A_Table's size depends on. Width is fixed at
 * construction; rows are added, inserted, exchanged, removed or reordered through the column
 * lists.
 */
package de.mn77.base.data.struct.table;

import de.mn77.base.data.form.FormString;
import de.mn77.base.data.struct.I_Sequence;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.error.Err;

public class MTable<T> extends A_Table<T> {

	private static final String ERR_ADD_WIDTH = "Count of items don't fit to the width of the table";

	/**
	 * Fixed-length array of column lists. Index 0 holds column 1.
	 */
	private final I_List<T>[] cols;


	@SuppressWarnings( "unchecked" )
	public MTable( final int width ) {
		// The width is checked against 1 by Err.ifToSmall before the array is sized.
		Err.ifToSmall( 1, width );
		this.cols = new I_List[width];
		for( int i = 0; i < width; i++ )
			this.cols[i] = new MList<>();
	}


	// I_Table
	@Override
	public int getWidth() {
		return this.cols.length;
	}

	@Override
	public MTable<T> copy() {
		final MTable<T> ret = new MTable<>( this.getWidth() );
		// Each row is read through A_Table's iterator and appended with add, so the new table has
		// its own column lists.
		for( final I_Sequence<T> row : this )
			ret.add( row );
		return ret;
	}

	@Override
	public String toStringDebug() {
		final StringBuilder sb = new StringBuilder();
		sb.append( '\n' );
		// First pass: width[i] becomes the longest text of any cell in column i + 1. For cells "a"
		// and "abc" it is 3, so "a" is padded to width 3 in the second pass.
		final int[] width = new int[this.getWidth()];
		for( int i = 0; i < this.getWidth(); i++ )
			for( final Object os : this.getCol( i + 1 ) ) {
				final int osl = (os + "").length();
				if( osl > width[i] )
					width[i] = (os + "").length();
			}
		for( int y = 1; y <= this.size(); y++ ) {
			sb.append( "| " );
			for( int x = 1; x <= this.getWidth(); x++ ) {
				if( x > 1 )
					sb.append( " | " );
				sb.append( FormString.width( width[x - 1], this.get( x, y ) + "", false ) );
			}
			sb.append( " |" );
			if( y != this.size() )
				sb.append( '\n' );
		}
		return sb.toString();
	}

	@Override
	public void sortLike( final int[] like ) {
		// The same index array is applied to every column so the cells of each row stay together.
		for( final I_List<T> col : this.cols )
			col.sortLike( like );
	}


	@SuppressWarnings( "unchecked" )
	@Override
	public void add( final T... row ) {
		// Err.ifNot compares the width with the item count. Item i goes to column i + 1 through
		// the running counter z.
		Err.ifNot( this.getWidth(), row.length, MTable.ERR_ADD_WIDTH );
		int z = 0;
		for( final T t : row )
			this.cols[z++].add( t );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	public void add( final I_Sequence<? extends T> row ) {
		Err.ifNot( this.getWidth(), row.size(), MTable.ERR_ADD_WIDTH );
		int z = 0;
		for( final T t : row )
			this.cols[z++].add( t );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	public void insert( final int row, final T... objects ) {
		Err.ifNot( this.getWidth(), objects.length, MTable.ERR_ADD_WIDTH );
		// Row 0 is rejected. Any other value is passed as-is to each column's insert.
		Err.ifEqual( row, 0 );
		for( int i = 1; i <= this.getWidth(); i++ )
			this.cols[i - 1].insert( row, objects[i - 1] );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	public void insert( final int row, final I_Sequence<? extends T> objects ) {
		Err.ifNot( this.getWidth(), objects.size(), MTable.ERR_ADD_WIDTH );
		Err.ifEqual( row, 0 );
		for( int i = 1; i <= this.getWidth(); i++ )
			this.cols[i - 1].insert( row, objects.get( i ) );
	}


	// A_Table
	@Override
	protected T pGet( final int col, final int row ) {
		return this.cols[col - 1].get( row );
	}

	@Override
	protected I_List<T> pGetCol( final int i ) {
		return this.cols[i - 1];
	}

	@Override
	protected void pSet( final int col, final int row, final T object ) {
		this.cols[col - 1].set( row, object );
	}

	@Override
	protected void pExchange( final int pos_a, final int pos_b ) {
		for( final I_List<T> col : this.cols )
			col.exchange( pos_a, pos_b );
	}

	@Override
	protected void pRemove( final int pos ) {
		for( final I_List<T> col : this.cols )
			col.remove( pos );
	}

}
