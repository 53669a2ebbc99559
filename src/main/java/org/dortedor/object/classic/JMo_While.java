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

/**
 * While repeats the code in the code block as long as the provided condition evaluates to true.
 * The condition is always evaluated before each run.
 * If the condition evaluates to false, the loop stops and false is returned.
 *
 * The difference between Loop and While is that the While loop
 * is only executed when the condition is true, and Loop automatically goes into an infinite loop.
 *
 * The loop can also be stopped by a Return.
 */
public class JMo_While extends A_Object implements I_AutoBlockDo, I_ControlObject {
	private final ArgCallBuffer value;


	public JMo_While( final Call c ) {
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
				return this.iWhileDo( cr );
		}
		return null;
	}

	@Override
	public I_Object autoBlockDo( final CallRuntime cr ) {
		return this.iWhileDo( cr ).obj;
	}

	@Override
	public String toStringExt( final CallRuntime cr ) {
		return "While(" + this.value.toStringExt( cr ) + ')';
	}

	@Override
	public String toString() {
		return "While(" + this.value.toString() + ')';
	}


	private ObjectCallResult iWhileDo( final CallRuntime crOld ) {
		crOld.args();

		// Arguments OHNE Stream/Block  -->  While
		if( crOld.getStream() == null && crOld.getCallBlock() == null ) return new ObjectCallResult( this, true );

		// The condition is evaluated once with get() before the first lap. If it is false, the
		// block never runs and FALSE is returned.
		boolean b = Lib_Convert.getBoolValue( crOld, this.value.get() );
		final LoopHandle handle = new LoopHandle( this );
		final CallRuntime crNew = crOld.copyLoop( handle );
		I_Object result = this;

		while( b ) {
			handle.startLap();
			// Each lap passes TRUE to the block.
			result = Lib_Exec.execBlockStream( crNew, Bool.TRUE );
			// A Return ends the loop immediately, and its loop result is returned without the
			// condition being checked again.
			if( ( result = Lib_Exec.loopResult( result ) ) instanceof Return ) return ( (Return)result ).getLoopResult();
			// From the second check on, the condition is evaluated again on the loop runtime, so
			// changes made by the block are seen.
			b = Lib_Convert.getBoolValue( crNew, this.value.getInitLoop( crNew, this, Bool.class ) );
		}

		// FALSE whenever the condition ends the loop, including when zero laps ran.
		return new ObjectCallResult( Bool.FALSE, true );
	}

}
