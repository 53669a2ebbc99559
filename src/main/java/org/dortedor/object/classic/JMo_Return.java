/*
 * Builds a Return marker with level END when constructed. The marker carries the argument's value,
 * or nil when no argument was given. It answers no methods and prints as Return.
 */
package org.dortedor.object.classic;

import org.dortedor.core.ArgCallBuffer;
import org.dortedor.core.Call;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_ControlObject;
import org.dortedor.object.I_HasConstructor;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Nil;
import org.dortedor.object.pseudo.Return;

/**
 * A Return terminates the current run.
 * The value passed in is the returned value, or nil if none is given.
 */
public class JMo_Return extends A_Object implements I_ControlObject, I_HasConstructor {
	/**
	 * Null for the no-argument form, which init and constructor both check. When present, any
	 * I_Object is accepted as the value.
	 */
	private final ArgCallBuffer arg;


	public JMo_Return() {
		this.arg = null;
	}

	public JMo_Return( final Call c ) {
		this.arg = new ArgCallBuffer( 1, c );
	}

	@Override
	public void init( final CallRuntime cr ) {
		if( this.arg != null ) this.arg.init( cr, this, I_Object.class );
	}


	@Override
	public I_Object constructor( final CallRuntime cr ) {
		// Without an argument the marker carries Nil.NIL, so a Return always has a non-null value.
		return new Return( Return.LEVEL.END, this.arg == null ? Nil.NIL : this.arg.get() );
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
		return "Return";
	}
}
