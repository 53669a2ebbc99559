package de.mn77.base.data.form;

import de.mn77.base.data.constant.position.POSITION_H;

public class FormNumber {

	/**
	 * Right-aligned with spaces: (5, 42) gives "   42". A longer number is not cut.
	 */
	public static String right( final int width, final long value ) {
		return FormString.width( width, ' ', "" + value, POSITION_H.RIGHT, false );
	}

	/**
	 * Filled with leading zeros: (2, 5) gives "05", (3, -5) gives "-05".
	 *
	 * @param cutOverflow If true, a longer number keeps only its last digits: (2, 123) gives "23".
	 */
	public static String width( final int width, final long value, final boolean cutOverflow ) {
		final String sign = value < 0 ? "-" : "";
		String digits = ("" + value).substring( sign.length() );
		final int space = width - sign.length() - digits.length();
		if( space > 0 )
			digits = "0".repeat( space ) + digits;
		final String result = sign + digits;
		return cutOverflow && result.length() > width ? result.substring( result.length() - width ) : result;
	}
}
