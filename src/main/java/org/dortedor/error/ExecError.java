/*
 * Errors raised while a script runs; CallRuntime also wraps plain Java exceptions in it with the
 * title "Runtime error".
 */
package org.dortedor.error;

import org.dortedor.core.runtime.CallRuntime;

public class ExecError extends ErrorBaseDebug {

	private static final long serialVersionUID = 1L;


	/**
	 * Takes its position from the current call of cr, and none when cr is null.
	 */
	public ExecError(final CallRuntime cr, final String message, final String detail) {
		super(message, detail, cr == null ? null : cr.getDebugInfo());
	}

	@Override
	protected String getKind() {
		return "Runtime error";
	}
}
