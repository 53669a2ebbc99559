package de.mn77.base.data.numsys;

import de.mn77.base.error.Err;

public class Binary {

	/**
	 * Binary digits without leading zeros, negative values as two's complement, e.g. 5 gives "101".
	 */
	public static String toBin( final int i ) {
		return Integer.toBinaryString( i );
	}

	/**
	 * Parses binary digits, e.g. "101" gives 5. Up to 32 digits.
	 */
	public static int fromBin( final String s ) {
		Err.ifNull( s );
		try {
			return Integer.parseUnsignedInt( s, 2 );
		}
		catch( final NumberFormatException e ) {
			throw Err.invalid( "Invalid binary number", s );
		}
	}
}
