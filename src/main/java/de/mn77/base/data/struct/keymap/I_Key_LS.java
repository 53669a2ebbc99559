/*
 * Contract for a key map that is also a sortable sequence of key-object pairs, so entries can be
 * read by 1-based row or by key.
 */
package de.mn77.base.data.struct.keymap;

import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.I_Sequence;
import de.mn77.base.data.struct.set.I_Set;
import de.mn77.base.data.struct.sort.I_Sortable;

/**
 * Rows of unique key (column 1) and object (column 2), counted from 1.
 */
public interface I_Key_LS<TA, TB> extends I_Sortable<Group2<TA, TB>>, I_Sequence<Group2<TA, TB>> {

	/**
	 * Row 1 is the first entry; o1 holds its key and o2 its object.
	 */
	@Override
	Group2<TA, TB> get( int row );

	TB get( TA key );

	TB get( TA key, TB ifMissing );

	I_Set<TA> getKeys();

	void add( TA key, TB object );

	void set( TA key, TB object );

	void replace( TA key, TB newObject );

	TB remove( TA key );

	void changeKey( TA key_old, TA key_new );

	void protect();

	boolean isProtected();
}
