package de.mn77.spec.crypt.digest;

/**
 * Digest algorithms; javaName is the name MessageDigest.getInstance knows.
 */
public enum JAVA_DIGEST {

	SHA1( "SHA-1" );


	public final String javaName;


	private JAVA_DIGEST( final String javaName ) {
		this.javaName = javaName;
	}

}
