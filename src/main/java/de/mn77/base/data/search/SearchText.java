/*
 * Finds text in a string: regex matches as rows of start, end and matched text, 1-based positions
 * of a literal substring, the positions of several substrings merged into one sorted table, the
 * earliest of several characters, and the count of one character.
 */
package de.mn77.base.data.search;

import de.mn77.base.data.struct.I_Sequence;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.data.struct.table.type.TypeTable2;
import de.mn77.base.data.struct.table.type.TypeTable3;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchText {

	public static TypeTable3<Integer, Integer, String> search( final String text, final String regex ) {
		final TypeTable3<Integer, Integer, String> result = new TypeTable3<>( Integer.class, Integer.class, String.class );
		final Pattern p = Pattern.compile( regex );
		final Matcher matcher = p.matcher( text );

		// Start is 0-based and end exclusive, as Matcher reports them, unlike the 1-based
		// positions below; for "a1b22" with "\\d+" the rows are (1,2,"1") and (3,5,"22").
		while( matcher.find() )
			result.add( matcher.start(), matcher.end(), matcher.group() );

		return result;
	}

	public static I_Sequence<Integer> positions( final String text, final String search ) {
		final I_List<Integer> result = new MList<>();
		int pos = -1;

		// Restarting one past the last hit also finds overlapping matches, and the +1 makes
		// positions 1-based: "aaa" searched for "aa" gives 1 and 2.
		while( ( pos = text.indexOf( search, pos + 1 ) ) > -1 )
			result.add( pos + 1 );

		return result;
	}

	public static TypeTable2<Integer, String> positionsMulti( final String text, final String... search ) {
		final TypeTable2<Integer, String> result = new TypeTable2<>( Integer.class, String.class );
		for( final String s : search ) {
			final I_Sequence<Integer> pos = SearchText.positions( text, s );
			for( final Integer i : pos )
				result.add( i, s );
		}
		// Rows are collected one search string after the other, then sorted with column order 1,
		// 2.
		result.sort( 1, 2 );
		return result;
	}


	public static int search( final char[] chars, final String s, final int offsetPos ) {
		int res = -1;

		for( final char c : chars ) {
			// offsetPos is 1-based; the smallest index over all chars is kept and returned
			// 1-based, or 0 if none is found: chars b and c in "abcab" from 1 give 2.
			final int idx = s.indexOf( c, offsetPos - 1 );
			if( idx > -1 )
				if( res == -1 || res > idx )
					res = idx;
		}

		return res + 1;
	}

	/**
	 * @param s
	 *            Der String, in dem gezaehlt wird
	 * @param c
	 *            Das Zeichen dessen haeufigkeit man wissen will
	 */
	public static int countChar( final String s, final char c ) {
		int result = 0;

		for( final char sc : s.toCharArray() )
			if( sc == c )
				result++;

		return result;
	}
}
