package org.dortedor.object.classic;

import org.dortedor.core.I_AutoBlockDo;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_ControlObject;
import org.dortedor.object.I_Object;
import org.dortedor.object.LoopHandle;
import org.dortedor.object.atom.Int;
import org.dortedor.object.atom.Nil;
import org.dortedor.object.pseudo.Return;
import org.dortedor.tools.Lib_Exec;

/**
 * Loop Block (endless loop)
 * It repeats continuously the code in the code Block.
 * It ends only if the Code Block returns a Return-object,
 * whose loop result is then returned.
 * The current lap number is passed to the block.
 */
public class JMo_Loop extends A_Object implements I_AutoBlockDo, I_ControlObject {


	@Override
	public void init( final CallRuntime cr ) {
	}


	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "each":
				return this.iLoop( cr );
		}
		return null;
	}

	@Override
	public I_Object autoBlockDo( final CallRuntime cr ) {
		return this.iLoop( cr ).obj;
	}


	@Override
	public String toStringExt( final CallRuntime cr ) {
		return this.toString();
	}

	@Override
	public String toString() {
		return "Loop()";
	}


	/**
	 * Only a Return ends the loop. The check for application termination is the other exit, and it
	 * yields nil.
	 */
	private ObjectCallResult iLoop( final CallRuntime crOld ) {
		crOld.args();

		// Arguments OHNE Stream/Block  -->  Loop
		if( crOld.getStream() == null && crOld.getCallBlock() == null ) return new ObjectCallResult( this, true );

		final LoopHandle handle = new LoopHandle( this );
		// All laps run on one runtime copied once and tied to this handle.
		final CallRuntime crNew = crOld.copyLoop( handle );
		I_Object result = this;

		// Checked before every lap, so termination stops an otherwise endless loop. Any result
		// that is not a Return after loopResult starts another lap.
		do {
			if( crOld.getApp().toBeTerminated() ) return new ObjectCallResult( Nil.NIL, true );
			handle.startLap();
			result = Lib_Exec.execBlockStream( crNew, new Int( handle.getLap() ) );
		} while( !( ( result = Lib_Exec.loopResult( result ) ) instanceof Return ) );

		return ( (Return)result ).getLoopResult();
	}
}
