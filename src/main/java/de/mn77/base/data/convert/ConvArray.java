package de.mn77.base.data.convert;

public class ConvArray {

	/**
	 * Joins the items with the delimiter, e.g. (" ", "1", "+", "2") gives "1 + 2".
	 */
	public static String toString( final String delimiter, final Object... items ) {
		final StringBuilder sb = new StringBuilder();
		for( int i = 0; i < items.length; i++ ) {
			if( i > 0 )
				sb.append( delimiter );
			sb.append( items[i] );
		}
		return sb.toString();
	}
}
