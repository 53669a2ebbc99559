package org.dortedor.object;

import de.mn77.base.data.group.Group2;

import org.dortedor.core.ArgCallBuffer;
import org.dortedor.core.Call;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.atom.A_Atomic;

/**
 * The range "start..end". Both ends are kept as argument buffers, so an object like Count can
 * take them over as its own start and end, e.g. Count(1..10, 2).
 */
public class JMo_Range extends A_Object {

	private final ArgCallBuffer start, end;


	public JMo_Range(final Call start, final Call end) {
		this.start = new ArgCallBuffer(1, start);
		this.end = new ArgCallBuffer(2, end);
	}


	@Override
	public void init(final CallRuntime cr) {
		this.start.init(cr, this, A_Atomic.class);
		this.end.init(cr, this, A_Atomic.class);
	}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		return null;
	}

	/**
	 * The buffers of start and end, both initialised.
	 */
	public Group2<ArgCallBuffer, ArgCallBuffer> getInternalValues() {
		return new Group2<>(this.start, this.end);
	}

	@Override
	public void describe(final CallRuntime cr, final int left) {
		super.describe(cr, left);
		this.start.describe(cr, left + 1);
		this.end.describe(cr, left + 1);
	}

	@Override
	public String toStringExt(final CallRuntime cr) {
		return this.start.toStringExt(cr) + ".." + this.end.toStringExt(cr);
	}

	@Override
	public String toString() {
		return this.start.toString() + ".." + this.end.toString();
	}

}
