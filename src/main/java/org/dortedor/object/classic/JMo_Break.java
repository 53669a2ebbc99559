/*
 * A control object that signals a break: its constructor returns a Return at BREAK level with no
 * value. Count and For end a loop early when Lib_Exec.loopResult hands back a Return. It answers
 * no methods itself.
 */
package org.dortedor.object.classic;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_ControlObject;
import org.dortedor.object.I_HasConstructor;
import org.dortedor.object.I_Object;
import org.dortedor.object.pseudo.Return;

public class JMo_Break extends A_Object implements I_ControlObject, I_HasConstructor {

	@Override
	public void init(final CallRuntime cr) {}

	@Override
	public I_Object constructor(final CallRuntime cr) {
		return new Return(Return.LEVEL.BREAK, null);
	}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		// Null for every method name, the same answer the other control objects give for names
		// they do not handle.
		return null;
	}

	@Override
	public String toStringExt(final CallRuntime cr) { return this.toString(); }

	@Override
	public String toString() { return "Break"; }
}
