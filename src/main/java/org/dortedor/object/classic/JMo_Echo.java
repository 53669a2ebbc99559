/*
 * Writes values to the regular output as a side effect of construction. The constructor converts
 * each argument with Lib_Convert.getValue, passes it to Lib_Output.out, and then returns the
 * object itself so it can stand as a statement. It answers no methods.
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
import org.dortedor.tools.Lib_Output;

public class JMo_Echo extends A_Object implements I_ControlObject, I_HasConstructor {

	final VarArgsCallBuffer buffer;


	public JMo_Echo() { this(new Call[]{}); }

	public JMo_Echo(final Call... calls) { this.buffer = new VarArgsCallBuffer(calls); }

	@Override
	public void init(final CallRuntime cr) { this.buffer.init(cr, this); }

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) { return null; }

	@Override
	public I_Object constructor(final CallRuntime cr) {
		final I_Object[] args = this.buffer.get();
		final int len = args.length;
		// Arguments are written one by one in their given order, and with none nothing is written.
		for(int i = 0; i < len; i++)
			Lib_Output.out(cr, Lib_Convert.getValue(cr, args[i]), false);
		return this;
	}

	@Override
	public String toStringExt(final CallRuntime cr) { return this.toString(); }

	@Override
	public String toString() { return "Echo"; }
}
