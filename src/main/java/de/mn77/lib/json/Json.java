/*
 * Converts between JSON text and Java maps, lists and scalars. parse builds an instance around the
 * text with a cursor pos, and iValue chooses iObject, iArray, iString, iNumber or iWord from the
 * next character. Each helper advances pos past what it consumed, and nested values come back
 * through iValue recursively. Errors are ParseExceptions carrying the cursor at the failure.
 * Writing runs through the static iWrite, which recurses over maps, iterables and arrays and
 * quotes text with iWriteString.
 */
package de.mn77.lib.json;

import de.mn77.base.data.convert.ConvChar;
import de.mn77.base.data.form.FormString;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Reads and writes JSON text.
 * Parsed objects become HashMap<String,Object> (a LinkedHashMap, keys in their order), arrays ArrayList<Object>, whole numbers Long,
 * other numbers Double, true/false Boolean and null null.
 */
public class Json {

	/**
	 * Parses one JSON value. Whitespace around it is allowed, anything else after it is an error.
	 */
	public static Object parse( final String s ) throws ParseException {
		// A null text is rejected at offset 0 before any instance is made.
		if( s == null ) throw new ParseException( "No JSON text", 0 );
		final Json p = new Json( s );
		p.iSkipSpace();
		final Object result = p.iValue();
		p.iSkipSpace();
		// Trailing content fails here, e.g. "1 2" reports position 2.
		if( p.pos < s.length() ) throw p.iError( "Unexpected text after the value" );
		return result;
	}

	/**
	 * Map keys are written with their String form.
	 */
	public static String serialize( final Map<?, ?> m ) {
		final StringBuilder sb = new StringBuilder();
		Json.iWrite( sb, m );
		return sb.toString();
	}


	// --- Parser ---

	private final String text;
	/**
	 * This is the shared cursor: each helper starts at pos and leaves it just after what it read.
	 */
	private int          pos = 0;


	private Json( final String text ) {
		this.text = text;
	}

	private Object iValue() throws ParseException {
		if( this.pos >= this.text.length() ) throw this.iError( "Unexpected end of text" );
		final char c = this.text.charAt( this.pos );
		// Only the first character is looked at here; the literals are then checked in full by
		// iWord, so "tru" fails.
		switch( c ) {
			case '{':
				return this.iObject();
			case '[':
				return this.iArray();
			case '"':
				return this.iString();
			case 't':
				this.iWord( "true" );
				return Boolean.TRUE;
			case 'f':
				this.iWord( "false" );
				return Boolean.FALSE;
			case 'n':
				this.iWord( "null" );
				return null;
			default:
				if( c == '-' || c >= '0' && c <= '9' ) return this.iNumber();
				throw this.iError( "Unexpected character '" + c + "'" );
		}
	}

	private HashMap<String, Object> iObject() throws ParseException {
		// LinkedHashMap keeps keys in text order; a repeated key keeps the later value because put
		// overwrites.
		final HashMap<String, Object> map = new LinkedHashMap<>();
		this.pos++;
		this.iSkipSpace();
		// The empty object is handled before the loop, so a trailing comma as in {"a":1,} still
		// ends with "Key expected".
		if( this.iNext( '}' ) ) return map;
		while( true ) {
			this.iSkipSpace();
			if( this.pos >= this.text.length() || this.text.charAt( this.pos ) != '"' ) throw this.iError( "Key expected" );
			final String key = this.iString();
			this.iSkipSpace();
			if( !this.iNext( ':' ) ) throw this.iError( "':' expected" );
			this.iSkipSpace();
			map.put( key, this.iValue() );
			this.iSkipSpace();
			if( this.iNext( '}' ) ) return map;
			if( !this.iNext( ',' ) ) throw this.iError( "',' or '}' expected" );
		}
	}

	private ArrayList<Object> iArray() throws ParseException {
		final ArrayList<Object> list = new ArrayList<>();
		this.pos++;
		this.iSkipSpace();
		// The empty array is handled here; "[1,]" fails inside iValue because ']' is not a value
		// start.
		if( this.iNext( ']' ) ) return list;
		while( true ) {
			this.iSkipSpace();
			list.add( this.iValue() );
			this.iSkipSpace();
			if( this.iNext( ']' ) ) return list;
			if( !this.iNext( ',' ) ) throw this.iError( "',' or ']' expected" );
		}
	}

	private String iString() throws ParseException {
		final StringBuilder sb = new StringBuilder();
		// This skips the opening quote, since callers only enter with pos on '"'.
		this.pos++;
		while( this.pos < this.text.length() ) {
			final char c = this.text.charAt( this.pos++ );
			if( c == '"' ) return sb.toString();
			// Raw control characters below space must appear escaped in the text.
			if( c < ' ' ) throw this.iError( "Control character in string" );
			if( c != '\\' ) {
				sb.append( c );
				continue;
			}
			// A backslash as the last character leaves the loop and reports an unterminated
			// string.
			if( this.pos >= this.text.length() ) break;
			final char e = this.text.charAt( this.pos++ );
			switch( e ) {
				case '"':
				case '\\':
				case '/':
					sb.append( e );
					break;
				case 'b':
					sb.append( '\b' );
					break;
				case 'f':
					sb.append( '\f' );
					break;
				case 'n':
					sb.append( '\n' );
					break;
				case 'r':
					sb.append( '\r' );
					break;
				case 't':
					sb.append( '\t' );
					break;
				case 'u':
					if( this.pos + 4 > this.text.length() ) throw this.iError( "Invalid unicode escape" );
					try {
						// Four hex digits become one UTF-16 char, so a character outside the BMP
						// comes from two consecutive escapes.
						sb.append( (char)Integer.parseInt( this.text.substring( this.pos, this.pos + 4 ), 16 ) );
					}
					catch( final NumberFormatException nfe ) {
						throw this.iError( "Invalid unicode escape" );
					}
					this.pos += 4;
					break;
				default:
					throw this.iError( "Invalid escape '\\" + e + "'" );
			}
		}
		throw this.iError( "Unterminated string" );
	}

	private Object iNumber() throws ParseException {
		final int start = this.pos;
		boolean decimal = false;
		if( this.text.charAt( this.pos ) == '-' ) this.pos++;
		// The scan is loose, taking any run of digits, '.', 'e', 'E', '+' and '-', and validity is
		// left to the parse calls. For example, "1-2" is scanned whole and then fails.
		while( this.pos < this.text.length() ) {
			final char c = this.text.charAt( this.pos );
			if( c >= '0' && c <= '9' )
				this.pos++;
			else if( c == '.' || c == 'e' || c == 'E' || c == '+' || c == '-' ) {
				decimal = true;
				this.pos++;
			}
			else
				break;
		}
		final String num = this.text.substring( start, this.pos );
		try {
			if( !decimal ) try {
				// A whole number outside the long range falls through to Double, e.g.
				// 18446744073709551616 gives 1.8446744073709552E19.
				return Long.parseLong( num );
			}
			catch( final NumberFormatException nfe ) {
				// Too big for a long
			}
			// parseDouble would accept "1." and ".5", so those forms are rejected here.
			if( num.endsWith( "." ) || num.startsWith( "-." ) || num.startsWith( "." ) ) throw new NumberFormatException();
			return Double.parseDouble( num );
		}
		catch( final NumberFormatException nfe ) {
			// The cursor is reset so that the error offset points at the start of the number.
			this.pos = start;
			throw this.iError( "Invalid number: " + num );
		}
	}

	private void iWord( final String word ) throws ParseException {
		// This uses startsWith with an offset, so a literal cut off at the end of the text fails
		// too.
		if( !this.text.startsWith( word, this.pos ) ) throw this.iError( "Invalid literal" );
		this.pos += word.length();
	}

	private boolean iNext( final char c ) {
		if( this.pos < this.text.length() && this.text.charAt( this.pos ) == c ) {
			this.pos++;
			return true;
		}
		return false;
	}

	private void iSkipSpace() {
		while( this.pos < this.text.length() && Character.isWhitespace( this.text.charAt( this.pos ) ) )
			this.pos++;
	}

	private ParseException iError( final String message ) {
		return new ParseException( message + " at position " + this.pos, this.pos );
	}


	// --- Writer ---

	private static void iWrite( final StringBuilder sb, final Object o ) {
		// The order of the checks matters: a Map is tested before Iterable, arrays of any element
		// type use reflection, and any other object is written as its quoted toString.
		if( o == null )
			sb.append( "null" );
		else if( o instanceof Map ) {
			sb.append( '{' );
			boolean first = true;
			for( final Entry<?, ?> e : ((Map<?, ?>)o).entrySet() ) {
				if( !first ) sb.append( ',' );
				first = false;
				// Keys go through String.valueOf, so a null key is written as "null".
				Json.iWriteString( sb, String.valueOf( e.getKey() ) );
				sb.append( ':' );
				Json.iWrite( sb, e.getValue() );
			}
			sb.append( '}' );
		}
		else if( o instanceof Iterable ) {
			sb.append( '[' );
			boolean first = true;
			for( final Object item : (Iterable<?>)o ) {
				if( !first ) sb.append( ',' );
				first = false;
				Json.iWrite( sb, item );
			}
			sb.append( ']' );
		}
		else if( o.getClass().isArray() ) {
			sb.append( '[' );
			final int len = Array.getLength( o );
			for( int i = 0; i < len; i++ ) {
				if( i > 0 ) sb.append( ',' );
				Json.iWrite( sb, Array.get( o, i ) );
			}
			sb.append( ']' );
		}
		else if( o instanceof Boolean )
			sb.append( o.toString() );
		else if( o instanceof Number ) {
			// JSON has no NaN or Infinity
			if( o instanceof Double && !Double.isFinite( (Double)o ) || o instanceof Float && !Float.isFinite( (Float)o ) )
				sb.append( "null" );
			else
				sb.append( o.toString() );
		}
		else
			Json.iWriteString( sb, o.toString() );
	}

	private static void iWriteString( final StringBuilder sb, final String s ) {
		// Quotes and backslashes are escaped by FormString; the loop then turns any remaining
		// control characters into unicode escapes.
		sb.append( '"' );
		// Control chars without a short escape are left by FormString and become unicode escapes.
		for( final char c : FormString.escapeSpecialChars( s, false, true ).toCharArray() )
			if( c < ' ' )
				sb.append( ConvChar.getUnicode( c ) );
			else
				sb.append( c );
		sb.append( '"' );
	}

}
