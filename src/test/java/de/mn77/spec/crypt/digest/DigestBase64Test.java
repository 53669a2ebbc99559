/*
 * Checks SHA-1 digests fed at once or in parts, and Base64 encoding with 76-character lines, with
 * and without breaks.
 */
package de.mn77.spec.crypt.digest;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.mn77.spec.crypt.JavaBase64;

import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class DigestBase64Test {

	@Test
	void digest() {
		final JavaDigest d = new JavaDigest( JAVA_DIGEST.SHA1 );
		assertEquals( "aaf4c61ddcc5e8a2dabede0f3b482cd9aea9434d", HexFormat.of().formatHex( d.calculate( "hello".getBytes() ) ) );
		// add collects the parts, calculate and toString reset the state
		d.add( "he".getBytes() );
		d.add( (byte)'l' );
		d.add( "xlox".getBytes(), 1, 2 );
		// "he", "l" and bytes 1..2 of "xlox" make "hello", so this is the Base64 form of the hex
		// digest above.
		assertEquals( "qvTGHdzF6KLavt4PO0gs2a6pQ00=", d.toString() );
		// toString reset the state, so this is the digest of no input.
		assertEquals( "2jmj7l5rSw0yVb/vlWAYkK/YBwk=", JavaBase64.encode( d.calculate() ) );
	}

	@Test
	void base64Lines() {
		assertEquals( "SGFsbG8=", JavaBase64.encode( "Hallo" ) );
		final String x76 = "eHh4".repeat( 19 );
		// 57 bytes fill exactly one 76-character line, and a break still follows it.
		assertEquals( x76 + "\n", JavaBase64.encode( "x".repeat( 57 ).getBytes() ) );
		// 60 bytes give 80 characters, broken after 76; with false below they stay on one line.
		assertEquals( x76 + "\neHh4", JavaBase64.encode( "x".repeat( 60 ) ) );
		assertEquals( x76 + "eHh4", JavaBase64.encode( "x".repeat( 60 ), false ) );
		assertEquals( "x".repeat( 60 ), JavaBase64.decodeString( x76 + "\neHh4" ) );
		assertArrayEquals( new byte[]{ 0, -1, 127 }, JavaBase64.decode( JavaBase64.encode( new byte[]{ 0, -1, 127 } ) ) );
	}

}
