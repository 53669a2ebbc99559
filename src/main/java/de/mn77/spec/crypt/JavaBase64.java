/*
 * Converts text or bytes to and from MIME Base64 with java.util.Base64. Encoding produces
 * 76-character lines joined by "\n", and decoding uses the MIME decoder, which skips characters
 * outside the Base64 alphabet, such as line breaks. main round-trips a sample word.
 */
package de.mn77.spec.crypt;

import de.mn77.base.error.Err;
import de.mn77.base.sys.MOut;

import java.util.Base64;

public class JavaBase64 {

	public static String encode( final String text, final boolean linebreak ) {
		// getBytes here and new String in decodeString both use the platform default charset, so
		// text with non-ASCII characters only round-trips under the same charset.
		final String c = JavaBase64.encode( text.getBytes() );
		// Without linebreak every "\n" is removed, the trailing one included.
		return linebreak ? c : c.replace( "\n", "" );
	}

	public static String encode( final String text ) {
		return JavaBase64.encode( text, true );
	}

	public static String encode( final byte[] text ) {
		// Lines of 76 chars joined by "\n"; input of whole lines (57 bytes each) also ends with "\n".
		final Base64.Encoder base64 = Base64.getMimeEncoder( 76, "\n".getBytes() );
		return base64.encodeToString( text ) + ( text.length > 0 && text.length % 57 == 0 ? "\n" : "" );
	}

	public static String decodeString( final String text ) {
		return new String( JavaBase64.decode( text ) );
	}

	public static byte[] decode( final String text ) {
		final Base64.Decoder base64 = Base64.getMimeDecoder();
		try { return base64.decode( text ); }
		catch( final IllegalArgumentException e ) { throw Err.show( e ); }
	}

	public static void main( final String[] args ) {
		final String s = JavaBase64.encode( "Hallo".getBytes() );
		final byte[] bytes = JavaBase64.decode( s );
		MOut.print( s );
		MOut.print( new String( bytes ) );
	}

}
