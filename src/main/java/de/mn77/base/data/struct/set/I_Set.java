package de.mn77.base.data.struct.set;

import de.mn77.base.data.struct.I_ListSet;

/**
 * Ordered items, each at most once.
 */
public interface I_Set<T> extends I_ListSet<T> {

	/**
	 * @return the 1-based position of the item, or null if it is missing.
	 */
	Integer searchPosition( T o );
}
