package de.mn77.lib.terminal;

/**
 * ANSI control sequences ("Control Sequence Introducer": ESC [) for the cursor and the line.
 */
public class CSI {

	static final String ESC = "\u001b";


	public static String cursorLeft() {
		return CSI.cursorLeft(1);
	}

	public static String cursorLeft(final int columns) {
		return CSI.ESC + "[" + columns + "D";
	}

	public static String cursorRight() {
		return CSI.cursorRight(1);
	}

	public static String cursorRight(final int columns) {
		return CSI.ESC + "[" + columns + "C";
	}

	/** Erases from the cursor to the end of the line; the cursor stays. */
	public static String eraseLineToEnd() {
		return CSI.ESC + "[K";
	}

}
