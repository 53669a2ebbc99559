/*
 * Wraps one MessageDigest for the algorithm named by a JAVA_DIGEST constant. Data goes in either
 * at once through calculate(byte[]) or in parts through the add methods, and calculate() then
 * returns the hash of everything added. Each calculate resets the digest, so the next hash starts
 * from empty input. The digest keeps its state between add calls, so using one instance from
 * several threads mixes their data.
 */
package de.mn77.spec.crypt.digest;

import de.mn77.base.error.Err;
import de.mn77.base.sys.MOut;
import de.mn77.spec.crypt.JavaBase64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Java digest functions
 */
public class JavaDigest {

	private final JAVA_DIGEST   vg;
	private final MessageDigest md;


	public JavaDigest( final JAVA_DIGEST vg ) {
		Err.ifNull( vg );
		this.vg = vg;
		try { this.md = MessageDigest.getInstance( this.vg.javaName ); }
		catch( final NoSuchAlgorithmException e ) { throw Err.exit( e ); }
	}

	public byte[] calculate( final byte[] text ) {
		Err.ifNull( text );
		final byte[] hash = this.md.digest( text );
		this.md.reset();
		return hash;
	}

	public void add( final byte[] text ) {
		this.md.update( text );
	}

	public void add( final byte text ) {
		this.md.update( text );
	}

	public void add( final byte[] text, final int offset, final int len ) {
		this.md.update( text, offset, len );
	}

	public byte[] calculate() {
		final byte[] hash = this.md.digest();
		this.md.reset();
		return hash;
	}

	@Override
	public String toString() {
		// This computes and resets the digest, so printing the object consumes the input added so
		// far.
		return JavaBase64.encode( this.calculate() );
	}


	public static void main( final String[] args ) {
		try {
			final JavaDigest jc = new JavaDigest( JAVA_DIGEST.SHA1 );
			final byte[] h1 = jc.calculate( "hello".getBytes() );
			MOut.print( h1 );
			MOut.print( new String( h1 ) );
			MOut.print( JavaBase64.encode( h1 ) );
		}
		catch( final Throwable t ) { Err.exit( t ); }
	}

}
