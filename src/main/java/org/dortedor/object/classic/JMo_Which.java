/*
 * Checks Bool conditions in order during init and stores the 1-based position of the first true
 * one. When run as an automatic block or through get, that position is passed to the block or
 * stream on a pass-through copy of the runtime. If no condition was true, nil is passed instead.
 * The block's result is returned. Until init runs, value stays -1, which also yields nil.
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
import org.dortedor.object.atom.Bool;
import org.dortedor.object.atom.Int;
import org.dortedor.object.atom.Nil;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Exec;

/**
 * Various conditions, checked successively in order, starting with the first.
 * The position of the first condition that is true (or nil, if none is true)
 * is passed to the block or stream.
 */
public class JMo_Which extends A_Object implements I_AutoBlockDo, I_ControlObject {

	private final ArgCallBuffer[] args;
	/**
	 * -1 means no condition was true; otherwise it ranges from 1 to args.length.
	 */
	private int value = -1;


	public JMo_Which( final Call... args ) {
		// Each buffer gets position i + 1, so the first call is argument 1.
		this.args = new ArgCallBuffer[args.length];
		for( int i = 0; i < args.length; i++ )
			this.args[i] = new ArgCallBuffer( i + 1, args[i] );
	}

	@Override
	public void init( final CallRuntime cr ) {
		for( int i = 0; i < this.args.length; i++ ) {
			// Evaluation stops at the first true condition, and later buffers are never
			// initialized. For conditions false, true, true, value becomes 2 and the third is
			// skipped.
			final boolean b = Lib_Convert.getBoolValue( cr, this.args[i].init( cr, this, Bool.class ) );
			if( b ) {
				this.value = i + 1;
				return;
			}
		}
		this.value = -1;
	}


	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "get":
				final I_Object result = this.autoBlockDo( cr );
				return new ObjectCallResult( result, true );
		}
		return null;
	}

	@Override
	public I_Object autoBlockDo( final CallRuntime cr ) {
		final CallRuntime crNew = cr.copyPass();
		// value -1 maps to Nil.NIL; for value 2 the block receives Int 2.
		I_Object result = this.value == -1 ? Nil.NIL : new Int( this.value );
		result = Lib_Exec.execBlockStream( crNew, result );
		return result;
	}


	@Override
	public void describe( final CallRuntime cr, final int left ) {
		super.describe( cr, left );
		for( final ArgCallBuffer arg : this.args )
			arg.describe( cr, left + 1 );
	}


	@Override
	public String toStringExt( final CallRuntime cr ) {
		final String[] sa = new String[this.args.length];
		for( int i = 0; i < this.args.length; i++ )
			sa[i] = this.args[i].toStringExt( cr );

		return "Which(" + String.join( ", ", sa ) + ')';
	}

	@Override
	public String toString() {
		final String[] sa = new String[this.args.length];
		for( int i = 0; i < this.args.length; i++ )
			sa[i] = this.args[i].toString();

		return "Which(" + String.join( ", ", sa ) + ')';
	}

}
