/*
 * Combines sortable, sequence and Collection behaviour with access, insertion, removal and
 * replacement by position, typed array conversion and selection of several positions.
 */
package de.mn77.base.data.struct;

import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.sort.I_Sortable;

import java.util.Collection;

public interface I_ListSet<T> extends I_Sortable<T>, I_Sequence<T>, Collection<T> {

	T getFirst();

	T getLast();

	T[] toArray( Class<T> klasse );

	I_List<T> getSelection( int... positions );

	void addAllItems( T... objects );

	void insert( int pos, T obj );

	T remove( int pos );

	T removeFirst();

	T removeLast();

	void set( int pos, T obj );
}
