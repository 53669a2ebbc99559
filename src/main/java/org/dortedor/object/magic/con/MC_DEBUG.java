/*
 * Handles debugging calls on the `_DEBUG` constant. Each method prints through MOut and then
 * returns the constant itself, so calls can be chained. An unrecognized method name gets null
 * instead of a result.
 */
package org.dortedor.object.magic.con;

import de.mn77.base.debug.DEBUG_LEVEL;
import de.mn77.base.sys.MOut;
import de.mn77.base.data.numsys.Hex;

import org.dortedor.object.atom.Str;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.core.runtime.VarConstEnv;
import org.dortedor.tools.Lib_Convert;

public class MC_DEBUG extends A_MagicConst {

	@Override
	protected ObjectCallResult call2( CallRuntime cr, final String method ) {
		String s;

		switch( method ) {

			case "hashVCE":
				// Every branch except "note" calls args() with no types before doing its work.
				cr.args();
				// The chain starts at the current VarConstEnv and follows getParent until null,
				// printing something like "1a2b -> 3c4d".
				s = this.hash( cr.vce );
				VarConstEnv vce = cr.vce.getParent();

				while( vce != null ) {
					s += " -> " + this.hash( vce );
					vce = vce.getParent();
				}

				MOut.print( "DEBUG VCE: " + s );
				break;
			case "line":
				cr.args();
				MOut.print( "DEBUG --------------------" );
				break;
			case "note":
				// The single argument must be a Str; its text is printed after a "DEBUG " prefix.
				s = Lib_Convert.getStringValue( cr, cr.args( this, Str.class )[0] );
				MOut.print( "DEBUG " + s );
				break;
			case "trace":
				cr.args();
				// The current debug level is saved first, so that switching to detailed output for
				// MOut.temp does not change the level for later output.
				final DEBUG_LEVEL last = MOut.getDebugInfo();
				MOut.debugDetail();
				MOut.temp();
				MOut.setDebug( last );
				break;
			default:
				// Returns null for other method names instead of throwing, unlike the base class.
				return null;
		}

		return stdResult( this );
	}

	@Override
	public String toString() {
		return "_DEBUG";
	}

	private String hash( final Object obj ) {
		// Hex form of the identity or overridden hashCode; used only to tell environments apart in
		// the printed chain.
		return Hex.toHex( obj.hashCode() );
	}

}
