package de.mn77.base.data.convert;

import de.mn77.base.error.Err;

public class ConvChar {

	/**
	 * @return the escape sequence of the char: backslash, 'u' and 4 hex digits ('€' gives "\\u20ac").
	 */
	public static String getUnicode( final char c ) {
		return String.format( "\\u%04x", (int)c );
	}

	/**
	 * Parses an escape sequence of 6 chars (backslash, 'u', 4 hex digits) to its char.
	 */
	public static char parseUnicode( final String s ) {
		Err.ifNull( s );
		if( s.length() != 6 || !s.startsWith( "\\u" ) )
			throw Err.invalid( "Invalid unicode sentence", s );
		try {
			return (char)Integer.parseInt( s.substring( 2 ), 16 );
		}
		catch( final NumberFormatException e ) {
			throw Err.invalid( "Invalid unicode sentence", s );
		}
	}
}
