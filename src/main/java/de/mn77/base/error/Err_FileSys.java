/*
 * Checked exception for file-system failures; the Throwable constructor takes its message from the
 * cause, which must not be null.
 */
package de.mn77.base.error;

public class Err_FileSys extends Err_Exception implements I_Error {

	private static final long serialVersionUID = 7371608900145161922L;


	public Err_FileSys(final String message, final Object... oa) {
		super(message, oa);
	}

	public Err_FileSys(final Throwable cause, final Object... oa) {
		super(cause.getMessage(), cause, oa);
	}

}
