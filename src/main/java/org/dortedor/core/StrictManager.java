package org.dortedor.core;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.CodeError;
import org.dortedor.error.DebugInfo;
import org.dortedor.error.ParseError;
import org.dortedor.parser.ParseManagerFunc;
import org.dortedor.parser.ParseManagerObj;

/**
 * Strict mode of an app. Off by default; setStrict switches it on.
 * In strict mode functions must name their return type, variables and constants must be written
 * with their modifier, decimals are limited to 12 places, and unsafe things are refused: _APP
 * (and so _APP.exec) and system commands.
 */
public class StrictManager {

	private static boolean			limitDec	= false;

	private boolean					strict		= false;


	public StrictManager(final ParseManagerObj pmObj, final ParseManagerFunc pmFunc) {
		// Each new app starts with unlimited decimals.
		StrictManager.limitDec = false;
	}

	/**
	 * Decimal numbers are normalised to 12 places when this is true.
	 */
	public static boolean limitDec() {
		return StrictManager.limitDec;
	}

	public void setStrict() {
		this.strict = true;
		StrictManager.limitDec = true;
	}

	public void checkFuncResultType(final String type, final String name, final DebugInfo debug) {
		if(this.strict && type == null) throw new ParseError("Missing return type", "Strict mode needs a return type for function: " + name, debug);
	}

	public void checkVarConstShortcut(final DebugInfo debug, final String name, final String full) {
		if(this.strict) throw new CodeError("Shortcut of variable/constant", "Strict mode needs the full name: " + full + " instead of " + name, debug);
	}

	/**
	 * Refuses an unsafe object or method in strict mode, e.g. "_APP" or "Str.command".
	 */
	public void checkSafe(final CallRuntime cr, final String what) {
		if(this.strict) throw new CodeError(cr, "Not allowed in strict mode", what);
	}

	public void checkUnsafeHotCode(final CallRuntime cr, final String what) {
		if(this.strict) throw new CodeError(cr, "Unsafe hot code is not allowed in strict mode", what);
	}
}
