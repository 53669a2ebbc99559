package de.mn77.base.data.convert;

import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.data.struct.table.type.TypeTable2;
import de.mn77.base.error.Err;

public class ConvString {

	/**
	 * Splits at "\n", "\r\n" or "\r". Every line is kept, also empty ones.
	 */
	public static I_List<String> toLines( final String s ) {
		Err.ifNull( s );
		final I_List<String> result = new MList<>();
		for( final String line : s.split( "\r\n|\n|\r", -1 ) )
			result.add( line );
		return result;
	}

	/**
	 * Splits at every occurrence of the delimiter, which is plain text and no regex. Empty parts
	 * are kept, so "a,,b," gives "a", "", "b", "".
	 */
	public static I_List<String> toMList( final String delimiter, final String s ) {
		final I_List<String> result = new MList<>();
		for( final String part : ConvString.toStringArray( delimiter, s ) )
			result.add( part );
		return result;
	}

	/**
	 * Like toMList, as array.
	 */
	public static String[] toStringArray( final String delimiter, final String s ) {
		Err.ifNull( delimiter, s );
		Err.ifEmpty( delimiter );
		final I_List<String> parts = new MList<>();
		int start = 0;
		int pos;
		while( (pos = s.indexOf( delimiter, start )) >= 0 ) {
			parts.add( s.substring( start, pos ) );
			start = pos + delimiter.length();
		}
		parts.add( s.substring( start ) );
		return parts.toArray( new String[parts.size()] );
	}

	/**
	 * Splits the text and keeps the delimiters: column 1 holds the parts in their order, column 2
	 * is true for a delimiter. Where several delimiters match, the first in the text wins, on the
	 * same position the longest. Empty parts between delimiters are left out.
	 * Example: "a+b-c" with "+" and "-" gives a, +, b, -, c.
	 */
	public static TypeTable2<String, Boolean> splitToTable( final String s, final String... delimiters ) {
		Err.ifNull( s, delimiters );
		for( final String d : delimiters )
			Err.ifEmpty( d );
		final TypeTable2<String, Boolean> result = new TypeTable2<>( String.class, Boolean.class );
		int start = 0;

		while( start < s.length() ) {
			int hit = -1;
			String hitDelimiter = null;
			for( final String d : delimiters ) {
				final int pos = s.indexOf( d, start );
				if( pos >= 0 && (hit == -1 || pos < hit || pos == hit && d.length() > hitDelimiter.length()) ) {
					hit = pos;
					hitDelimiter = d;
				}
			}
			if( hit == -1 )
				break;
			if( hit > start )
				result.add( s.substring( start, hit ), false );
			result.add( hitDelimiter, true );
			start = hit + hitDelimiter.length();
		}
		if( start < s.length() )
			result.add( s.substring( start ), false );
		return result;
	}

	/**
	 * @return null for null, "" or "null", otherwise the number.
	 */
	public static Integer toInteger( final String s ) {
		if( s == null )
			return null;
		final String t = s.trim();
		if( t.length() == 0 || t.equals( "null" ) )
			return null;
		try {
			return Integer.parseInt( t );
		}
		catch( final NumberFormatException e ) {
			throw Err.invalid( "No integer", s );
		}
	}

	/**
	 * @return null for null, "" or "null", otherwise true or false (case ignored).
	 */
	public static Boolean toBoolean( final String s ) {
		if( s == null )
			return null;
		final String t = s.trim().toLowerCase();
		if( t.length() == 0 || t.equals( "null" ) )
			return null;
		if( t.equals( "true" ) )
			return true;
		if( t.equals( "false" ) )
			return false;
		throw Err.invalid( "No boolean", s );
	}
}
