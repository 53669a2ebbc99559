package org.dortedor.lib.bricklink;

/**
 * HTTP method of an API request.
 */
public enum BL_METHOD {

	GET,
	POST,
	PUT,
	DELETE;


	/**
	 * The verb as written in the HTTP request and in the OAuth signature base string.
	 */
	public String getString() {
		return this.name();
	}

}
