/*
 * Three-column typed table that keeps each column in its own list and hands out rows as Group3
 * triples. Every row-changing hook applies the same change to all three lists, so they stay the
 * same length and row r is element r of each list. getCol1 to getCol3 and getCol return copies.
 * getColDirect returns the stored lists, which sortLike in the base class needs to reorder in
 * place. knows searches the rows for a given triple.
 */
package de.mn77.base.data.struct.table.type;

import de.mn77.base.data.group.Group3;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.error.Err;

public class TypeTable3<TA, TB, TC> extends A_TypTabelle<Group3<TA, TB, TC>, I_List<?>> {

	private final I_List<TA> col1 = new MList<>();
	private final I_List<TB> col2 = new MList<>();
	private final I_List<TC> col3 = new MList<>();


	/**
	 * Only for new tables, not for filled tables
	 */
	public TypeTable3( final Class<TA> class1, final Class<TB> class2, final Class<TC> class3 ) {
		// Passes the three declared classes to the base class, where isValid checks each write
		// against them.
		super( class1, class2, class3 );
	}


	// I_TypeTable
	@Override
	public int getWidth() {
		return 3;
	}

	@SuppressWarnings( "unchecked" )
	public I_List<TA> getCol1() {
		// Returns a copy, so changes to the result leave the table unchanged.
		return (I_List<TA>)this.col1.copy();
	}

	@SuppressWarnings( "unchecked" )
	public I_List<TB> getCol2() {
		return (I_List<TB>)this.col2.copy();
	}

	@SuppressWarnings( "unchecked" )
	public I_List<TC> getCol3() {
		return (I_List<TC>)this.col3.copy();
	}

	@Override
	public Group3<TA, TB, TC> getRow( final int number ) {
		// Builds a new Group3 from the same row of all three lists on every call.
		return new Group3<>( this.col1.get( number ), this.col2.get( number ), this.col3.get( number ) );
	}

	@Override
	public I_List<?> getCol( final int column ) {
		if( column == 1 )
			return this.getCol1();
		else
		if( column == 2 )
			return this.getCol2();
		else
		if( column == 3 )
			return this.getCol3();
		else
			throw Err.invalid( column );
	}

	@Override
	public I_List<?> getColDirect( final int column ) {
		// Returns the stored list itself, so changes made through it affect the table.
		if( column == 1 )
			return this.col1;
		else
		if( column == 2 )
			return this.col2;
		else
		if( column == 3 )
			return this.col3;
		else
			throw Err.invalid( column );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	public <T> I_List<T> getCol( final int column, final Class<T> type ) {
		// The type argument is not checked; the copy is only cast.
		if( column == 1 )
			return (I_List<T>)this.getCol1();
		else
		if( column == 2 )
			return (I_List<T>)this.getCol2();
		else
		if( column == 3 )
			return (I_List<T>)this.getCol3();
		else
			throw Err.invalid( column );
	}


	// TypeTable3
	public boolean knows( final TA value1, final TB value2, final TC value3 ) {
		// Builds each row in turn and compares each stored value with its argument using equals.
		// The first row where all three match returns true.
		for( int p = 1; p <= this.size(); p++ ) {
			final Group3<TA, TB, TC> g = this.getRow( p );
			if( g.o1.equals( value1 ) && g.o2.equals( value2 ) && g.o3.equals( value3 ) )
				return true;
		}
		return false;
	}

	@SuppressWarnings( "unchecked" )
	@Override
	protected void pSet( final int column, final int row, final Object object ) {
		// Columns other than 1, 2 or 3 fall through; A_TypTabelle.set has already checked the
		// column against the width of 3.
		if( column == 1 )
			this.col1.set( row, (TA)object );
		if( column == 2 )
			this.col2.set( row, (TB)object );
		if( column == 3 )
			this.col3.set( row, (TC)object );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	protected void pReplace( final int pos, final Object[] objects ) {
		// Array slot i fills column i + 1; the base class has already type-checked all three
		// values.
		this.col1.set( pos, (TA)objects[0] );
		this.col2.set( pos, (TB)objects[1] );
		this.col3.set( pos, (TC)objects[2] );
	}

	@Override
	protected void pExchange( final int pos_a, final int pos_b ) {
		this.col1.exchange( pos_a, pos_b );
		this.col2.exchange( pos_a, pos_b );
		this.col3.exchange( pos_a, pos_b );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	protected void pAdd( final Object[] row ) {
		// All three lists grow by one together, which keeps the rows aligned.
		this.col1.add( (TA)row[0] );
		this.col2.add( (TB)row[1] );
		this.col3.add( (TC)row[2] );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	protected void pInsert( final int pos, final Object[] objekte ) {
		// The same position is used in all three lists, so the new row is inserted at one index
		// across them.
		this.col1.insert( pos, (TA)objekte[0] );
		this.col2.insert( pos, (TB)objekte[1] );
		this.col3.insert( pos, (TC)objekte[2] );
	}

	@Override
	protected void pRemove( final int row ) {
		// Removing from all three lists at the same row keeps the remaining rows aligned.
		this.col1.remove( row );
		this.col2.remove( row );
		this.col3.remove( row );
	}

}
