package org.dortedor.object.immute.datetime;

import de.mn77.base.data.type.datetime.I_Date;
import de.mn77.base.data.type.datetime.I_Time;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.ExecError;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Str;

/**
 * Text of a date and/or time by a pattern. A run of one of these letters is replaced:
 * YYYY year (YY: last two digits), MM month, DD day, hh hours, mm minutes, ss seconds.
 * A single letter (M, D, h, m, s) gives the number without leading zero.
 * '~' takes the next char as it is; every other char is copied.
 * Example: "DD.MM.YYYY hh:mm" gives "05.01.2024 08:30".
 */
public class Lib_DateTime_Format {

	/**
	 * date or time may be null; a letter for a missing part is an error.
	 */
	public static I_Object format( final CallRuntime cr, final String pattern, final I_Date date, final I_Time time ) {
		final StringBuilder sb = new StringBuilder();
		final int len = pattern.length();

		for( int pos = 0; pos < len; pos++ ) {
			final char c = pattern.charAt( pos );

			if( c == '~' ) {
				if( pos + 1 < len ) sb.append( pattern.charAt( ++pos ) );
				continue;
			}

			if( "YMDhms".indexOf( c ) < 0 ) {
				sb.append( c );
				continue;
			}

			int count = 1;
			while( pos + 1 < len && pattern.charAt( pos + 1 ) == c ) {
				count++;
				pos++;
			}

			final boolean isDate = c == 'Y' || c == 'M' || c == 'D';
			if( isDate && date == null || !isDate && time == null )
				throw new ExecError( cr, "Invalid format", "No " + (isDate ? "date" : "time") + " for '" + c + "' in: " + pattern );

			switch( c ) {
				case 'Y':
					final int year = date.getYear();
					if( count <= 2 ) Lib_DateTime_Format.iAppend( sb, year % 100, 2 );
					else Lib_DateTime_Format.iAppend( sb, year, 4 );
					break;
				case 'M':
					Lib_DateTime_Format.iAppend( sb, date.getMonth(), count );
					break;
				case 'D':
					Lib_DateTime_Format.iAppend( sb, date.getDay(), count );
					break;
				case 'h':
					Lib_DateTime_Format.iAppend( sb, time.getHours(), count );
					break;
				case 'm':
					Lib_DateTime_Format.iAppend( sb, time.getMinutes(), count );
					break;
				case 's':
					Lib_DateTime_Format.iAppend( sb, time.getSeconds(), count );
					break;
			}
		}
		return new Str( sb.toString() );
	}


	/**
	 * The number, padded with zeros to at least 'width' digits.
	 */
	private static void iAppend( final StringBuilder sb, final int value, final int width ) {
		final String s = Integer.toString( value );
		for( int i = s.length(); i < width; i++ )
			sb.append( '0' );
		sb.append( s );
	}

}
