package org.dortedor.lib.bricklink;

import de.mn77.base.error.Err;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs one request with OAuth 1.0 (HMAC-SHA1).
 * The signature covers the verb, the URL without query and all request parameters together with
 * the oauth_* parameters. getFinalOAuthParams gives the oauth_* parameters with the signature;
 * the parameters themselves are not part of the result, they travel in the query string.
 */
public class BLAuthSigner {

	private static final String	SIGNATURE_METHOD	= "HMAC-SHA1";
	private static final String	OAUTH_VERSION		= "1.0";

	private static final SecureRandom	RANDOM		= new SecureRandom();

	private final String		consumerKey;
	private final String		consumerSecret;
	private String				tokenValue	= null;
	private String				tokenSecret	= null;
	private String				verb		= null;
	private String				url			= null;
	/**
	 * Kept as pairs, a name may occur more than once.
	 */
	private final List<String[]>	parameters	= new ArrayList<>();


	public BLAuthSigner( final String consumerKey, final String consumerSecret ) {
		Err.ifNull( consumerKey, consumerSecret );
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}


	public void setToken( final String value, final String secret ) {
		this.tokenValue = value;
		this.tokenSecret = secret;
	}

	public void setVerb( final String verb ) {
		this.verb = verb;
	}

	/**
	 * The URL without query. Scheme and host are compared case-insensitive, default ports are
	 * dropped.
	 */
	public void setURL( final String url ) {
		this.url = url;
	}

	/**
	 * Name and value unencoded, as they are meant; they are encoded for the signature.
	 */
	public void addParameter( final String name, final String value ) {
		this.parameters.add( new String[]{ name, value == null ? "" : value } );
	}

	/**
	 * Every call creates a new timestamp and nonce, so also a new signature.
	 */
	public Map<String, String> getFinalOAuthParams() throws GeneralSecurityException, URISyntaxException {
		Err.ifNull( this.verb, this.url );
		final Map<String, String> oauth = new LinkedHashMap<>();
		oauth.put( "oauth_consumer_key", this.consumerKey );
		if( this.tokenValue != null ) oauth.put( "oauth_token", this.tokenValue );
		oauth.put( "oauth_signature_method", BLAuthSigner.SIGNATURE_METHOD );
		oauth.put( "oauth_timestamp", "" + System.currentTimeMillis() / 1000 );
		oauth.put( "oauth_nonce", BLAuthSigner.iNonce() );
		oauth.put( "oauth_version", BLAuthSigner.OAUTH_VERSION );

		final List<String[]> all = new ArrayList<>( this.parameters );
		for( final Map.Entry<String, String> e : oauth.entrySet() )
			all.add( new String[]{ e.getKey(), e.getValue() } );

		final String base = BLAuthSigner.baseString( this.verb, this.url, all );
		final String key = BLAuthSigner.encode( this.consumerSecret ) + "&" + BLAuthSigner.encode( this.tokenSecret == null ? "" : this.tokenSecret );
		oauth.put( "oauth_signature", BLAuthSigner.sign( key, base ) );
		return oauth;
	}


	/**
	 * Signature base string: VERB&encoded(URL)&encoded(sorted, encoded name=value pairs joined by &).
	 */
	private static String baseString( final String verb, final String url, final List<String[]> params ) throws URISyntaxException {
		final List<String[]> enc = new ArrayList<>( params.size() );
		for( final String[] p : params )
			enc.add( new String[]{ BLAuthSigner.encode( p[0] ), BLAuthSigner.encode( p[1] ) } );
		// Sorted by encoded name, then by encoded value
		enc.sort( ( a, b ) -> a[0].equals( b[0] ) ? a[1].compareTo( b[1] ) : a[0].compareTo( b[0] ) );

		final StringBuilder sb = new StringBuilder();
		for( final String[] p : enc ) {
			if( sb.length() > 0 ) sb.append( '&' );
			sb.append( p[0] ).append( '=' ).append( p[1] );
		}
		return verb.toUpperCase( Locale.ROOT ) + "&" + BLAuthSigner.encode( BLAuthSigner.normalizeURL( url ) ) + "&" + BLAuthSigner.encode( sb.toString() );
	}

	/**
	 * Base64 of HMAC-SHA1(key, text).
	 */
	private static String sign( final String key, final String text ) throws GeneralSecurityException {
		final Mac mac = Mac.getInstance( "HmacSHA1" );
		mac.init( new SecretKeySpec( key.getBytes( StandardCharsets.UTF_8 ), "HmacSHA1" ) );
		final byte[] raw = mac.doFinal( text.getBytes( StandardCharsets.UTF_8 ) );
		return Base64.getEncoder().encodeToString( raw );
	}

	/**
	 * Percent encoding of RFC 3986: all but A-Z a-z 0-9 - . _ ~ as %XX of the UTF-8 bytes.
	 */
	private static String encode( final String s ) {
		final StringBuilder sb = new StringBuilder();
		for( final byte b : s.getBytes( StandardCharsets.UTF_8 ) ) {
			final char c = (char)(b & 0xFF);
			if( c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '-' || c == '.' || c == '_' || c == '~' )
				sb.append( c );
			else
				sb.append( '%' ).append( String.format( "%02X", (int)c ) );
		}
		return sb.toString();
	}

	/**
	 * Scheme and host in lower case, without default port, query and fragment. Characters not
	 * allowed in a URL are quoted as the request URL quotes them.
	 */
	private static String normalizeURL( final String url ) throws URISyntaxException {
		final int colon = url.indexOf( ':' );
		if( colon < 1 ) throw new URISyntaxException( url, "No scheme" );
		final URI uri = new URI( new URI( url.substring( 0, colon ), url.substring( colon + 1 ), null ).toASCIIString() );
		final String scheme = uri.getScheme().toLowerCase( Locale.ROOT );
		final int port = uri.getPort();
		final boolean defaultPort = port == -1 || scheme.equals( "http" ) && port == 80 || scheme.equals( "https" ) && port == 443;
		final String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
		return scheme + "://" + uri.getHost().toLowerCase( Locale.ROOT ) + (defaultPort ? "" : ":" + port) + path;
	}


	private static String iNonce() {
		final byte[] bytes = new byte[16];
		BLAuthSigner.RANDOM.nextBytes( bytes );
		final StringBuilder sb = new StringBuilder();
		for( final byte b : bytes )
			sb.append( String.format( "%02x", b & 0xFF ) );
		return sb.toString();
	}

}
