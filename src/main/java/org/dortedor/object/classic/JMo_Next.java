/*
 * Control object whose construction yields a Return marker with level NEXT instead of the object
 * itself. It keeps no state, answers no methods and prints as Next.
 */
package org.dortedor.object.classic;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_ControlObject;
import org.dortedor.object.I_HasConstructor;
import org.dortedor.object.I_Object;
import org.dortedor.object.pseudo.Return;

/**
 * A Next terminates the current run of the loop and continues the loop.
 */
public class JMo_Next extends A_Object implements I_ControlObject, I_HasConstructor {


	public JMo_Next() {
	}

	@Override
	public void init( final CallRuntime cr ) {
	}

	@Override
	public I_Object constructor( final CallRuntime cr ) {
		// No value travels with NEXT, so null is passed; the level alone distinguishes this marker
		// from the one Return builds.
		return new Return( Return.LEVEL.NEXT, null );
	}


	@Override
	protected ObjectCallResult call2( final CallRuntime cr, final String method ) {
		return null;
	}

	@Override
	public String toStringExt( final CallRuntime cr ) {
		return this.toString();
	}

	@Override
	public String toString() {
		return "Next";
	}
}
