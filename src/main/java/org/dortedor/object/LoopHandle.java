package org.dortedor.object;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.atom.Int;

/**
 * Lap counter of one loop run. The magic variable "loop" gives the handle of the innermost loop.
 */
public class LoopHandle extends A_Object {

	private final I_Object	loop;
	private final Object	info;
	private int				lap	= 0;


	public LoopHandle(final I_Object loop) {
		this(loop, null);
	}

	public LoopHandle(final I_Object loop, final Object info) {
		this.loop = loop;
		this.info = info;
	}

	public void startLap() {
		this.lap++;
	}

	/**
	 * The current lap, starting with 1.
	 */
	public int getLap() {
		return this.lap;
	}

	@Override
	public void init(final CallRuntime cr) {}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		switch(method) {
			case "lap":
				cr.args(this);
				return A_Object.stdResult(new Int(this.lap));
			default:
				return null;
		}
	}

	@Override
	public String toString() {
		return "Loop(" + this.loop + (this.info == null ? "" : ", " + this.info) + ")";
	}
}
