package org.dortedor.core;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_Object;

/**
 * Holds any number of unevaluated arguments of a parse-time object and their evaluated values.
 */
public class VarArgsCallBuffer {

	private final Call[]	calls;
	private I_Object[]		values	= null;


	public VarArgsCallBuffer(final Call[] calls) {
		this.calls = calls == null ? new Call[0] : calls;
	}

	public void init(final CallRuntime cr, final A_Object obj) {
		final I_Object[] result = new I_Object[this.calls.length];
		for(int i = 0; i < this.calls.length; i++)
			result[i] = cr.execArg(this.calls[i], null);
		this.values = result;
	}

	public I_Object[] get() {
		return this.values;
	}
}
