package org.dortedor.tools;

/**
 * Names that scripts may not define.
 */
public class BLOCKED {

	/**
	 * The magic words and literals written lower-case.
	 */
	public static final String[]	VAR_CONST_LOW	= {"this", "cur", "each", "func", "loop", "jmo", "nil", "true", "false"};

	/**
	 * Names written upper-case that stand for something else.
	 */
	public static final String[]	VAR_CONST_HIGH	= {"NIL", "TRUE", "FALSE"};

	/**
	 * Events the system defines itself.
	 */
	public static final String[]	EVENT_NAMES		= {"@exit"};
}
