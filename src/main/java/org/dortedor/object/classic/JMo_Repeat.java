/*
 * Repeats a block or stream while a Bool condition holds, checking the condition after each lap,
 * so the body runs at least once. Each lap starts through a LoopHandle on a loop copy of the
 * runtime and receives true. A Return ends the loop with its loop result; otherwise the result is
 * false. Without a block or stream, the Repeat object itself comes back.
 */
package org.dortedor.object.classic;

import de.mn77.base.error.Err;

import org.dortedor.core.ArgCallBuffer;
import org.dortedor.core.Call;
import org.dortedor.core.I_AutoBlockDo;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_ControlObject;
import org.dortedor.object.I_Object;
import org.dortedor.object.LoopHandle;
import org.dortedor.object.atom.Bool;
import org.dortedor.object.pseudo.Return;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Exec;

public class JMo_Repeat extends A_Object implements I_AutoBlockDo, I_ControlObject {
	private final ArgCallBuffer value;


	public JMo_Repeat( final Call c ) {
		// A null call is rejected here, before any buffer is built.
		Err.ifNull( c );
		this.value = new ArgCallBuffer( 1, c );
	}

	@Override
	public void init( final CallRuntime cr ) {
		this.value.init( cr, this, Bool.class );
	}


	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "each":
				return this.iRepeat( cr );
		}
		return null;
	}

	@Override
	public I_Object autoBlockDo( final CallRuntime cr ) {
		return this.iRepeat( cr ).obj;
	}


	@Override
	public String toStringExt( final CallRuntime cr ) {
		return "Repeat(" + this.value.toStringExt( cr ) + ')';
	}

	@Override
	public String toString() {
		return "Repeat(" + this.value.toString() + ')';
	}


	private ObjectCallResult iRepeat( final CallRuntime crOld ) {
		crOld.args();

		// Arguments OHNE Stream/Block  -->  Repeat
		if( crOld.getStream() == null && crOld.getCallBlock() == null ) return new ObjectCallResult( this, true );

		final LoopHandle handle = new LoopHandle( this );
		final CallRuntime crNew = crOld.copyLoop( handle );
		I_Object result = this;

		// The first lap runs before the condition is read. getInitLoop re-evaluates it in the loop
		// runtime after every lap, so a condition that is false from the start still gives exactly
		// one lap.
		do {
			handle.startLap();
			result = Lib_Exec.execBlockStream( crNew, Bool.TRUE );
			if( ( result = Lib_Exec.loopResult( result ) ) instanceof Return ) return ( (Return)result ).getLoopResult();
		} while( Lib_Convert.getBoolValue( crNew, this.value.getInitLoop( crNew, this, Bool.class ) ) );

		return new ObjectCallResult( Bool.FALSE, true );
	}
}
