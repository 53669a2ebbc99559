/*
 * Keeps the four OAuth 1 credentials a script sets, either all at once or as consumer and token
 * pairs. The getters take the runtime only so that the error for a missing value points to the
 * current call.
 */
package org.dortedor.lib.bricklink;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.ExecError;

/**
 * OAuth 1 credentials of one API object: consumer key and secret, token value and secret.
 * Each getter fails with an ExecError while its value is not set.
 */
public class BL_Auth {

	private String	consumerKey		= null;
	private String	consumerSecret	= null;
	private String	tokenValue		= null;
	private String	tokenSecret		= null;


	/**
	 * This delegates to the two pair setters. A null is stored like any other value and only fails
	 * later, when its getter runs.
	 */
	public void setAuth( final String consumerKey, final String consumerSecret, final String tokenValue, final String tokenSecret ) {
		this.setConsumer( consumerKey, consumerSecret );
		this.setToken( tokenValue, tokenSecret );
	}

	public void setConsumer( final String key, final String secret ) {
		this.consumerKey = key;
		this.consumerSecret = secret;
	}

	public void setToken( final String value, final String secret ) {
		this.tokenValue = value;
		this.tokenSecret = secret;
	}

	public String consumerKey( final CallRuntime cr ) {
		return this.iGet( cr, this.consumerKey, "consumer key" );
	}

	public String consumerSecret( final CallRuntime cr ) {
		return this.iGet( cr, this.consumerSecret, "consumer secret" );
	}

	public String tokenValue( final CallRuntime cr ) {
		return this.iGet( cr, this.tokenValue, "token value" );
	}

	public String tokenSecret( final CallRuntime cr ) {
		return this.iGet( cr, this.tokenSecret, "token secret" );
	}


	/**
	 * Only null counts as missing, and an empty string passes. The detail names the value, for
	 * example "No token secret set."
	 */
	private String iGet( final CallRuntime cr, final String value, final String name ) {
		if( value == null ) throw new ExecError( cr, "Authentification-Error", "No " + name + " set. Use setAuth, or setConsumer and setToken." );
		return value;
	}

}
