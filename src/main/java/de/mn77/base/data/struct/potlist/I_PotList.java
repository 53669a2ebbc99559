package de.mn77.base.data.struct.potlist;

import de.mn77.base.data.struct.I_Sequence;

/**
 * Rows of different length, iterated in the order they were added.
 */
public interface I_PotList<T> extends Iterable<I_Sequence<T>> {

	void addRow( I_Sequence<T> row );
}
