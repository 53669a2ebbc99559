package org.dortedor.error;

/**
 * Source position of a parsed part: the file and the line number.
 */
public class DebugInfo {

	private final String	file;
	private final int		line;


	public DebugInfo(final String file, final int line) {
		this.file = file;
		this.line = line;
	}

	public String getFile() {
		return this.file;
	}

	public int getLine() {
		return this.line;
	}
}
