package de.mn77.base.data.struct.list;

import de.mn77.base.data.struct.I_ListSet;

/**
 * Ordered items, duplicates allowed.
 */
public interface I_List<T> extends I_ListSet<T> {}
