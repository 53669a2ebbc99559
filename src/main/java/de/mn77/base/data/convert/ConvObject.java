package de.mn77.base.data.convert;

import java.util.Arrays;

public class ConvObject {

	/**
	 * Text of a value that ConvString can read back, e.g. 5 gives "5" and null gives "null".
	 */
	public static String toText( final Object o ) {
		return String.valueOf( o );
	}

	/**
	 * Readable text of any value for debug output, including null and arrays.
	 */
	public static String toTextDebug( final Object o ) {
		if( o == null )
			return "null";
		if( o instanceof Object[] )
			return Arrays.deepToString( (Object[])o );
		if( o instanceof int[] )
			return Arrays.toString( (int[])o );
		if( o instanceof long[] )
			return Arrays.toString( (long[])o );
		if( o instanceof byte[] )
			return Arrays.toString( (byte[])o );
		if( o instanceof char[] )
			return Arrays.toString( (char[])o );
		if( o instanceof boolean[] )
			return Arrays.toString( (boolean[])o );
		if( o instanceof double[] )
			return Arrays.toString( (double[])o );
		return o.toString();
	}
}
