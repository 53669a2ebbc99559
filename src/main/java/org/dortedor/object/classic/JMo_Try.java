/*
 * Routes the method names call, block, blockCatch, arg and stream to the matching Lib_Try helper,
 * passing the runtime and itself. When run as an automatic block it uses the block variant. It
 * holds no state and needs no initialization.
 */
package org.dortedor.object.classic;

import org.dortedor.core.I_AutoBlockDo;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_ControlObject;
import org.dortedor.object.I_Object;
import org.dortedor.tools.Lib_Try;

public class JMo_Try extends A_Object implements I_AutoBlockDo, I_ControlObject {


	public JMo_Try() {
	}

	@Override
	public void init( final CallRuntime cr ) {
	}


	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		// Unknown names fall through to null. The block case and autoBlockDo share errTryBlock, so
		// both paths behave alike.
		switch( method ) {
			case "call":
				return Lib_Try.errTry( cr, this );
			case "block":
				return Lib_Try.errTryBlock( cr, this );
			case "blockCatch":
				return Lib_Try.errTryCatch( cr, this );
			case "arg":
				return Lib_Try.errTryArg( cr, this );
			case "stream":
				return Lib_Try.errTryStream( cr, this );
		}
		return null;
	}

	@Override
	public I_Object autoBlockDo( final CallRuntime cr ) {
		return Lib_Try.errTryBlock( cr, this ).obj;
	}


	@Override
	public void describe( final CallRuntime cr, final int left ) {
		super.describe( cr, left );
	}


	@Override
	public String toStringExt( final CallRuntime cr ) {
		return this.toString();
	}

	@Override
	public String toString() {
		return "Try";
	}
}
