/*
 * Two-column typed table that keeps each column in its own list and hands out rows as Group2
 * pairs. Every row-changing hook updates both lists in the same way, so their lengths always
 * match. getCol1, getCol2 and getCol return copies. getColDirect returns the stored lists so that
 * sortLike in the base class can reorder them in place. knows scans the rows for a given pair.
 */
package de.mn77.base.data.struct.table.type;

import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.error.Err;

import java.util.Objects;

public class TypeTable2<TA, TB> extends A_TypTabelle<Group2<TA, TB>, I_List<?>> {

	private final I_List<TA> column1 = new MList<>();
	private final I_List<TB> column2 = new MList<>();


	/**
	 * Only for new tables, not for filled tables
	 */
	public TypeTable2( final Class<TA> class1, final Class<TB> class2 ) {
		// Passes the two declared classes to the base class for isValid checks.
		super( class1, class2 );
	}


	// I_TypeTable
	@Override
	public int getWidth() {
		return 2;
	}

	@SuppressWarnings( "unchecked" )
	public I_List<TA> getCol1() {
		// Returns a copy, so changes to the result do not reach the table.
		return (I_List<TA>)this.column1.copy();
	}

	@SuppressWarnings( "unchecked" )
	public I_List<TB> getCol2() {
		return (I_List<TB>)this.column2.copy();
	}

	@Override
	public Group2<TA, TB> getRow( final int number ) {
		// Builds a new Group2 from row number of each list on every call.
		return new Group2<>( this.column1.get( number ), this.column2.get( number ) );
	}

	@Override
	public I_List<?> getCol( final int column ) {
		if( column == 1 )
			return this.getCol1();
		else
		if( column == 2 )
			return this.getCol2();
		else
			throw Err.invalid( column );
	}

	@Override
	public I_List<?> getColDirect( final int column ) {
		// Returns the stored list itself, so changes made through it affect the table.
		if( column == 1 )
			return this.column1;
		else
		if( column == 2 )
			return this.column2;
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
			throw Err.invalid( column );
	}


	// TypeTable2
	public boolean knows( final TA value1, final TB value2 ) {
		for( int p = 1; p <= this.size(); p++ ) {
			final Group2<TA, TB> g = this.getRow( p );
			// Linear scan over all rows with equals, where a null cell matches only null. The first
			// row matching both values returns true.
			if( Objects.equals( g.o1, value1 ) && Objects.equals( g.o2, value2 ) )
				return true;
		}
		return false;
	}

	@SuppressWarnings( "unchecked" )
	@Override
	protected void pSet( final int column, final int row, final Object object ) {
		// Any column other than 1 or 2 does nothing. Callers reach this through A_TypTabelle.set,
		// which has already checked the column against the width of 2.
		if( column == 1 )
			this.column1.set( row, (TA)object );
		if( column == 2 )
			this.column2.set( row, (TB)object );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	protected void pReplace( final int pos, final Object[] objects ) {
		// objects[0] goes to column 1 and objects[1] to column 2. The base class has already
		// type-checked both.
		this.column1.set( pos, (TA)objects[0] );
		this.column2.set( pos, (TB)objects[1] );
	}

	@Override
	protected void pExchange( final int pos_a, final int pos_b ) {
		this.column1.exchange( pos_a, pos_b );
		this.column2.exchange( pos_a, pos_b );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	protected void pAdd( final Object[] row ) {
		// Both lists grow by one element together, which keeps their lengths equal.
		this.column1.add( (TA)row[0] );
		this.column2.add( (TB)row[1] );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	protected void pInsert( final int pos, final Object[] objekte ) {
		this.column1.insert( pos, (TA)objekte[0] );
		this.column2.insert( pos, (TB)objekte[1] );
	}

	@Override
	protected void pRemove( final int row ) {
		// Removing from both lists keeps rows aligned.
		this.column1.remove( row );
		this.column2.remove( row );
	}

}
