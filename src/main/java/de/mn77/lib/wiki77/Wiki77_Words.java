/*
 * Collects the distinct search words of a wiki text. Each line is cut into words and stray edge
 * characters are trimmed. Every word of two or more characters is stored in lower case. Mixed-case
 * words and words joined by underscore or hyphen are split again in hard mode, so their parts are
 * stored too. The page name is added unchanged.
 */
package de.mn77.lib.wiki77;

import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;

import java.util.ArrayList;
import java.util.HashSet;

public class Wiki77_Words {
	/**
	 * These characters are allowed inside a word only when splitting is not hard. So "foo_bar"
	 * first stays one word and is later split into "foo" and "bar".
	 */
	private final String	WORD_SPECIAL_CHARS	= "_-";
	StringBuilder			output				= new StringBuilder();


	public String[] parse(final String wikiname, final String wiki) {
		final ArrayList<String> lines = Lib_Wiki77.parseLines(wiki);
		final HashSet<String> words = new HashSet<>();

		for(final String line : lines)
			this.parseLine(words, line, false);

		// The page name is added as given, not lower-cased, and the set drops it if it is already
		// present.
		words.add(wikiname);

		return words.toArray(new String[words.size()]);
	}

	private void parseLine(final HashSet<String> words, String line, final boolean hard) {
		line = line.trim();
		final I_List<String> parts = this.split(line, hard);

		for(String part : parts) {
			part = this.trim(part);
			if(part.length() > 1)
				if(!this.isNumber(part)) {
					words.add(part.toLowerCase());

					// All-upper words such as "HTML" are skipped, since hard mode would cut them
					// letter by letter. "WikiName" splits into "Wiki" and "Name", and the
					// recursive call stores them as "wiki" and "name".
					if(!part.equals(part.toUpperCase()))
						if(this.split(part, true).size() > 1)
							this.parseLine(words, part, true);
				}
		}
	}

	private boolean isNumber(final String s) {
		try {
			Integer.parseInt(s);
			return true;
		}
		catch(final NumberFormatException e) {
			return false;
		}
	}

	private I_List<String> split(final String s, final boolean hard) {
		final I_List<String> result = new MList<>();
		if(s.length() == 0) return result;

		int wordStart = -1;
		for(int idx = 0; idx < s.length(); idx++) {
			final char c = s.charAt(idx);

			if(wordStart >= 0) {
				boolean isOk = this.isInWordChar(c, hard);

				if(hard && isOk)
					if((c >= 'A' && c <= 'Z') || (c >= 'À' && c <= 'Ý')) {
						final String newWord = s.substring(wordStart, idx);
						result.add(newWord);
						wordStart = idx;
					}

				if(!isOk) {
					final String newWord = s.substring(wordStart, idx);
					result.add(newWord);
					wordStart = -1;
				}
			}
			else {
				final boolean isOk = !this.toRemove(c, true);
				if(isOk) wordStart = idx;
			}
		}

		if(wordStart > -1) {
			final String newWord = s.substring(wordStart);
			result.add(newWord);
		}

		return result;
	}

	private String trim(final String s) {
		int left = 0;
		int right = s.length() - 1;

		// This loop stops at left == right, so it always leaves at least one character. The right
		// loop may still remove that character, which gives an empty string.
		for(; left < right; left++) {
			final char c = s.charAt(left);
			if(!this.toRemove(c, true)) break;
		}

		for(; right >= left; right--) {
			final char c = s.charAt(right);
			if(!this.toRemove(c, false)) break;
		}

		return s.substring(left, right + 1);
	}

	private boolean toRemove(final char c, final boolean left) {
		if((left && c >= '0' && c <= '9') || c < '0') return true;
		if(c > '9' && c < 'A')   return true;
		if(c > 'Z' && c < 'a')   return true;
		if(c > 'z' && c < 'À')   return true;
		if(c > 'ÿ')               return true;
		return false;
	}

	private boolean isInWordChar(final char c, final boolean hard) {
		if(hard && c >= '0' && c <= '9') return false;
		if(!this.toRemove(c, false)) return true;
		if(hard)                       return false;
		if(this.WORD_SPECIAL_CHARS.indexOf(c) > -1) return true;
		return false;
	}
}
