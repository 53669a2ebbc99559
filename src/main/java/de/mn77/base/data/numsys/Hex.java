package de.mn77.base.data.numsys;

import de.mn77.base.error.Err;

public class Hex {

	/**
	 * Lower case hex digits, negative values as two's complement, e.g. 255 gives "ff", -1 gives "ffffffff".
	 */
	public static String toHex( final int i ) {
		return Integer.toHexString( i );
	}

	/**
	 * Parses hex digits (case ignored), e.g. "ff" gives 255. Up to 8 digits, so "ffffffff" gives -1.
	 */
	public static int fromHex( final String s ) {
		Err.ifNull( s );
		try {
			return Integer.parseUnsignedInt( s, 16 );
		}
		catch( final NumberFormatException e ) {
			throw Err.invalid( "Invalid hex number", s );
		}
	}
}
