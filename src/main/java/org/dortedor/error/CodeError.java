/*
 * Errors in the script code itself, such as a wrong argument count or type, reported with the
 * title "Code error".
 */
package org.dortedor.error;

import org.dortedor.core.runtime.CallRuntime;

public class CodeError extends ErrorBaseDebug {

	private static final long serialVersionUID = 1L;


	public CodeError(final String message, final String detail, final DebugInfo debug) {
		super(message, detail, debug);
	}

	/**
	 * The source position comes from the current call of cr; with a null cr or call, toInfo shows
	 * no position.
	 */
	public CodeError(final CallRuntime cr, final String message, final String detail) {
		super(message, detail, cr == null ? null : cr.getDebugInfo());
	}

	@Override
	protected String getKind() {
		return "Code error";
	}
}
