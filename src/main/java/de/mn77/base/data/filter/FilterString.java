package de.mn77.base.data.filter;

import de.mn77.base.data.convert.ConvString;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.error.Err;

/**
 * Charakter oder Zeichenketten entfernen
 *
 */
public class FilterString {


	/** Entferne doppelte Zeichen */
	public static String reduceDoubles( final char c, final String s ) {
		Err.ifNull( s );

		final StringBuffer sb = new StringBuffer();
		char prior = '\0';

		for(final char ch : s.toCharArray())
			if( ch != prior || prior != c ) {
				sb.append( ch );
				prior = ch;
			}

		return sb.toString();
	}

	// ----------

	/** Entferne alle nicht erlaubtne Zeichen. */
	public static String only( final char[] chars, final String s ) {
		Err.ifNull( chars, s );
		final StringBuffer sb = new StringBuffer();

		final String charsStr = new String( chars );

		for(final char ch : s.toCharArray())
			if(charsStr.indexOf( ch ) >= 0) sb.append( ch );

		return sb.toString();
	}

	/** Ersetze alle nicht erlaubten Zeichen */
	public static String only( final char[] chars, final String s, final char replace ) {
		Err.ifNull( chars, s );

		final StringBuffer sb = new StringBuffer();

		final String charsStr = new String( chars );

		for(final char ch : s.toCharArray())
			sb.append( (charsStr.indexOf( ch ) >= 0) ? ch : replace );

		return sb.toString();
	}

	/** Entferne ein Zeichen
	 * Das entfernbare Zeichen darf undefiniert sein (0, null, leer, ...).
	 * @return Ein String ohne das Zeichen! */
	public static String removeChar( final char ch, final String s ) {
		Err.ifNull( s );

		final StringBuffer sb = new StringBuffer( s.length() );

		for(final char sc : s.toCharArray())
			if(ch != sc) sb.append( sc );

		return sb.toString();
	}

	/** Entferne Zeichen, die in der gegebenen Charakter-Zeichen-Liste enthalten sind.
	 * @return Ein String der Zeichen, die in der gegebenen Liste nicht enthalten sind */
	public static String removeChars( final char[] chars, final String s ) {
		Err.ifNull( chars, s );
		final StringBuffer sb = new StringBuffer( s.length() );

		final String charsStr = new String( chars );

		for(final char ch : s.toCharArray())
			if(charsStr.indexOf( ch ) < 0) sb.append( ch );

		return sb.toString();
	}

	// ----------

	/**
	 * Einen Zeichenbereich heraus schneiden
	 * @param start Position
	 * @param lengthRight Anzahl der Zeichen.
	 */
	public static String cut( final int start, final int lengthRight, final String s ) {
		Err.ifNull( s, start );

		if(start < 0) Err.ifToBig( -start, lengthRight );
		if(start > 0) Err.ifToSmall( -start, lengthRight );
		Err.ifToSmall( Math.abs( start ), s.length() );
		if(start < 0) Err.ifToSmall( -start + -lengthRight - (lengthRight == 0 ? 0 : 1), s.length() );
		if(start > 0) Err.ifToSmall( start + lengthRight - (lengthRight == 0 ? 0 : 1), s.length() );

		// Positions are 1-based, and a negative start counts from the end, so -1 is the last char.
		// For "abcdef", start -1 gives from 6.
		final int from = start < 0 ? (s.length() + start + 1) : start;
		// A negative lengthRight takes chars that end at start and run left. For "abcdef", start 5
		// and length -2 give from 5 and to 4, so substring(3, 5) = "de". Start 2 with length 3
		// gives "bcd". A length of 0 always yields "".
		final int to = from + lengthRight + (lengthRight < 0 ? 1 : -1);

		return lengthRight == 0 ? "" : s.substring( to < from ? (to - 1) : from - 1, to < from ? from : to );
	}

	/**
	 * Eine Zeichenkette links oder rechts von einer Position herausschneiden
	 * @param start Position
	 * @param toLeft true = linken Teil bis einschließlich Position, false = rechten Teil ab Position
	 */
	public static String cut( final int start, final boolean toLeft, final String s ) {
		Err.ifNull( s );
		Err.ifToSmall( Math.abs( start ), s.length() );

		// This uses the same 1-based positions as the other cut, and both parts include the
		// position. For "abcdef", start 3 gives "abc" or "cdef", and start -2 gives "abcde" or
		// "ef".
		final int from = start < 0 ? s.length() + start + 1 : start;

		return toLeft ? s.substring( 0, from ) : s.substring( from - 1 );
	}

	// ----------

	/** Gets the Char at the position in the given string
	 * @param pos Point to the char. Negative value will beginn from the end!
	 * @return the char */
	public static char charAtPosition( final int pos, final String s ) {
		Err.ifEmpty( s );
		Err.ifOutOfBounds( -s.length(), s.length(), pos );
		// pos 1 is the first char and -1 the last.
		return pos < 0 ? s.charAt( s.length() + pos ) : s.charAt( pos - 1 );
	}

	// ----------

	/** Bis zum Zeichen
	 * @param last <b>true</b>: Text endet beim LETZTEN gefundenen Zeichen aus chars, <b>false</b>: beim ersten */
	public static String to( final char[] chars, final boolean last, final String s ) {
		Err.ifNull( chars, s );
		Err.ifToSmall( 1, chars.length );

		final String charsStr = new String( chars );

		if(last) {
			for(int p = s.length() - 1; p >= 0; p--)
				if(charsStr.indexOf( s.charAt( p ) ) > -1) return FilterString.cut( p + 1, true, s );
			return s;
		}
		for(int p = 0; p <= s.length() - 1; p++)
			if(charsStr.indexOf( s.charAt( p ) ) > -1) return FilterString.cut( p + 1, true, s );
		return s;
	}

	/** Bis (einschließlich) der Zeichenfolge
	 * @param last <b>true</b>: Text endet beim LETZTEN Vorkommen von search, <b>false</b>: beim ersten */
	public static String to( final String search, final boolean last, final String text ) {
		Err.ifNull( text );
		Err.ifEmpty( search );
		if(last) {
			// Scanning p down from the end, the first p with a match at or after it is the start
			// of the last occurrence. The result includes the match, so "a", last, "abcab" gives
			// "abca".
			for(int p = text.length() - 1; p >= 0; p--)
				if(text.indexOf( search, p ) > -1) return FilterString.cut( p + search.length(), true, text );
			return text;
		}
		final int i = text.indexOf( search );
		if(i >= 0) return FilterString.cut( i + search.length(), true, text );
		return text;
	}

	// ----------

	/** Ab (einschließlich) der Zeichenfolge
	 * @param last true: Text beginnt beim LETZTEN Vorkommen von search, false: beim ersten */
	public static String from( final String search, final boolean last, final String text ) {
		Err.ifNull( search, text );
		Err.ifToSmall( 1, search.length() );

		if(last) {
			int pos = -1;
			int tmp = -1;
			boolean min1 = false;
			// Restarting at tmp + 1 lets overlapping matches count, so pos ends at the last start.
			// "aa" in "aaa" gives pos 1 and the result "aa".
			for(int start = 0; (tmp = text.indexOf( search, start )) > -1; start = tmp + 1) {
				min1 = true;
				pos = tmp;
			}
			// cut(pos + 1, false) equals substring(pos), so the match stays at the front of the
			// result.
			return !min1 ? text : FilterString.cut( pos + 1, false, text );
		}

		final int pos = text.indexOf( search ); // von vorne
		return pos < 0 ? text : FilterString.cut( pos + 1, false, text );
	}

	// ----------

	/**
	 * Alle gegebenen Charakter vorne und/oder hinten entfernen.
	 *
	 * @return {String} Ohne die gegeben Zeichen vorne und hinten.
	 */
	public static String trim( final String s, final char[] chars, final boolean left, final boolean right ) {
		int posl = 0;
		// An empty s gives posr -1 and an empty result.
		int posr = s.length() - 1;

		if(left) {
			// The left loop stops one short of posr. With only left set, a string made entirely of
			// trim chars keeps its last char: "xxx" gives "x". With right set as well the result
			// can become empty.
			while(posl < posr && FilterString.isIn( s.charAt( posl ), chars ))
				posl++;
		}
		if(right) {
			while(posr >= posl && FilterString.isIn( s.charAt( posr ), chars ))
				posr--;
		}

		return s.substring( posl, posr + 1 );
	}

	public static boolean isIn( final char c, final char[] search ) {
		for(final char s : search)
			if(s == c) return true;
		return false;
	}

	public static String trimToASCII( final String s ) {
		Err.ifNull( s );

		final StringBuilder sb = new StringBuilder();
		// Every char below 256 is kept, so Latin-1 letters such as ä and ß survive. Only higher
		// code units are dropped.
		for(final char c : s.toCharArray())
			if(c < 256) sb.append( c );

		return sb.toString();
	}

	public static String trim( final String s ) {
		Err.ifNull( s );
		return s.trim();
	}

	// ----------

	/** Ersetze ein Zeichen oder String in einem String
	 * Ohne reguläere Ausdrücke
	 *
	 * @param s String in welchem ersetzt werden soll!
	 */
	public static String replace( final String search, final String replacement, final String s ) {
		Err.ifNull( search, replacement, s );
		return s.replace( search, replacement );
	}

	// ----------

	public static String between( final String left, final String right, final String s ) {
		return FilterString.between( left, right, 1, s );
	}

	/** Einen String extrahieren, der links und rechts von Zeichenfolgen markiert ist.
	 *
	 * @throws StringIndexOutOfBoundsException
	 *
	 * @param left Linke Begrenzung
	 * @param right Rechte Begrenzung
	 * @param nr Welchen String sollen wir suchen
	 * @param s String, in welchem die Kombination begrenzter Zeichenfolgen gesucht werden soll.
	 * @return Der String zwischen den begrenzenden Zeichenfolgen.
	 */
	public static String between( final String left, final String right, final int nr, final String s ) {
		int nrPos = 0;
		int start = -1;
		while(nrPos < nr) {
			// Each search resumes one char after the previous hit, so overlapping occurrences of
			// left count toward nr. nr is 1-based.
			start = s.indexOf( left, start + 1 );
			if(start == -1) throw new StringIndexOutOfBoundsException( "Left delimiter number " + nr + " not found: " + left );
			nrPos++;
		} // end while
		start += left.length();
		int end = s.indexOf( right, start );
		// Without a right delimiter, the result runs to the end of s.
		if(end == -1) end = s.length();

		return s.substring( start, end );
	}

	// ----------

	/**
	 * Wird der String zu lang, bleibt vom Anfang nur so viel,
	 * dass er genau die gewünschte Länge hat.
	 *
	 * Der String selbst wird zurückgegeben, wenn er kürzer oder gleich lang ist.
	 *
	 * @param s {String} Zu prüfender String
	 * @param maxLength {int} Maximale Länge
	 */
	public static String limit( final int maxLength, final String s ) {
		// Within the limit s itself is returned, otherwise its first maxLength chars.
		return s.length() > maxLength ? FilterString.cut( maxLength, true, s ) : s;
	}

	// ==========

	/**
	 * Finde den überstehenden rechten Teil eines Strings
	 */
	public static String right( final int len, final String s ) {
		// A len longer than s yields all of s.
		int start = s.length() - len;
		if(start < 0) start = 0;
		return s.substring( start );
	}

	public static String right( final String start, final String s ) {
		if(!s.contains( start )) return "";
		// The result starts at the last occurrence and includes it. It is "" when start is absent.
		final int from = s.lastIndexOf( start );
		if(from == -1) return "";
		return s.substring( from );
	}

	// ----------

	/**
	 * Schneidet ein überstehendes char 0x0A (Zeilenvorschub) vom String ab.
	 */
	public static String removeTrailingLF( final String s ) {
		// Only one trailing char 10 ('\n') is removed, and a '\r' before it stays. null is
		// returned as is.
		if(s != null && s.length() >= 1 && s.charAt( s.length() - 1 ) == 10)
			return s.substring( 0, s.length() - 1 );
		return s;
	}

	// ----------

	/**
	 * Liefert alle Zeichen von links, die in den gegebenen Zeichen vorkommen.
	 * @return Ein Teil-String der Original-Strings mit den gewünschten Anfangs-Zeichen.
	 */
	public static String matchingLeft( final String chars, final String s ) {
		int end = -1;
		for(final char c : s.toCharArray())
			if(chars.indexOf( c ) <= -1) return s.substring( 0, end + 1 );
			else end++;
		return s;
	}

	// ----------

	/**
	 * Entferne Zeilen, die aus nicht-sichtbaren Zeichen bestehen
	 */
	public static String removeEmptyLines( final String text ) {
		final StringBuilder sb = new StringBuilder();
		final I_List<String> lines = ConvString.toLines( text );

		for(String line : lines) {
			// Kept lines are trimmed as well, and the final '\n' is dropped.
			line = line.trim();
			if(line.length() > 0) sb.append( line + '\n' );
		}

		if(sb.length() > 0) sb.deleteCharAt( sb.length() - 1 );
		return sb.toString();
	}

	// ----------

	public static String trimNewLines( final String s, final boolean left, final boolean right ) {
		int posl = 0;
		int posr = s.length() - 1;

		if(left) {
			// As in trim, left alone keeps the last char even when it is '\n'.
			while(posl < posr && s.charAt( posl ) == '\n')
				posl++;
		}
		if(right) {
			while(posr >= posl && s.charAt( posr ) == '\n')
				posr--;
		}

		return s.substring( posl, posr + 1 );
	}

	public static String trimSpace( final String s, final boolean left, final boolean right ) {
		int posl = 0;
		int posr = s.length() - 1;

		if(left) {
			// As in trim, left alone keeps the last char even when it is a space.
			while(posl < posr && s.charAt( posl ) == ' ')
				posl++;
		}
		if(right) {
			while(posr >= posl && s.charAt( posr ) == ' ')
				posr--;
		}

		return s.substring( posl, posr + 1 );
	}


}
