/*
 * Same scheme as Print, but writes to standard error through Lib_Output.stdErr. Each buffered
 * argument is converted with Lib_Convert.getValue and written in order. With no arguments, one
 * empty string is written. Construction returns the object itself rather than a new value.
 */
package org.dortedor.object.classic;

import org.dortedor.core.Call;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.VarArgsCallBuffer;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_ControlObject;
import org.dortedor.object.I_HasConstructor;
import org.dortedor.object.I_Object;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Error;
import org.dortedor.tools.Lib_Output;

public class JMo_PrintErr extends A_Object implements I_ControlObject, I_HasConstructor {
	/**
	 * Stays null when the object is built without calls, and the null checks in init and
	 * constructor depend on that.
	 */
	final VarArgsCallBuffer buffer;


	public JMo_PrintErr() {
		this.buffer = null;
	}

	public JMo_PrintErr( final Call... calls ) {
		this.buffer = new VarArgsCallBuffer( calls );
	}


	@Override
	public void init( final CallRuntime cr ) {
		if( this.buffer != null ) this.buffer.init( cr, this );
	}


	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		return null;
	}


	@Override
	public I_Object constructor( final CallRuntime cr ) {
		if( this.buffer != null ) {
			final I_Object[] args = this.buffer.get();
			Lib_Error.ifArgs( args.length, 1, null, cr, this );

			final int len = args.length;
			// Only the last index passes true as the final flag. For two arguments, index 0 passes
			// false and index 1 passes true.
			for( int i = 0; i < len; i++ )
				Lib_Output.stdErr( cr, Lib_Convert.getValue( cr, args[i] ), i == len - 1 );
		}
		else
			Lib_Output.stdErr( cr, "", true );

		return this;
	}

	@Override
	public String toStringExt( final CallRuntime cr ) {
		return this.toString();
	}

	@Override
	public String toString() {
		return "PrintErr";
	}
}
