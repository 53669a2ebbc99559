package de.mn77.base.data.type;

import de.mn77.base.data.I_Comparable;

/**
 * Base of the immutable value types, e.g. dates and times, comparable with their own kind.
 */
public abstract class A_DataType<T> implements I_Comparable<T> {}
