package org.dortedor.tools;

import de.mn77.base.error.Err_Runtime;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.CodeError;
import org.dortedor.error.DebugInfo;
import org.dortedor.error.ErrorBaseDebug;
import org.dortedor.error.ExecError;
import org.dortedor.error.ParseError;
import org.dortedor.object.I_Object;

/**
 * Checks that raise the errors of the interpreter.
 */
public class Lib_Error {

	/**
	 * The number of arguments must be between min and max (null = no upper bound).
	 */
	public static void ifArgs(final int count, final int min, final Integer max, final CallRuntime cr, final I_Object obj) {
		if(count < min || max != null && count > max) throw new CodeError(cr, "Invalid amount of arguments", Lib_Error.iArgsText(count, min, max, (obj == null ? "" : Lib_Type.getName(obj) + ".") + cr.getMethod()));
	}

	/**
	 * Parse-time form of ifArgs.
	 */
	public static void ifArgs(final int count, final int min, final Integer max, final String method, final DebugInfo debug) {
		if(count < min || max != null && count > max) throw new ParseError("Invalid amount of arguments", Lib_Error.iArgsText(count, min, max, method), debug);
	}

	public static void ifEmpty(final CallRuntime cr, final String value, final String name) {
		if(value == null || value.length() == 0) throw new ExecError(cr, "Empty value", name + " must not be empty");
	}

	public static void ifIs(final CallRuntime cr, final int forbidden, final int value, final String name) {
		if(value == forbidden) throw new ExecError(cr, "Invalid value", name + " must not be " + forbidden);
	}

	public static void ifNotBetween(final CallRuntime cr, final int min, final int max, final int value, final String name) {
		if(value < min || value > max) throw new ExecError(cr, "Value out of bounds", name + " must be between " + min + " and " + max + ", but is " + value);
	}

	/**
	 * The absolute value must not be greater than max.
	 */
	public static void ifOutOfBounds(final CallRuntime cr, final int max, final int value, final String name) {
		if(Math.abs(value) > max) throw new ExecError(cr, "Index out of bounds", name + " must be between -" + max + " and " + max + ", but is " + value);
	}

	public static void ifTooSmall(final CallRuntime cr, final long min, final long value) {
		if(value < min) throw new ExecError(cr, "Value too small", "Minimum is " + min + ", but got " + value);
	}

	/**
	 * Error for a method that can't be used on this object.
	 */
	public static CodeError notAllowed(final CallRuntime cr) {
		return new CodeError(cr, "Method not allowed", "Can't use this method here: " + cr.getMethod());
	}

	/**
	 * The messages of the exception and of its causes, joined.
	 */
	public static String collectMessages(final Throwable t) {
		final StringBuilder sb = new StringBuilder();
		Throwable cur = t;
		while(cur != null) {
			if(sb.length() > 0) sb.append(" / ");
			sb.append(cur.getMessage() == null ? cur.getClass().getSimpleName() : cur.getMessage());
			if(cur.getCause() == cur) break;
			cur = cur.getCause();
		}
		return sb.toString();
	}

	/**
	 * For the command line: an error of the interpreter becomes a plain error with its info.
	 */
	public static Throwable wrap(final Throwable t) {
		if(t instanceof ErrorBaseDebug) return new Err_Runtime(((ErrorBaseDebug)t).toInfo());
		return t;
	}


	private static String iArgsText(final int count, final int min, final Integer max, final String method) {
		final String need = max == null ? "at least " + min : min == max ? "" + min : min + " to " + max;
		return method + " needs " + need + " argument(s), but got " + count;
	}
}
