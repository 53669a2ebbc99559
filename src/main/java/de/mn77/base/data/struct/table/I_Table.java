/*
 * Contract for a table of equal-length columns that is read by cell, row or column, sorted through
 * I_Sortable and changed row by row by adding, inserting, replacing and removing.
 */
package de.mn77.base.data.struct.table;

import de.mn77.base.data.struct.I_Sequence;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.sort.I_Sortable;

/**
 * Table of equal-length columns. Rows and columns count from 1.
 */
public interface I_Table<T> extends I_Sortable<T>, I_Sequence<I_Sequence<T>> {

	/**
	 * Column comes first, then row, as in I_Sortable.get.
	 */
	@Override
	T get( int column, int row );

	@Override
	I_Sequence<T> get( int row );

	I_List<T> getRow( int row );

	I_List<T> getCol( int column );

	@Override
	I_Table<T> copy();

	@SuppressWarnings( "unchecked" )
	void add( T... row );

	void add( I_Sequence<? extends T> row );

	@SuppressWarnings( "unchecked" )
	void insert( int row, T... objects );

	void insert( int row, I_Sequence<? extends T> objects );

	void set( int column, int row, T object );

	@SuppressWarnings( "unchecked" )
	void replace( int row, T... objects );

	I_List<T> remove( int row );

	I_List<T> removeFirst();

	I_List<T> removeLast();
}
