/*
 * Writes its evaluated arguments to output when it is constructed. Each argument is converted with
 * Lib_Convert.getValue and handed in order to Lib_Output.out. Without arguments, a single empty
 * string is written through the application instead. init prepares the buffer.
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

public class JMo_Print extends A_Object implements I_ControlObject, I_HasConstructor {
	/**
	 * Null for the no-argument form; the null tests in init and constructor pick the empty-output
	 * path.
	 */
	final VarArgsCallBuffer buffer;


	public JMo_Print() {
		this.buffer = null;
	}

	public JMo_Print( final Call... calls ) {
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
			// Only the last argument passes true as the final flag. With three arguments, indices
			// 0 and 1 pass false and index 2 passes true.
			for( int i = 0; i < len; i++ )
				Lib_Output.out( cr, Lib_Convert.getValue( cr, args[i] ), i == len - 1 );
		}
		else
			Lib_Output.out( cr.getApp(), "", true );

		return this;
	}

	@Override
	public String toStringExt( final CallRuntime cr ) {
		return this.toString();
	}

	@Override
	public String toString() {
		return "Print";
	}
}
