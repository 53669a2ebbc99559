/*
 * A three-part loop: value1 gives the first value, value2 is a condition evaluated against the
 * current value, and value3 derives the next value from what the block returned. iEach repeats the
 * check, the block run and the step until the check is false. For example, with start 0, a check
 * of "below 3", a step of "plus 1" and a block that returns its input, laps run with 0, 1 and 2,
 * and the loop stops when the next value is 3.
 */
package org.dortedor.object.classic;

import de.mn77.base.error.Err;

import org.dortedor.core.ArgCallBuffer;
import org.dortedor.core.Call;
import org.dortedor.core.I_AutoBlockDo;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_ControlObject;
import org.dortedor.object.I_Object;
import org.dortedor.object.LoopHandle;
import org.dortedor.object.atom.A_Atomic;
import org.dortedor.object.atom.Bool;
import org.dortedor.object.pseudo.Return;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Exec;

public class JMo_For extends A_Object implements I_AutoBlockDo, I_ControlObject {

	/**
	 * value1 is read once, while value2 and value3 are evaluated again on every lap with the
	 * current value as input.
	 */
	private final ArgCallBuffer value1;
	private final ArgCallBuffer value2;
	private final ArgCallBuffer value3;


	public JMo_For(final Call c1, final Call c2, final Call c3) {
		// All three parts are required; there is no shorter form.
		Err.ifNull(c1, c2, c3);
		this.value1 = new ArgCallBuffer(1, c1);
		this.value2 = new ArgCallBuffer(2, c2);
		this.value3 = new ArgCallBuffer(3, c3);
	}

	/**
	 * Only the start is evaluated here and must be atomic. The condition and step depend on the
	 * loop value, so iEach evaluates them.
	 */
	@Override
	public void init(final CallRuntime cr) { this.value1.init(cr, this, A_Atomic.class); }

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
	public String toStringExt(final CallRuntime cr) {
		return new StringBuilder().append("For")
				.append('(')
				.append(this.value1.toStringExt(cr)).append(',').append(this.value2.toStringExt(cr)).append(',').append(this.value3.toStringExt(cr))
				.append(')')
				.toString();
	}

	@Override
	public String toString() {
		return new StringBuilder().append("For")
				.append('(')
				.append(this.value1.toString()).append(',').append(this.value2.toString()).append(',').append(this.value3.toString())
				.append(')')
				.toString();
	}

	private ObjectCallResult iEach(final CallRuntime crOld) {
		crOld.args();
		// Without a block or stream, no lap runs and the For object itself is returned.
		if(crOld.getStream() == null  &&  crOld.getCallBlock() == null) return new ObjectCallResult(this, true);

		final LoopHandle handle = new LoopHandle(this);
		final CallRuntime crNew = crOld.copyLoop(handle);

		I_Object result = this.value1.get();
		I_Object check = this.value2.getInitEach(crNew, this, result, Bool.class);
		boolean b = Lib_Convert.getBoolValue(crNew, check);

		// resultPrep carries the next lap's input. result holds the block's output, which value3
		// steps from and which is finally returned.
		I_Object resultPrep = result;
		while(b) {
			handle.startLap();
			result = resultPrep;

			result = Lib_Exec.execBlockStream(crNew, result);
			// A Return coming out of the block ends the loop at once with its loop result.
			if((result = Lib_Exec.loopResult(result)) instanceof Return) return ((Return)result).getLoopResult();

			resultPrep = this.value3.getInitEach(crNew, this, result, A_Atomic.class);
			//Nicht close: Val muss für check vorbereitet sein, nicht für result!
			check = this.value2.getInitEach(crNew, this, resultPrep, Bool.class);
			b = Lib_Convert.getBoolValue(crNew, check);
		}

		// Returns the last block result, or value1 when the check failed before the first lap.
		return new ObjectCallResult(result, true);
	}
}
