/*
 * Loops over a string or sequence by delegating to that value's own each method. iEach evaluates
 * the argument and, when the current call carries a block or stream, builds a new argument-less
 * each call on the value. That call gets the same block and stream and runs in a copied runtime,
 * and the value's result is passed back unchanged.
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
import org.dortedor.object.atom.Str;
import org.dortedor.object.struct.A_Sequence;

public class JMo_Each extends A_Object implements I_AutoBlockDo, I_ControlObject {

	final ArgCallBuffer buffer;


	public JMo_Each(final Call c) { this.buffer = new ArgCallBuffer(1, c); }

	@Override
	public void init(final CallRuntime cr) {
		if(this.buffer != null) this.buffer.initExt(cr, this, Str.class, A_Sequence.class);
	}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		switch(method) {
			case "each":
				return this.iEach(cr);
			default:
				return null;
		}
	}

	@Override
	public I_Object autoBlockDo(final CallRuntime cr) { return this.iEach(cr).obj; }

	@Override
	public String toStringExt(final CallRuntime cr) { return this.toString(); }

	@Override
	public String toString() { return "Each(" + this.buffer.get().toString() + ")"; }

	private ObjectCallResult iEach(final CallRuntime cr) {
		cr.args();
		// Without a block or stream nothing is iterated, and the Each object itself is returned.
		if(cr.getStream() == null  &&  cr.getCallBlock() == null) return new ObjectCallResult(this, true);

		final I_Object obj = this.buffer.get();

		final Call c2 = new Call(cr.getSurrBlock(), obj, "each", null, cr.getDebugInfo());
		if(cr.call.hasBlock()) c2.setBlock(cr.call.getBlock());
		if(cr.call.hasStream()) c2.setStream(cr.call.getStream());
		final CallRuntime crNew = cr.copyCall(c2, false);
		return obj.call(crNew);
	}
}
