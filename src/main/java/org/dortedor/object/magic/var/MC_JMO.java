/*
 * The `jmo` magic variable. The "version" method returns the running version as a Str. The "exec"
 * method runs a string of code. It needs a dot for access, and other method names get null.
 */
package org.dortedor.object.magic.var;

import org.dortedor.JMO;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Str;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Exec;

public class MC_JMO extends A_MagicVar {

	public MC_JMO() {
		super( false );
	}

	@Override
	protected ObjectCallResult call2( CallRuntime cr, final String method ) {

		switch( method ) {
			case "version":
				// The version comes from JMO.VERSION, converted with toString.
				final String version = JMO.VERSION.toString();
				return stdResult( new Str( version ) );
			case "exec":
				return stdResult( this.exec( cr ) );
			default:
				return null;
		}
	}

	private I_Object exec( final CallRuntime cr ) {
		final I_Object par = cr.args( this, Str.class )[0];
		final String value = Lib_Convert.getStringValue( cr, par );
		// Unlike `_APP.exec`, no strict check runs first; the label is "String.jmo" and the flag
		// is false.
		return Lib_Exec.execJMo( cr, value, "String.jmo", false );
	}

	@Override
	public String toString() {
		return "jmo";
	}

}
