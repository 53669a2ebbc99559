/*
 * Static string helpers that repeat a character or string, insert text at a 1-based or
 * end-relative position, replace a character by a string, capitalize text, and strip one quote
 * from each end.
 */
package de.mn77.base.data;

import de.mn77.base.error.Err;
import de.mn77.base.error.Warning;

public class Lib_String {

	public static String sequence(final char c, final long width) {
		Warning.ifOver(10000, width);
		Err.ifToSmall(0, width);

		final StringBuffer result = new StringBuffer();

		for(int i = 0; i < width; i++)
			result.append(c);

		return result.toString();
	}

	/**
	 * Like sequence, but accepts strings
	 */
	public static String sequence(final String s, final long count) {
		StringBuffer sb = new StringBuffer();
		// Unlike the char version, no bounds are checked here, so a count of zero or below gives
		// an empty string.
		for(int i = 0; i < count; i++)
			sb.append(s);
		return sb.toString();
	}

	public static String insert(final String insertion, int pos, final String base) {
		Err.ifNull(insertion, base);
		Err.ifEqual(0, pos);
		Err.ifOutOfBounds(base.length() + 1, pos);

		// Negative positions count from the end, so on "abc" -1 becomes 3 and appends. Positive
		// ones are 1-based, so 2 becomes index 1, giving "a" + insertion + "bc".
		if(pos < 0) {
			pos = base.length() + pos + 1;
		}
		else {
			pos--;
		}
		return base.substring(0, pos) + insertion + base.substring(pos);
	}

	/** Ersetzt jeden Treffer eines Buchstaben im String durch einen neuen String */
	public static String replace(final String base, final char replace, final String with) {
		Err.ifNull(base, with);
		final char[] ca = base.toCharArray();
		final StringBuilder sb = new StringBuilder();
		for(final char c : ca)
			if(c == replace) sb.append(with);
			else sb.append(c);
		return sb.toString();
	}


	public static String capitalizeWords(final String s) {
		char[] ca = s.toCharArray();
		Character current;
		// Starting with a space uppercases a leading letter; any non-letter starts a word, so
		// "o'neil" becomes "O'Neil".
		Character last = ' ';
		int pos = 0;

		while(pos >= 0 && pos < ca.length) {
			current = ca[pos];
			if(Character.isLetter(current) && !Character.isLetter(last)) ca[pos] = Character.toUpperCase(ca[pos]);
			pos++;
			last = current;
		}
		return new String(ca);
	}

	public static String capitalize(final String s) {
		if(s.length() == 0) return s;
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	public static String unquote(String s) {
		// Each end is checked on its own, so "\"abc" only loses its leading quote.
		if(s.startsWith("\"")) s = s.substring(1);
		if(s.endsWith("\"")) s = s.substring(0, s.length() - 1);
		return s;
	}
}
