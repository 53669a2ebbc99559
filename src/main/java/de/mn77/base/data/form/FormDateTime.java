/*
 * Turns an I_DateTime into text in three ways: a year-first default or a mix of FORM_DATE parts
 * and literal items, a short German form with weekday, and a digits-only form with hyphens and an
 * underscore for file names. Each method reads the values through the I_DateTime getters and keeps
 * no state.
 */
package de.mn77.base.data.form;

import de.mn77.base.data.constant.LANGUAGE;
import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.data.type.datetime.Lib_DateTime;
import de.mn77.base.data.type.datetime.format.FORM_DATE;

public class FormDateTime {

	/**
	 * Without format e.g. "2013-06-21 23:18:05". With format, FORM_DATE items give date parts and
	 * any other item is taken as text.
	 */
	public static String toText( final I_DateTime dt, final Object... format ) {
		// A null or empty format array falls back to the fixed year-first layout with seconds.
		if( format == null || format.length == 0 )
			return String.format( "%04d-%02d-%02d %02d:%02d:%02d", dt.getYear(), dt.getMonth(), dt.getDay(), dt.getHours(), dt.getMinutes(), dt.getSeconds() );
		final StringBuilder sb = new StringBuilder();
		// FORM_DATE items are rendered by the date part alone, so they cannot show time fields;
		// every other item is appended as its text.
		for( final Object f : format )
			sb.append( f instanceof FORM_DATE ? dt.getDate().toString( f ) : f );
		return sb.toString();
	}

	/**
	 * e.g. "Fr, 21.06.2013 23:18"
	 */
	public static String toTextDE( final I_DateTime dt ) {
		// Keeps the first two letters of the German weekday name, e.g. "Freitag" gives "Fr".
		final String dow = Lib_DateTime.nameDayOfWeek( dt.getDayOfWeek(), LANGUAGE.DE ).substring( 0, 2 );
		return String.format( "%s, %02d.%02d.%04d %02d:%02d", dow, dt.getDay(), dt.getMonth(), dt.getYear(), dt.getHours(), dt.getMinutes() );
	}

	/**
	 * Safe for file names, e.g. "2012-10-01_08-01-46"
	 */
	public static String zuTextDS( final I_DateTime dt ) {
		return String.format( "%04d-%02d-%02d_%02d-%02d-%02d", dt.getYear(), dt.getMonth(), dt.getDay(), dt.getHours(), dt.getMinutes(), dt.getSeconds() );
	}
}
