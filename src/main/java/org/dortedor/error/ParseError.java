/*
 * Errors found while parsing, with the title "Parse error"; the caller hands over the position.
 */
package org.dortedor.error;

public class ParseError extends ErrorBaseDebug {

	private static final long serialVersionUID = 1L;


	public ParseError(final String message, final String detail, final DebugInfo debug) {
		super(message, detail, debug);
	}

	@Override
	protected String getKind() {
		return "Parse error";
	}
}
