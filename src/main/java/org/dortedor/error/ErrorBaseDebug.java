package org.dortedor.error;

/**
 * Common base of all errors the interpreter shows to the user. It holds a message, a detail and
 * the source position.
 */
public abstract class ErrorBaseDebug extends RuntimeException {

	private static final long	serialVersionUID	= 1L;

	private final String		detail;
	private final DebugInfo		debug;


	public ErrorBaseDebug(final String message, final String detail, final DebugInfo debug) {
		super(message);
		this.detail = detail;
		this.debug = debug;
	}

	public String getDetail() {
		return this.detail;
	}

	/**
	 * Kind of the error, shown as title of toInfo.
	 */
	protected abstract String getKind();

	/**
	 * Shows kind, message, detail, file and line.
	 */
	public String toInfo() {
		final StringBuilder sb = new StringBuilder();
		sb.append(this.getKind()).append(": ").append(this.getMessage());
		if(this.detail != null && this.detail.length() > 0) sb.append("\n  ").append(this.detail);
		if(this.debug != null) {
			sb.append("\n  @ ");
			if(this.debug.getFile() != null) sb.append(this.debug.getFile()).append(", ");
			sb.append("line ").append(this.debug.getLine());
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return this.toInfo();
	}
}
