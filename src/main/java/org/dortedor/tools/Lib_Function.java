/*
 * Recognises assignment-style method names such as "+=", "=++" or "addLet" and evaluates them by
 * rewriting each into a plain call on the variable's old value. isVarFunction gives the parameter
 * mode, calcLet settles mode 2 by the argument count and dispatches, and iConvertMethod strips the
 * markers to get the underlying method name.
 */
package org.dortedor.tools;

import de.mn77.base.error.Err;

import org.dortedor.core.Call;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Int;

public class Lib_Function {

	/**
	 * returns: -1:No | 0:no Parameter | 1:max. 1 Parameter | 2:any Parameter
	 */
	public static byte isVarFunction( final String method ) {
		// Names not listed give -1, so callers test "> -1" to recognise an assignment form; for
		// mode 2 names, calcLet decides from the actual argument count.
		switch( method ) {
			case "*=":
			case "**=":
			case "+=":
			case "++=":
			case "-=":
			case "--=":
			case "/=":
			case "//=":
			case "%=":
			case "&=":
			case "&&=":
			case "|=":
			case "||=":
			case "^=":
			case "^^=":
			case "<<=":
			case ">>=":
			case "xorLet":
			case "andLet":
			case "orLet":
			case "bitAndLet":
			case "bitOrLet":
			case "bitXorLet":
			case "addLet":
			case "subLet":
			case "modLet":
			case "divLet":
			case "mulLet":
				return 1;

			case "notLet":
				return 0;

			case "convertLet":
			case "=":
			case "=~":
			case "let":
				return 1;

			case "=!":
				return 0;

			case "=**":
			case "=++":
			case "=--":
			case "=//":
			case "=<<":
			case "=>>":
				return 0;

			case "shiftLeftLet":
			case "shiftRightLet":
			case "powLet":
			case "sqrtLet":
			case "incLet":
			case "decLet":
				return 2;

			default:
				return -1;
		}
	}

	public static I_Object calcLet( final CallRuntime cr, final String method, byte methodParState, final I_Object oldVarValue ) {
		// Mode 2 becomes 0 without arguments and 1 with any; a -1 falls through to the throw
		// below.
		if( methodParState == 2 ) methodParState = (byte)(cr.argCount() == 0 ? 0 : 1);
		if( methodParState == 0 ) return Lib_Function.calcLetNoPar( cr, method, oldVarValue );
		if( methodParState == 1 ) return Lib_Function.calcLetWithPar( cr, method, oldVarValue );
		throw Err.todo( method );
	}

	private static I_Object calcLetNoPar( final CallRuntime cr, final String method, final I_Object oldVarValue ) {
		Lib_Error.ifArgs( cr.argCount(), 0, 0, cr, oldVarValue );
		String calcMethod = Lib_Function.iConvertMethod( method );
		final char c0 = calcMethod.charAt( 0 );

		// Default operand for the argument-less forms: "*", "/" and names starting with p or s get
		// 2, while "!" and names starting with n get none. E.g. "=**" becomes "**"(2), "incLet"
		// becomes "inc"(1) and "notLet" becomes "not"().
		int arg = 1;
		if( c0 == '*' || c0 == '/' || c0 == 'p' || c0 == 's' ) arg = 2;
		if( c0 == '!' || c0 == 'n' ) arg = 0;

		final Call[] parCalls = arg == 0 ? new Call[0] : new Call[]{ new Call( cr.getSurrBlock(), new Int( arg ), cr.getDebugInfo() ) };
		final Call c3 = new Call( cr.getSurrBlock(), oldVarValue, calcMethod, parCalls, cr.getDebugInfo() );
		final CallRuntime crx = cr.copyCall( c3, false );
		return crx.exec( null, true );
	}

	private static I_Object calcLetWithPar( final CallRuntime cr, final String method, final I_Object oldVarValue ) {
		Lib_Error.ifArgs( cr.argCount(), 1, 1, cr, oldVarValue );
		final String calcMethod = Lib_Function.iConvertMethod( method );

		// Passes the original argument calls on unchanged, so the single argument goes to the
		// underlying method.
		final Call c3 = new Call( cr.getSurrBlock(), oldVarValue, calcMethod, cr.call.argCalls, cr.getDebugInfo() );
		final CallRuntime crx = cr.copyCall( c3, false );
		return crx.exec( null, true );
	}

	private static String iConvertMethod( String method ) {
		// A leading "=" is removed first, then a trailing "=", then a trailing "Let": "+=" gives
		// "+", "=--" gives "--", "convertLet" gives "convert", and "let" stays as is.
		if( method.charAt( 0 ) == '=' ) method = method.substring( 1 );
		if( method.endsWith( "=" ) ) method = method.substring( 0, method.length() - 1 );
		if( method.endsWith( "Let" ) ) method = method.substring( 0, method.length() - 3 );
		return method;
	}

	public static boolean isMathematicFunction( final String m ) {
		// Only names starting with a lowercase letter, '_' or '@', and null or empty names, count
		// as non-mathematic; "+" and "Add" both return true.
		if( m == null || m.length() == 0 ) return false;
		final char c = m.charAt( 0 );
		if( c >= 'a' && c <= 'z' || c == '_' || c == '@' ) return false;
		return true;
	}
}
