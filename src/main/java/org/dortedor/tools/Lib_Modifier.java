package org.dortedor.tools;

/**
 * Help-functions for Modifiers in keywords and variables.
 */
public class Lib_Modifier {

	/**
	 * Leading "?" is replaced with {@code withModif1},
	 * leading "??" or "¿" with {@code withModif2},
	 * else {@code without} is prepended.
	 */
	public static String replace( final String s, final String without, final String withModif1, final String withModif2 ) {
		final int len = s.length();
		// An empty string just gets the plain prefix.
		if( len == 0 ) return without + s;

		final char c0 = s.charAt( 0 );
		if( c0 == '¿' ) return withModif2 + s.substring( 1 );
		if( c0 == '?' ) {
			// "??" is tested before the single "?"; a lone "?" yields withModif1 with an empty
			// rest.
			if( len >= 2 && s.charAt( 1 ) == '?' ) return withModif2 + s.substring( 2 );
			return withModif1 + s.substring( 1 );
		}
		return without + s;
	}
}
