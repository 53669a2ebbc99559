/*
 * Ends the application when constructed by calling exit on the runtime's app. The exit code comes
 * from the optional single argument, and the object returns whatever that exit call returns. It
 * answers no methods.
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
import org.dortedor.tools.Lib_Convert;

public class JMo_Exit extends A_Object implements I_ControlObject, I_HasConstructor {

	private final ArgCallBuffer arg;


	public JMo_Exit() { this.arg = null; }

	public JMo_Exit(final Call c) { this.arg = new ArgCallBuffer(1, c); }

	@Override
	public void init(final CallRuntime cr) {
		// Any object is accepted at init, and turning it into an int is left until construction.
		if(this.arg != null) this.arg.init(cr, this, I_Object.class);
	}

	@Override
	public I_Object constructor(final CallRuntime cr) {
		// Exit() uses 0, and Exit(3) uses 3.
		final int exitValue = this.arg == null ? 0 : Lib_Convert.getIntValue(cr, this.arg.get());
		return cr.getApp().exit(cr, exitValue);
	}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		return null;
	}

	@Override
	public String toStringExt(final CallRuntime cr) {return this.toString();}

	@Override
	public String toString() {return "Exit";}
}
