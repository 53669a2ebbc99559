package org.dortedor.object.atom;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;

/**
 * Base of the decimal numbers Dec and Float, the counterpart of A_IntNumber. The shared number
 * methods are answered by A_Number; names it does not know go to call5 in the subclass.
 */
public abstract class A_DecNumber extends A_Number {

	@Override
	protected final ObjectCallResult call4(final CallRuntime cr, final String method) {
		return this.call5(cr, method);
	}

	protected abstract ObjectCallResult call5(CallRuntime cr, String method);

}
