package org.dortedor.core;

import de.mn77.base.sys.MOut;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.I_Object;

/**
 * Holds one unevaluated argument of a parse-time object and its last evaluated value.
 */
public class ArgCallBuffer {

	private final Call	call;
	private I_Object	value	= null;


	public ArgCallBuffer(final int pos, final Call call) {
		this.call = call;
	}

	/**
	 * Evaluates the argument, checks its type and keeps the value.
	 */
	public <T> T init(final CallRuntime cr, final I_Object obj, final Class<T> type) {
		this.value = cr.execArg(this.call, null);
		return cr.argType(this.value, type);
	}

	/**
	 * Evaluates the argument; the value must be one of the types.
	 */
	public I_Object initExt(final CallRuntime cr, final I_Object obj, final Class<?>... types) {
		this.value = cr.execArg(this.call, null);
		return cr.argTypeExt(this.value, types);
	}

	/**
	 * The value of the last evaluation.
	 */
	public I_Object get() {
		return this.value;
	}

	/**
	 * Evaluates the argument again (e.g. for the next lap of a loop). Without types, any object is
	 * accepted.
	 */
	public I_Object getInitLoop(final CallRuntime cr, final I_Object obj, final Class<?>... types) {
		this.value = cr.execArg(this.call, null);
		return types.length == 0 ? this.value : cr.argTypeExt(this.value, types);
	}

	/**
	 * Evaluates the argument with the magic "each" = eachValue.
	 */
	public I_Object getInitEach(final CallRuntime cr, final I_Object obj, final I_Object eachValue, final Class<?> type) {
		this.value = cr.execArg(this.call, new I_Object[]{eachValue});
		return (I_Object)cr.argType(this.value, type);
	}

	public void describe(final CallRuntime cr, final int left) {
		MOut.print("  ".repeat(left) + this.call.toString());
	}

	public String toStringExt(final CallRuntime cr) {
		return this.call == null ? "" : this.call.toStringExt(cr);
	}

	@Override
	public String toString() {
		return this.call == null ? "" : this.call.toString();
	}
}
