/*
 * A magic constant whose value is computed from the call runtime each time get is called, chosen
 * by the MAGICCONST type fixed at construction. Line and file come from the runtime's debug info.
 * The three people lists are delegated to Lib_Info. No methods can be called on it directly.
 */
package org.dortedor.object.magic.con;

import de.mn77.base.error.Err;

import org.dortedor.info.Lib_Info;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Int;
import org.dortedor.object.atom.Nil;
import org.dortedor.object.atom.Str;
import org.dortedor.object.magic.I_MagicGet;
import org.dortedor.object.pseudo.I_ObjToReplace;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;

public class MagicConst extends A_Object implements I_ObjToReplace, I_MagicGet {

	private final MAGICCONST type;


	public MagicConst( final MAGICCONST type ) {
		this.type = type;
	}

	@Override
	public void init( CallRuntime cr ) {}

	@Override
	protected ObjectCallResult call2( CallRuntime cr, String method ) {
		// Reports every method name as unhandled, with a null result and a false flag.
		return new ObjectCallResult( null, false );
	}

	@Override
	public I_Object get( final CallRuntime cr ) {

		switch( this.type ) {
			case LINE:
				return new Int( cr.getDebugInfo().getLine() );
			case FILE:
				// Code without a known file yields Nil rather than a Str.
				return cr.getDebugInfo().getFile() == null ? Nil.NIL : new Str( cr.getDebugInfo().getFile() );
			case DEVELOPERS:
				return Lib_Info.developers( cr );
			case SUPPORTERS:
				return Lib_Info.supporters( cr );
			case SPONSORS:
				return Lib_Info.sponsors( cr );
			// Reached only by an enum value not listed above.
			default: throw Err.impossible( this.type );
		}
	}

	@Override
	public String toStringExt( final CallRuntime cr ) {
		return this.toString();
	}

	@Override
	public String toString() {
		// For example, LINE prints as "_LINE".
		return "_" + this.type;
	}

	public enum MAGICCONST {
		LINE, FILE, DEVELOPERS,SUPPORTERS,SPONSORS
	}
}
