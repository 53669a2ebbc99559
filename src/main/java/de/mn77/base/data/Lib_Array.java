package de.mn77.base.data;

import java.lang.reflect.Array;
import java.util.Arrays;

public class Lib_Array {

	/**
	 * @param from 0-based index of the first element that is kept, e.g. cutFrom(args, 1) drops the first one.
	 */
	public static <T> T[] cutFrom( final T[] arr, final int from ) {
		return Arrays.copyOfRange( arr, from, arr.length );
	}

	/**
	 * Creates a real array of the given component type, so it can be cast to T[].
	 */
	@SuppressWarnings( "unchecked" )
	public static <T> T[] newArray( final Class<T> type, final int length ) {
		return (T[])Array.newInstance( type, length );
	}

	/**
	 * @return true if one item of the array equals search (null matches null).
	 */
	public static boolean knows( final Object[] arr, final Object search ) {
		return Lib_Array.indexOf( search, arr ) >= 0;
	}

	/**
	 * @return the 0-based index of the first item that equals search, or -1.
	 */
	public static int indexOf( final Object search, final Object[] arr ) {
		for( int i = 0; i < arr.length; i++ )
			if( search == null ? arr[i] == null : search.equals( arr[i] ) )
				return i;
		return -1;
	}
}
