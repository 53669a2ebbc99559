package org.dortedor.object;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;

/**
 * Every value of a script is an I_Object.
 */
public interface I_Object {

	/**
	 * Runs the method cr.getMethod() on this object. Never returns null: an unknown method raises
	 * a CodeError.
	 */
	ObjectCallResult call(CallRuntime cr);

	/**
	 * Called each time the call holding this object runs, before the method. Objects built by the
	 * parser evaluate their argument buffers here.
	 */
	void init(CallRuntime cr);

	/**
	 * Text form for the user, e.g. with quotes for strings.
	 */
	String toStringExt(CallRuntime cr);

	void describe(CallRuntime cr, int left);
}
