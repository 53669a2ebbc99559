/*
 * Errors from outside the interpreter, shown with the title "External error".
 */
package org.dortedor.error;

import org.dortedor.core.runtime.CallRuntime;

public class ExtError extends ErrorBaseDebug {

	private static final long serialVersionUID = 1L;


	/**
	 * The position is that of the current call of cr; a null cr leaves it out.
	 */
	public ExtError(final CallRuntime cr, final String message, final String detail) {
		super(message, detail, cr == null ? null : cr.getDebugInfo());
	}

	@Override
	protected String getKind() {
		return "External error";
	}
}
