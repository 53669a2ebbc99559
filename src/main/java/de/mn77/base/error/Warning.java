package de.mn77.base.error;

import de.mn77.base.sys.MOut;

/**
 * Checks that only warn and never throw.
 */
public class Warning {

	public static void ifOver( final long max, final long value ) {
		if( value > max )
			MOut.warnung( "Value is over " + max + ": " + value );
	}
}
