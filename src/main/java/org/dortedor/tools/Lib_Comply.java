package org.dortedor.tools;

import de.mn77.base.data.constant.CONDITION;

/**
 * Checks of names against the patterns of REGEX.
 */
public class Lib_Comply {

	/**
	 * '@', a lower-case letter, then letters, digits or '_'.
	 */
	public static boolean checkEventName(final String s) {
		return s != null && s.matches(REGEX.EVENT);
	}

	/**
	 * A function name; a leading '_' makes it private. ALWAYS: must be private, NEVER: must not be
	 * private, MAYBE: both are fine.
	 */
	public static boolean checkFunctionName(final String s, final CONDITION isPrivate) {
		if(s == null || !s.matches(REGEX.FUNCTION_DEF)) return false;
		final boolean priv = s.charAt(0) == '_';
		if(isPrivate == CONDITION.ALWAYS) return priv;
		if(isPrivate == CONDITION.NEVER) return !priv;
		return true;
	}

	public static boolean checkTypeName(final String s) {
		return s != null && s.matches(REGEX.TYPE);
	}
}
