/*
 * A conditional whose single atomic argument makes the decision through A_Atomic.doIf. Both the
 * then method and the automatic block run go through autoBlockDo, and then wraps the outcome in an
 * ObjectCallResult.
 */
package org.dortedor.object.classic;

import org.dortedor.core.ArgCallBuffer;
import org.dortedor.core.Call;
import org.dortedor.core.I_AutoBlockDo;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_ControlObject;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.A_Atomic;

public class JMo_If extends A_Object implements I_AutoBlockDo, I_ControlObject {

	private final ArgCallBuffer arg;


	public JMo_If(final Call arg) { this.arg = new ArgCallBuffer(1, arg); }

	@Override
	public void init(final CallRuntime cr) { this.arg.init(cr, this, A_Atomic.class); }

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		switch(method) {
			case "then":
				final I_Object result = this.autoBlockDo(cr);
				return new ObjectCallResult(result, true);
			default:
				return null;
		}
	}

	@Override
	public I_Object autoBlockDo(final CallRuntime cr) {
		// The cast relies on init having limited the argument to A_Atomic.
		final A_Atomic witha = (A_Atomic)this.arg.get();
		return witha.doIf(cr, false, false, false).obj;
	}

	@Override
	public void describe(final CallRuntime cr, final int left) {
		super.describe(cr, left);
		if(this.arg != null) this.arg.describe(cr, left + 1);
	}

	@Override
	public String toStringExt(final CallRuntime cr) {
		// An empty argument text yields a plain If without parentheses, whereas toString always
		// adds them.
		String p = this.arg.toStringExt(cr);
		if(p.length() > 0) p = "(" + p + ")";
		return "If" + p;
	}

	@Override
	public String toString() { return "If(" + this.arg.toString() + ")"; }
}
