package de.mn77.base.debug;

/**
 * How much debug output MOut writes.
 */
public enum DEBUG_LEVEL {
	/** No debug output and no warnings */
	NO,
	/** Debug output with the calling source line */
	NORMAL,
	/** Debug output with the calls leading to it */
	DETAIL
}
