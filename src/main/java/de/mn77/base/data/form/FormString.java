package de.mn77.base.data.form;

import de.mn77.base.data.Lib_String;
import de.mn77.base.data.constant.position.POSITION_H;
import de.mn77.base.data.convert.ConvChar;
import de.mn77.base.data.filter.FilterString;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Runtime;

public class FormString {


	/**
	 * String mit Leerzeichen rechts oder links auf Länge auffüllen.
	 * Oder links oder rechts abschneiden.
	 */
	public static String width( final int width, final String s, final boolean cutOverflow ) {
		// LEFT alignment pads on the right.
		return FormString.width( width, ' ', s, POSITION_H.LEFT, cutOverflow );
	}

	/**
	 * String mit gegebenen Zeichen rechts, links oder mittig aufgefüllt.
	 * Oder links oder rechts gewünschtem abgeschnitten.
	 */
	public static String width( final int width, final char fill, String t, final POSITION_H align, final boolean cutOverflow ) {
		Err.ifToSmall( 0, width );
		Err.ifNull( t, align );
		// A negative space means t is longer than width. Cutting then removes -space chars.
		final int space = width - t.length();

		if(align == POSITION_H.CENTER_2)
			if(space >= 0) t = Lib_String.sequence( fill, (int)Math.floor( space / 2.0 ) ) + t + Lib_String.sequence( fill, (int)Math.ceil( space / 2.0 ) );
			else t = cutOverflow ? t.substring( 0, t.length() + space ) : t;
		if(align == POSITION_H.LEFT)
			if(space >= 0) t = t + Lib_String.sequence( fill, space );
			else t = cutOverflow ? t.substring( 0, t.length() + space ) : t;
		if(align == POSITION_H.RIGHT)
			if(space >= 0) t = Lib_String.sequence( fill, space ) + t;
			else t = cutOverflow ? t.substring( -space, t.length() ) : t;

		return t;
	}

	/**
	 * Füllt mit Leerzeichen auf oder löscht (bei cutOverflow) überstehende Zeichen,
	 * bis eine definierte Länge hergestellt wird.
	 * Negative Länge: rechtsbündig.
	 */
	public static String length( final int length, final String s, final boolean cutOverflow ) {
		// A negative length pads on the left: length(-5, "ab", false) gives "   ab".
		return length >= 0 ? FormString.width( length, ' ', s, POSITION_H.LEFT, cutOverflow ) : FormString.width( Math.abs( length ), ' ', s, POSITION_H.RIGHT, cutOverflow );
	}


	// ##########  S Q L


	private static String toSQL_Exec( String s ) {
		Err.ifNull( s );
		// Doubling single quotes lets the value sit inside an SQL string literal, so it's becomes
		// 'it''s'.
		s = s.replaceAll( "'", "''" ); // Hochkomma
		return s;
	}

	/**
	 * SQL Text mit Hochkomma
	 */
	public static String toSQL_Text( final String s ) {
		return "'" + FormString.toSQL_Exec( s ) + "'";
	}

	/**
	 * String in der SQL-Tabellennamen oder Spaltennamen werden sollen,
	 * entfernt alle Zeichen, die garnicht gehen.
	 *
	 * @param s Ein Tabellen- oder Spaltenname.
	 * @return Ein String, der nur erlaubte Zeichen enthält.
	 */
	public static String toSQL_Identifier( final String s ) {
		Err.ifNull( s );
		// Only ASCII letters and '_' are allowed, so digits are dropped too. Input without such
		// chars yields an empty string.
		final char[] okay = new StringBuilder( "abcdefghijklmnopqrstuvwxyz" )
			.append( "abcdefghijklmnopqrstuvwxyz".toUpperCase() ).append( "_" )
			.toString().toCharArray();

		return FilterString.only( okay, s );
	}

	// ----------

	/**
	 * Entfernt alle Zeichen, die in einem Dateinamen nicht erlaubt sind.
	 *
	 * @param s Der gewünschte Dateiname.
	 * @return Ein String, der nur erlaubte Zeichen enthält.
	 */
	public static String toFilename( final String s ) {
		Err.ifNull( s );
		// toUpperCase of "ß" gives "SS", so no capital sharp s is allowed. Both case conversions
		// use the default locale.
		final String allowed = new StringBuilder( "abcdefghijklmnopqrstuvwxyzßäöü".toUpperCase() )
			.append( "abcdefghijklmnopqrstuvwxyzßäöü".toLowerCase() )
			.append( "0123456789" )
			.append( "_- #.,'(){}[]&" )
			.toString();

		return FilterString
			.only( allowed.toCharArray(), s );
	}



	// ##########  HTML


	private static enum HTML_CHARS {
		auml( '\u00e4', "&auml;" ), ouml( '\u00f6', "&ouml;" ), uuml( '\u00fc', "&uuml;" ), Auml( '\u00c4', "&Auml;" ), Ouml( '\u00d6', "&Ouml;" ), Uuml( '\u00dc', "&Uuml;" ), szlig( '\u00df', "&szlig;" ),

		nbsp( ' ', "&nbsp;" ), euro( '\u20ac', "&euro;" ), lt( '<', "&lt;" ), gt( '>', "&gt;" );

		private final char chars;
		private final String html;

		private HTML_CHARS( final char c, final String html ) {
			this.chars = c;
			this.html = html;
		}
	}

	/**
	 * Konvertiere Sonderzeichen in einen HTML-String
	 */
	public static String toHTMLChars( String s ) {
		// & is escaped first so the ampersands of the entities added below are not escaped again.
		s = s.replaceAll( "&", "&amp;" );
		for(final HTML_CHARS hc : HTML_CHARS.values())
			s = s.replaceAll( hc.chars + "", hc.html );
		return s;
	}

	/**
	 * Konvertiere Sonderzeichen aus einen HTML-String
	 * Nicht Unicode!
	 */
	public static String fromHTMLChars( String s ) {
		for(final HTML_CHARS hc : HTML_CHARS.values())
			s = s.replaceAll( hc.html, hc.chars + "" );
		// &amp; is resolved last so "&amp;lt;" becomes "&lt;" and not "<".
		s = s.replaceAll( "&amp;", "&" );
		return s;
	}


	// ##########


	/**
	 * Ersetzung für String (Alpha-Beta).
	 * z.B.: fill("Hallo %a, es geht dir wohl nicht so gut, %b?", "Peter", "gelle")
	 * => Hallo Peter, es geht dir wohl nicht so gut, gelle?
	 */
	public static String fill( String template, final String... values ) {
		Err.ifNull( template, values );
		for(final String s : values)
			Err.ifNull( s );
		Err.ifToBig( 26, values.length );

		for(int i = 0; i < values.length; i++) {
			// %a takes values[0], %b takes values[1], and so on. Replacement runs in order, so a
			// %b inside the value for %a is replaced too. Values are inserted literally, '$' and
			// '\' included.
			final String suche = "%" + "abcdefghijklmnopqrstuvwxyz".charAt( i );
			template = template.replace( suche, values[i] );
		}
		return template;
	}



	// ##########


	/**
	 * String begrenzter Länge. Wird der String zu lang, bleibt vom Anfang nur so viel,
	 * dass er dann genau die gewünschte Länge hat.
	 *
	 * @param s {String} Zu prüfender String
	 * @param maxLength {int} Maximale Länge
	 * @param finishItWith {String} Anzuhängender String
	 */
	public static String limit( final String s, int maxLength, final String finishItWith ) {
		Err.ifToSmall( finishItWith.length(), maxLength );
		if(s.length() <= maxLength ) return s;
		// The result is exactly maxLength long: "abcdefgh", 6, "..." gives "abc...".
		maxLength -= finishItWith.length();
		return FilterString.cut( maxLength, true, s ) + finishItWith;
	}



	// ##########


	/**
	 * Create a quoted String
	 * @param quote The quote char, put at the start and the end. There is no html-quoting!
	 */
	public static String quote( final String value, final char quote, final char insideprefix ) {
		final StringBuilder sb = new StringBuilder();
		sb.append( quote );

		for(final char c : value.toCharArray())
			if(c == quote) sb.append( insideprefix + "" + quote );
			else if(c > 255) sb.append( ConvChar.getUnicode( c ) );
			else
				switch( c ) {
				case '\\':
					sb.append( "\\\\" );
					break;
				case '\n':
					sb.append( "\\n" );
					break;
				case '\t':
					sb.append( "\\t" );
					break;
				case '\r':
					sb.append( "\\r" );
					break;
				case '\f':
					sb.append( "\\f" );
					break;
				case '\b':
					sb.append( "\\b" );
					break;
				default:
					sb.append( c );
					break;
				}

		sb.append( quote );

		return sb.toString();
	}

	/**
	 * Remove the quotes marks and resolve the quoted chars. So the string contains the original characters.
	 */
	public static String unquote( String value, final char quote, final char insideprefix ) {
		Err.ifNull( value );

		int len = value.length();

		int left = 0;
		int right = len;
		if(len > 0 && value.charAt( 0 ) == quote) left = 1;
		// Each end quote is stripped only if present. A value that is a single quote char becomes
		// empty.
		if(len > 1 && value.charAt( len - 1 ) == quote) right--;
		value = value.substring( left, right );

		len = value.length();
		final StringBuilder sb = new StringBuilder();

		for(int i = 0; i < len; i++) {
			final char c = value.charAt( i );
			// check holds two chars, or one at the end of value.
			final String check = value.substring( i, Math.min( len, i + 2 ) );

			// The prefix-quote pair is tested before the backslash escapes, so it wins when
			// insideprefix is '\'.
			if(check.equals( insideprefix + "" + quote )) {
				sb.append( quote );
				i++;
				continue;
			}

			switch( check ) {
			case "\\\\":
				sb.append( '\\' );
				i++;
				continue;
			case "\\n":
				sb.append( '\n' );
				i++;
				continue;
			case "\\t":
				sb.append( '\t' );
				i++;
				continue;
			case "\\r":
				sb.append( '\r' );
				i++;
				continue;
			case "\\f":
				sb.append( '\f' );
				i++;
				continue;
			case "\\b":
				sb.append( '\b' );
				i++;
				continue;
			case "\\u":
				// Parse Unicode
				if(len < i + 6) throw new Err_Runtime( "Invalid unicode sentence", value.substring( i ) );
				sb.append( ConvChar.parseUnicode( value.substring( i, i + 6 ) ) );
				i += 5;
				continue;
			}

			sb.append( c );
		}

		return sb.toString();
	}


	// ##########


	/**
	 * Escapen, um den String in Anführungszeichen setzen zu können.
	 * Backslashes und harte Zeilenenden wandern um den Faktor 1.1 größer aus!
	 */
	public static String escapeSpecialChars( final String s, final boolean singleQuote, final boolean doubleQuote ) {
		Err.ifNull( s );

		// The 1.1 factor only sets the initial capacity, and the buffer grows as needed.
		final StringBuffer sb = new StringBuffer( (int)(s.length() * 1.1) );

		for(final char c : s.toCharArray())
			switch( c ) {
			case '\\':
				sb.append( "\\\\" );
				break;
			case '\n':
				sb.append( "\\n" );
				break;
			case '\t':
				sb.append( "\\t" );
				break;
			case '\r':
				sb.append( "\\r" );
				break;
			case '\f':
				sb.append( "\\f" );
				break;
			case '\b':
				sb.append( "\\b" );
				break;
			case '\'':
				// Quotes are escaped only when their flag is set.
				sb.append( singleQuote ? "\\'" : c );
				break;
			case '"':
				sb.append( doubleQuote ? "\\\"" : c );
				break;
			default:
				sb.append( c );
			}

		return sb.toString();
	}

	public static String unescapeSpecialChars( final String s, final boolean singleQuote, final boolean doubleQuote ) {
		Err.ifNull( s );

		final StringBuffer sb = new StringBuffer( (int)(s.length() * 1.1) );

		for(int i = 0; i < s.length(); i++)
			if(s.startsWith( "\\\\", i )) {
				sb.append( '\\' );
				i++;
			}
			else if(s.startsWith( "\\n", i )) {
				sb.append( '\n' );
				i++;
			}
			else if(s.startsWith( "\\t", i )) {
				sb.append( '\t' );
				i++;
			}
			else if(s.startsWith( "\\r", i )) {
				sb.append( '\r' );
				i++;
			}
			else if(s.startsWith( "\\f", i )) {
				sb.append( '\f' );
				i++;
			}
			else if(s.startsWith( "\\b", i )) {
				sb.append( '\b' );
				i++;
			}
			else if(singleQuote && s.startsWith( "\\'", i )) {
				sb.append( '\'' );
				i++;
			}
			else if(doubleQuote && s.startsWith( "\\\"", i )) {
				sb.append( '"' );
				i++;
			}
			else sb.append( s.charAt( i ) );

		return sb.toString();
	}


}
