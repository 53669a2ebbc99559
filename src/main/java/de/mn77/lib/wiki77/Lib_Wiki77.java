package de.mn77.lib.wiki77;

import de.mn77.base.data.group.Group3;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;

import java.util.ArrayList;

/**
 * Helpers for Wiki77_Parser and Wiki77_Words: lines, leading markers, table cells and HTML
 * escaping.
 */
public class Lib_Wiki77 {

	private static final String LEADING_CHARS = "*#=-";


	/**
	 * Splits the raw text at line breaks, "\r" is dropped. A "{{{" left open joins the following
	 * lines with "\n" up to the line with the closing "}}}", so the block stays one line.
	 */
	public static ArrayList<String> parseLines( final String s ) {
		final ArrayList<String> result = new ArrayList<>();
		boolean nowiki = false;

		for( final String line : s.replace( "\r", "" ).split( "\n", -1 ) ) {
			if( nowiki )
				result.set( result.size() - 1, result.get( result.size() - 1 ) + '\n' + line );
			else
				result.add( line );

			for( int i = 0; i < line.length(); i++ )
				if( nowiki && line.startsWith( "}}}", i ) ) {
					nowiki = false;
					i += 2;
				}
				else if( line.startsWith( "{{{", i ) ) {
					nowiki = true;
					i += 2;
				}
		}
		return result;
	}

	/**
	 * A run of one of the chars * # = - at the line start, followed by a space, a tab or the line
	 * end. "** item" gives ('*', 2, "item"); "**bold**" gives null.
	 */
	public static Group3<Character, Integer, String> parseLeading( final String line ) {
		if( line.length() == 0 || Lib_Wiki77.LEADING_CHARS.indexOf( line.charAt( 0 ) ) == -1 )
			return null;
		final char c = line.charAt( 0 );
		int len = 1;
		while( len < line.length() && line.charAt( len ) == c )
			len++;
		if( len < line.length() && line.charAt( len ) != ' ' && line.charAt( len ) != '\t' )
			return null;
		return new Group3<>( c, len, line.substring( len ).trim() );
	}

	public static I_List<String> splitLines( final String s ) {
		final I_List<String> result = new MList<>();
		for( final String line : s.split( "\n", -1 ) )
			result.add( line );
		return result;
	}

	/**
	 * Splits at '|', but not inside [[...]] or {{...}}, so "[[link|text]]|b" gives two cells. The
	 * cells keep their spaces.
	 */
	public static I_List<String> splitTable( final String line ) {
		final I_List<String> result = new MList<>();
		int depth = 0;
		int start = 0;
		for( int i = 0; i < line.length(); i++ )
			if( line.startsWith( "[[", i ) || line.startsWith( "{{", i ) ) {
				depth++;
				i++;
			}
			else if( depth > 0 && ( line.startsWith( "]]", i ) || line.startsWith( "}}", i ) ) ) {
				depth--;
				i++;
			}
			else if( depth == 0 && line.charAt( i ) == '|' ) {
				result.add( line.substring( start, i ) );
				start = i + 1;
			}
		result.add( line.substring( start ) );
		return result;
	}

	/**
	 * Drops the comments "/* ... *&#47;"; one without end runs to the end of the text.
	 */
	public static String convertIgnore( final String s ) {
		final StringBuilder sb = new StringBuilder( s.length() );
		int pos = 0;
		while( pos < s.length() ) {
			final int open = s.indexOf( "/*", pos );
			if( open == -1 )
				break;
			sb.append( s, pos, open );
			final int close = s.indexOf( "*/", open + 2 );
			pos = close == -1 ? s.length() : close + 2;
		}
		if( pos < s.length() )
			sb.append( s.substring( pos ) );
		return sb.toString();
	}

	/**
	 * Cuts the first n chars (marker run and space) and the trailing run of c with the spaces
	 * around it: ("== Title ==", 3, '=') gives "Title".
	 */
	public static String removeTrailing( final String s, final int n, final char c ) {
		final String text = s.length() > n ? s.substring( n ).trim() : "";
		int end = text.length();
		while( end > 0 && text.charAt( end - 1 ) == c )
			end--;
		return text.substring( 0, end ).trim();
	}

	public static String specialChars( final String s ) {
		final StringBuilder sb = new StringBuilder( s.length() );
		for( int i = 0; i < s.length(); i++ )
			sb.append( Lib_Wiki77.specialChars( s.charAt( i ) ) );
		return sb.toString();
	}

	public static String specialChars( final char c ) {
		switch( c ) {
			case '&':
				return "&amp;";
			case '<':
				return "&lt;";
			case '>':
				return "&gt;";
			case '"':
				return "&quot;";
			default:
				return String.valueOf( c );
		}
	}

}
