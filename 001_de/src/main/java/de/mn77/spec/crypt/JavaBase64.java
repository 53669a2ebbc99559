package de.mn77.spec.crypt;

import de.mn77.base.error.Err;
import de.mn77.base.sys.MOut;

import java.io.IOException;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class JavaBase64 {

	public static String encode( final String text, final boolean linebreak ) {
		// getBytes and new String use the platform default charset, so text round-trips exactly
		// only under the same charset.
		final String c = JavaBase64.encode( text.getBytes() );
		// The encoder splits long output into lines. Passing false removes the "\n" breaks.
		return linebreak ? c : c.replace( "\n", "" );
	}

	public static String encode( final String text ) {
		return JavaBase64.encode( text, true );
	}

	public static String encode( final byte[] text ) {
		final BASE64Encoder base64 = new BASE64Encoder();
		return base64.encode( text );
	}

	public static String decodeString( final String text ) {
		return new String( JavaBase64.decode( text ) );
	}

	public static byte[] decode( final String text ) {
		final BASE64Decoder base64 = new BASE64Decoder();
		try { return base64.decodeBuffer( text ); }
		catch( final IOException e ) { throw Err.show( e ); }
	}

	public static void main( final String[] args ) {
		final String s = JavaBase64.encode( "Hallo".getBytes() );
		final byte[] bytes = JavaBase64.decode( s );
		MOut.text( s );
		MOut.text( new String( bytes ) );
	}

}
