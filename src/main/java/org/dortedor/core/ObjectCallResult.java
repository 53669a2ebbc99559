package org.dortedor.core;

import org.dortedor.object.I_Object;

/**
 * Result of a method call. 'done' tells that the method has already run the block and stream of
 * the call itself (loops, If ...). Otherwise the caller runs them on obj.
 */
public class ObjectCallResult {

	public final I_Object	obj;
	public final boolean	done;


	public ObjectCallResult(final I_Object obj, final boolean done) {
		this.obj = obj;
		this.done = done;
	}
}
