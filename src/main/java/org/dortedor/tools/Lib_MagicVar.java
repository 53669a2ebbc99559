package org.dortedor.tools;

import de.mn77.base.error.Err;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.CodeError;
import org.dortedor.object.I_Object;
import org.dortedor.object.magic.I_Magic;
import org.dortedor.object.magic.I_MagicGet;
import org.dortedor.object.magic.var.A_MagicVar;
import org.dortedor.object.magic.var.MC_IT_STREAM;
import org.dortedor.object.magic.var.MC_IT_EACH;
import org.dortedor.object.magic.var.MC_THIS;

/**
 * Help-functions to handle variables/constants/functions that are magic.
 */
public class Lib_MagicVar {

	/**
	 * Throws a CodeError, if function <method> is a special function (addLet, let,
	 * +=, =++, ...),
	 * because special functions shouldn't be used on "this", "cur" or "each".
	 */
	public static void checkForbiddenFuncs( final CallRuntime cr, final String method ) {
		// Any name with an arity of 0 or more counts as an assignment-style function. A null
		// method is allowed.
		if( method != null && Lib_Function.isVarFunction( method ) > -1 )
			throw new CodeError( cr, "Invalid method for this MagicVar", "Can't execute: " + (cr.call.object != null ? cr.call.object.toString() + " " : "") + method );
	}

	/**
	 * Resolves the magic placeholders "this", "cur", "each" and other magic getters. Non-magic
	 * objects are returned unchanged.
	 */
	public static I_Object replace( I_Object with, final CallRuntime cr, final I_Object streamIt, final I_Object eachIt ) {
		if( with instanceof MC_THIS ) {
			Lib_MagicVar.checkForbiddenFuncs( cr, cr.call.method );
			return cr.instance;
		}
		else if( with instanceof MC_IT_STREAM ) {
			if( streamIt instanceof MC_IT_STREAM ) Err.invalid( with, with, streamIt ); // MC_IT_STREAM should never be itself
			// "cur" uses the stream value, falling back to the instance when that is null or is
			// "this".
			with = streamIt;
			if( with instanceof MC_THIS ) with = cr.instance;
			if( with == null ) with = cr.instance;
			Lib_MagicVar.checkForbiddenFuncs( cr, cr.call.method );
			return with;
		}
		else if( with instanceof MC_IT_EACH ) {
			// Only calls that supply an each-value may use "each".
			if( eachIt == null ) throw new CodeError( cr, "Invalid call!", "This type/function currently doesn't support \"each\"." );
			Lib_MagicVar.checkForbiddenFuncs( cr, cr.call.method );
			return eachIt;
		}
		else if( with instanceof I_MagicGet ) {
			// Kept so the error can name the magic object after with has been overwritten.
			final I_Object with_copy = with;
			with = ((I_MagicGet)with).get( cr );
			if( with == null ) {
				final String type = Lib_MagicVar.magicTypeToString( (I_Magic)with_copy );
				throw new CodeError( cr, "Invalid use of a magic " + type + "!", with_copy.toString() );
			}
		}
		return with;
	}

	/**
	 * Returns the type of the given magic-object as String. Used for generating error-messages.
	 */
	public static String magicTypeToString( final I_Magic m ) {
		// Every magic object that is not an A_MagicVar is reported as a constant.
		return m instanceof A_MagicVar ? "variable" : "constant";
	}

}
