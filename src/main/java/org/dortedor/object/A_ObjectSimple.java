package org.dortedor.object;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;

/**
 * Simple base: call3 returns the plain result object (or null for an unknown method), which is
 * wrapped with stdResult.
 */
public abstract class A_ObjectSimple extends A_Object {

	@Override
	protected final ObjectCallResult call2(final CallRuntime cr, final String method) {
		final I_Object result = this.call3(cr, method);
		return result == null ? null : A_Object.stdResult(result);
	}

	@Override
	public void init(final CallRuntime cr) {}

	protected abstract I_Object call3(CallRuntime cr, String method);
}
