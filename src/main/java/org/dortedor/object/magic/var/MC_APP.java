/*
 * The `_APP` magic variable: program exit, nested code execution, argument access, and output
 * redirection. Every call first passes the strict safety check for "_APP". Exit variants share
 * iExit, which limits the argument count and turns an optional argument into the exit code.
 */
package org.dortedor.object.magic.var;

import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Str;
import org.dortedor.object.pseudo.I_ObjToReplace;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Error;
import org.dortedor.tools.Lib_Exec;

public class MC_APP extends A_MagicVar implements I_Object, I_ObjToReplace {

	public MC_APP() {
		super( false );
	}

	@Override
	public String toString() {
		return "App";
	}

	@Override
	protected ObjectCallResult call2( CallRuntime cr, final String method ) {
		cr.getApp().strict.checkSafe( cr, "_APP" );

		switch( method ) {
			// "end" and "exit" accept zero or one argument, "=" needs exactly one, and "<<" takes
			// none.
			case "end": return this.iExit( cr, 0, 1 );
			case "=": return this.iExit( cr, 1, 1 );
			case "<<": return this.iExit( cr, 0, 0 );
			case "exit": return this.iExit( cr, 0, 1 );
			case "exec": return stdResult( this.exec( cr ) );
			case "args": return stdResult( cr.getApp().getArgs() );
			case "setOutput": return stdResult( cr.getApp().setOutput( cr ) );
			default:
				return null;
		}
	}

	private ObjectCallResult iExit( CallRuntime cr, final int parsMin, final int parsMax ) {
		// For example, `_APP.exit(3)` passes with one argument, while "<<" with any argument fails
		// this check.
		Lib_Error.ifNotBetween( cr, parsMin, parsMax, cr.argCount(), "amount of arguments" );
		// With no argument the exit code is 0; otherwise the first argument is converted to an
		// int.
		final I_Object result = cr.getApp().exit( cr, cr.argCount() == 0 ? 0 : Lib_Convert.getIntValue( cr, cr.args( this, I_Object.class )[0] ) );
		// The true flag is passed with the exit result, unlike stdResult.
		return new ObjectCallResult( result, true );
	}

	private I_Object exec( final CallRuntime cr ) {
		final I_Object par = cr.args( this, Str.class )[0];
		final String value = Lib_Convert.getStringValue( cr, par );
		// The unsafe hot code check runs after the argument is read but before execution.
		cr.getStrict().checkUnsafeHotCode( cr, "_APP.exec" );
		return Lib_Exec.execJMo( cr, value, "_APP.exec", true );
	}

}
