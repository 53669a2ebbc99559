package de.mn77.base.error;

/**
 * General database errors.
 */
public class Err_DataBase extends Err_Exception implements I_Error {

	private static final long serialVersionUID = 7371608900143161222L;


	public Err_DataBase(final String message, final Object... oa) {
		super(message, oa);
	}

	public Err_DataBase(final Throwable cause, final Object... oa) {
		// The message is taken from the cause, which is chained; a null cause throws NullPointerException.
		super(cause, oa);
	}

}
