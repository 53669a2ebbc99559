/*
 * A magic variable resolved from the call runtime each time get is called. FUNC gives the function
 * of the surrounding block, and LOOP asks the current VarConstEnv for its loop. Both need a dot
 * for access.
 */
package org.dortedor.object.magic.var;

import de.mn77.base.error.Err;

import org.dortedor.error.ExecError;
import org.dortedor.object.I_Object;
import org.dortedor.object.magic.I_MagicGet;
import org.dortedor.object.pseudo.I_ObjToReplace;
import org.dortedor.core.Function;
import org.dortedor.core.runtime.CallRuntime;

public class MagicVar extends A_MagicVar implements I_ObjToReplace, I_MagicGet {

	private final MAGICVAR type;


	public MagicVar( final MAGICVAR type ) {
		// Dot-less use is never allowed for these variables.
		super( false );
		this.type = type;
	}

	@Override
	public I_Object get( final CallRuntime cr ) {

		switch( this.type ) {
			case FUNC:
				// Outside a function definition this is null, which raises an ExecError naming
				// 'func'.
				final Function f = cr.getSurrBlock().getFunction( cr );

				if( f != null )
					return f;
				else throw new ExecError( cr, "Invalid access to 'func'", "Can't call 'func' outside a function definition!" );
			case LOOP:
				// The current VarConstEnv supplies the loop value.
				return cr.vce.loopGet( cr );
			default:
				throw Err.impossible( this.type );
		}
	}

	@Override
	public String toStringExt( final CallRuntime cr ) {
		return this.toString();
	}

	@Override
	public String toString() {
		// LOOP and FUNC print as lowercase words without the underscore used for other values.
		if( this.type == MAGICVAR.LOOP ) return "loop";
		if( this.type == MAGICVAR.FUNC ) return "func";
		return "_" + this.type;
	}

	public enum MAGICVAR {
		FUNC, LOOP
	}
}
