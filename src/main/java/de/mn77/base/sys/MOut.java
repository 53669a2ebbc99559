package de.mn77.base.sys;

import de.mn77.base.debug.DEBUG_LEVEL;
import de.mn77.base.error.I_Error;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;

/**
 * Console output: plain text, warnings, errors and debug output.
 * print always writes. Warnings and debug output are dropped at DEBUG_LEVEL.NO; debug output
 * names the calling source line, and at DETAIL also the calls leading to it.
 * Every written line ends with the line break set by setLineBreak (default "\n").
 */
public class MOut {

	private static DEBUG_LEVEL debug      = DEBUG_LEVEL.NORMAL;
	private static boolean     javaErrors = true;
	private static String      lineBreak  = "\n";


	// --- Settings ---

	public static void debugNo() {
		MOut.debug = DEBUG_LEVEL.NO;
	}

	public static void debugDetail() {
		MOut.debug = DEBUG_LEVEL.DETAIL;
	}

	public static void setDebug(final DEBUG_LEVEL level) {
		MOut.debug = level;
	}

	public static DEBUG_LEVEL getDebugInfo() {
		return MOut.debug;
	}

	/** With false, errors show only their message and details, without the Java stack trace. */
	public static void setJavaErrors(final boolean show) {
		MOut.javaErrors = show;
	}

	/** A terminal in raw mode needs "\r\n". */
	public static void setLineBreak(final String s) {
		MOut.lineBreak = s;
	}


	// --- Output ---

	/** Each object on a line of its own. */
	public static void print(final Object... oa) {
		for(final Object o : oa)
			MOut.iWrite(System.out, MOut.iText(o));
	}

	public static void warnung(final Object... oa) {
		if(MOut.debug == DEBUG_LEVEL.NO)
			return;
		for(final Object o : oa)
			MOut.iWrite(System.err, "Warning: " + MOut.iText(o));
	}

	public static void error(final Throwable t, final String text) {
		if(text != null)
			MOut.iWrite(System.err, text);

		if(MOut.javaErrors) {
			final StringWriter sw = new StringWriter();
			t.printStackTrace(new PrintWriter(sw));
			MOut.iWrite(System.err, sw.toString().stripTrailing());
		}
		else
			MOut.iWrite(System.err, "Error: " + t.getMessage());

		if(t instanceof I_Error)
			for(final Object detail : ((I_Error)t).getDetails())
				MOut.iWrite(System.err, "  " + MOut.iText(detail));
	}

	/**
	 * Debug output of the objects, headed by the source line of the caller that is 'depth' calls
	 * above the one calling this (0 = the direct caller).
	 */
	public static void debugVersetzt(final int depth, final Object... oa) {
		MOut.iDebug(depth, oa);
	}

	/** Debug mark of the calling source line, e.g. for a short trace. */
	public static void temp() {
		MOut.iDebug(0, "Temp");
	}


	// --- Internal ---

	/** stack[0] = iDebug, [1] = the public MOut method, [2] = its caller */
	private static void iDebug(final int depth, final Object... oa) {
		if(MOut.debug == DEBUG_LEVEL.NO)
			return;
		final StackTraceElement[] stack = new Throwable().getStackTrace();
		final int pos = Math.min(2 + depth, stack.length - 1);
		MOut.iWrite(System.out, "Debug @ " + stack[pos]);

		if(MOut.debug == DEBUG_LEVEL.DETAIL)
			for(int i = pos + 1; i < stack.length; i++)
				MOut.iWrite(System.out, "    at " + stack[i]);

		for(final Object o : oa)
			MOut.iWrite(System.out, "  " + MOut.iText(o));
	}

	private static String iText(final Object o) {
		if(o == null || !o.getClass().isArray())
			return String.valueOf(o);
		final StringBuilder sb = new StringBuilder("[");
		for(int i = 0; i < Array.getLength(o); i++) {
			if(i > 0)
				sb.append(", ");
			sb.append(MOut.iText(Array.get(o, i)));
		}
		return sb.append("]").toString();
	}

	private static void iWrite(final PrintStream ps, final String text) {
		ps.print(text.replaceAll("\r?\n", MOut.lineBreak) + MOut.lineBreak);
		ps.flush();
	}

}
