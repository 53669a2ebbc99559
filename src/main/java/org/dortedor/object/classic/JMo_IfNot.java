/*
 * Wraps one argument and runs it through that argument's doIf when invoked as an automatic block
 * or through the then method. It passes the flags true, false, false and returns the object that
 * doIf produces; the object's own name plays no part in that logic.
 */
package org.dortedor.object.classic;

import org.dortedor.core.ArgCallBuffer;
import org.dortedor.core.Call;
import org.dortedor.core.I_AutoBlockDo;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_ControlObject;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.A_Atomic;

public class JMo_IfNot extends A_Object implements I_AutoBlockDo, I_ControlObject {
	/**
	 * Buffer for the single argument at position 1. init requires it to be an A_Atomic, so the
	 * cast in autoBlockDo matches what init accepted.
	 */
	private final ArgCallBuffer arg;


	public JMo_IfNot(final Call arg) {
		this.arg = new ArgCallBuffer( 1, arg );
	}

	@Override
	public void init( final CallRuntime cr ) {
		this.arg.init( cr, this, A_Atomic.class );
	}


	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "then":
				final I_Object result = this.autoBlockDo( cr );
				return new ObjectCallResult( result, true );
		}
		return null;
	}

	@Override
	public I_Object autoBlockDo( final CallRuntime cr ) {
		final A_Atomic witha = (A_Atomic)this.arg.get();
		return witha.doIf( cr, true, false, false ).obj;
	}

	@Override
	public void describe( final CallRuntime cr, final int left ) {
		super.describe( cr, left );

		if( this.arg != null ) this.arg.describe( cr, left + 1 );
	}

	@Override
	public String toStringExt( final CallRuntime cr ) {
		String p = this.arg.toStringExt( cr );
		// Parentheses are added only for non-empty argument text. Empty text gives IfNot, and text
		// x gives IfNot(x).
		if( p.length() > 0 ) p = "(" + p + ")";
		return "IfNot" + p;
	}

	@Override
	public String toString() {
		return "IfNot(" + this.arg.toString() + ")";
	}
}
