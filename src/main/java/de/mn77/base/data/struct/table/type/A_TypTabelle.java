/*
 * Base for fixed-width tables that declare one class per column and check values against it on
 * every write. Public mutators validate positions and types, then hand off to abstract p* hooks
 * that subclasses apply to each of their column lists. Reads go through getCol or getRow. sortLike
 * uses getColDirect instead, because it must change the stored column lists in place. The row
 * count is the length of column 1, so subclasses must keep all columns the same length.
 */
package de.mn77.base.data.struct.table.type;

import de.mn77.base.data.convert.ConvObject;
import de.mn77.base.data.form.FormString;
import de.mn77.base.data.struct.I_ListSet;
import de.mn77.base.data.struct.sort.Sort;
import de.mn77.base.error.Err;
import de.mn77.base.sys.MOut;

import java.util.Iterator;

public abstract class A_TypTabelle<TG, TART extends I_ListSet<?>> implements I_TypeTable<TG, TART> {

	private static final String ERR_ADD_WIDTH = "Count of items don't fit to the width of the table";

	/**
	 * One declared class per column: classes[column - 1] is what isValid checks values against.
	 */
	private final Class<?>[]    classes;


	/**
	 * Only for new tables from subclasses
	 */
	protected A_TypTabelle( final Class<?>... classes ) {
		// The array is stored as passed, so its length is expected to match getWidth.
		this.classes = classes;
	}


	/*
	 * Direct Access *************************************************************************************************
	 */

	@Override abstract public int getWidth();
	@Override abstract public TG getRow( int number );
	@Override abstract public TART getCol( int column );
	@Override abstract public <T> TART getCol( int column, Class<T> type );
	abstract protected TART getColDirect( int column );

	@Override
	public Object get( final int column, final int row ) {
		// Reads through getCol, which in the subclasses returns a copy of the column before one
		// element is taken from it.
		return this.getCol( column ).get( row );
	}

	@Override
	public TG get( final int row ) {
		return this.getRow( row );
	}


	/*
	 * Shortcuts *****************************************************************************************************
	 */

	@Override
	public Iterator<TG> iterator() {
		final A_TypTabelle<TG, ?> table = this;
		return new Iterator<TG>() {
			private int nextRow = 1;

			@Override
			public boolean hasNext() {
				if( this.nextRow <= table.size() )
					return true;
				return false;
			}

			@Override
			public TG next() {
				// Err.ifToBig compares nextRow with the current size before the row is read.
				Err.ifToBig( table.size(), this.nextRow );
				return table.getRow( this.nextRow++ );
			}

			@Override
			public void remove() {
				Err.forbidden();
			}
		};
	}

	@Override
	public void describe() {
		MOut.debugVersetzt( 1, this.toStringDebug() );
	}

	@Override
	public String toStringDebug() {
		final StringBuilder sb = new StringBuilder();
		sb.append( '\n' );
		// First pass records, per column, the longest debug text of any cell. The second pass pads
		// every cell to that width, between "|" separators.
		final int[] w = new int[this.getWidth()];
		for( int i = 0; i < this.getWidth(); i++ )
			for( final Object os : this.getCol( i + 1 ) ) {
				final int osl = ConvObject.toTextDebug( os ).length();
				if( osl > w[i] )
					w[i] = ConvObject.toTextDebug( os ).length();
			}
		for( int x, y = 1; y <= this.size(); y++ ) {
			sb.append( "| " );
			for( x = 1; x <= this.getWidth(); x++ ) {
				if( x > 1 )
					sb.append( " | " );
				sb.append( FormString.width( w[x - 1], ConvObject.toTextDebug( this.get( x, y ) ), false ) );
			}
			sb.append( " |" );
			if( y != this.size() )
				sb.append( '\n' );
		}
		return sb.toString();
	}

	@Override
	public I_TypeTable<TG, TART> copy() {
		throw Err.todo();
	}

	@Override
	public int size() {
		// In the subclasses getCol(1) is a copy, so each size call copies column 1.
		return this.getCol( 1 ).size();
	}

	@Override
	public boolean isEmpty() {
		if( this.size() == 0 )
			return true;
		return false;
	}


	/*
	 * Modification **************************************************************************************************
	 */

	@Override
	public void set( final int column, final int row, final Object object ) {
		Err.ifOutOfBounds( 1, this.size(), row );
		Err.ifOutOfBounds( 1, this.getWidth(), column );
		// The type is checked after the bounds and before pSet, so a value of the wrong class does
		// not reach the column list.
		this.isValid( column, object );
		this.pSet( column, row, object );
	}

	@Override
	public void replace( final int pos, final Object... objekte ) {
		Err.ifOutOfBounds( this.size(), pos );
		Err.ifEqual( pos, 0 );
		// Every one of the first width values is type-checked before pReplace writes any of them.
		for( int s = 1; s <= this.getWidth(); s++ )
			this.isValid( s, objekte[s - 1] );
		this.pReplace( pos, objekte );
	}

	@Override
	public void exchange( final int pos_a, final int pos_b ) {
		Err.ifEqual( pos_a, 0 );
		Err.ifEqual( pos_b, 0 );
		Err.ifOutOfBounds( 1, this.size(), Math.abs( pos_a ) );
		Err.ifOutOfBounds( 1, this.size(), Math.abs( pos_b ) );
		// Equal positions only log a warning and leave the table as it is.
		if( pos_a == pos_b ) {
			MOut.warnung( "Exchange of " + pos_a + " and " + pos_b + " not necessary!" );
			return;
		}
		this.pExchange( pos_a, pos_b );
	}

	@Override
	public void add( final Object... row ) {
		Err.ifNot( this.getWidth(), row.length, A_TypTabelle.ERR_ADD_WIDTH );
		// All values are checked before pAdd, so a failing value stops before any column grows.
		for( int s = 1; s <= this.getWidth(); s++ )
			this.isValid( s, row[s - 1] );
		this.pAdd( row );
	}

	@Override
	public void insert( final int pos, final Object... objekte ) {
		Err.ifNot( this.getWidth(), objekte.length, A_TypTabelle.ERR_ADD_WIDTH );
		// Position 0 is rejected; the value is passed to pInsert without a bounds check.
		Err.ifEqual( pos, 0 );
		for( int s = 1; s <= this.getWidth(); s++ )
			this.isValid( s, objekte[s - 1] );
		this.pInsert( pos, objekte );
	}

	@Override
	public TG remove( final int row ) {
		// The row is built before removal so that it can be returned.
		final TG r = this.getRow( row );
		this.pRemove( row );
		return r;
	}

	@Override
	public TG removeLast() {
		// Reads the last row, then removes it.
		final int len = this.size();
		final TG r = this.getRow( len );
		this.pRemove( len );
		return r;
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer();
		// Unlike A_Table.toString, every row here ends with a newline, including the last one.
		for( int row = 1; row <= this.size(); row++ ) {
			for( int col = 1; col <= this.getWidth(); col++ ) {
				sb.append( this.get( col, row ) + (col != this.getWidth() ? "," : "") );
			}
			sb.append( "\n" );
		}
		return sb.toString();
	}


	/*
	 * Auswertung ****************************************************************************************************
	 */

	@Override
	public void sort( final int... spalten ) {
		Sort.sort( this, spalten );
	}

	@Override
	public void sortRandom() {
		Sort.random( this );
	}

	@Override
	public void sortLike( final int[] like ) {
		// getColDirect returns the stored lists; sorting the copies from getCol would leave the
		// table unchanged.
		for( int col = 1; col <= this.getWidth(); col++ )
			this.getColDirect( col ).sortLike( like );
	}


	/*
	 * Protected *****************************************************************************************************
	 */

	protected abstract void pAdd( Object[] row );

	protected abstract void pInsert( int pos, Object[] objekte );

	protected abstract void pReplace( int row, Object[] objects );

	protected abstract void pExchange( int pos_a, int pos_b );

	protected abstract void pSet( int column, int row, Object object );

	protected abstract void pRemove( int row );


	/**
	 * Null always passes. Otherwise the value's runtime class must be assignable to the column's
	 * declared class, so a column declared as Number accepts an Integer. Any other value is passed
	 * to Err.invalid.
	 */
	protected void isValid( final int column, final Object object ) {
		if( object != null && !this.classes[column - 1].isAssignableFrom( object.getClass() ) )
			Err.invalid( object );
		return;
	}

}
