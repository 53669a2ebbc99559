package de.mn77.base.data.convert;

public class ConvSequence {

	/**
	 * Joins the items with the delimiter; a single item gives its own text.
	 */
	public static String toText( final String delimiter, final Object... items ) {
		return ConvArray.toString( delimiter, items );
	}
}
