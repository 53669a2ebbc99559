package de.mn77.base;

import de.mn77.base.data.Lib_Array;

public class MN {

	/**
	 * True when the first class path entry ends in ".jar", as when started with java -jar; an
	 * empty class path gives false.
	 */
	public static final boolean online() {
		String classpath = System.getProperty("java.class.path");
		String[] paths = classpath.split(System.getProperty("path.separator"));
		return paths[0].toLowerCase().endsWith(".jar");
	}

	public static boolean istGefuellt(final String test) {
		if(test != null && test.length() > 0)
			return true;
		return false;
	}

	/**
	 * Returns the varargs array itself.
	 */
	public static <T> T[] t(final T... t) {
		return t;
	}

	/** Return if_null if object is null */
	public static <T> T ifNull(final T object, final T if_null) {
		return (object == null ? if_null : object);
	}

	/** Test if Boolean is not null and true */
	public static boolean isTrue(final Boolean b) {
		if(b != null && b) return true;
		return false;
	}

	/**
	 * Checks whether all of the elements are null
	 *
	 * @param objects an array{Object}
	 */
	public static boolean elementIsNull(final Object... objects) {
		for(final Object o : objects)
			if(o != null) return false;
		return true;
	}

	public static boolean isEqual(final Object o1, final Object o2) {
		// Two nulls count as equal; one null never equals a non-null value.
		if(o1 == null && o2 == null) return true;
		if(o1 == null || o2 == null) return false;
		return o1.equals(o2);
	}

	/** Counts all the parameters that are "true" */
	public static double countTrues(final boolean... bools) {
		int count = 0;
		for(boolean b : bools)
			if(b) count++;
		return count;
	}

	public static boolean or(final Object search, final Object... oa) {
		return Lib_Array.knows(oa, search);
	}
}
