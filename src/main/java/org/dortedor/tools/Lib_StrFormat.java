package org.dortedor.tools;

import de.mn77.base.data.Lib_String;
import de.mn77.base.data.group.Group2;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.A_Number;

/**
 * Placeholders for Str.fill: "{" [align] ["0"] [width] ["." decimals] "}", e.g. "{}", "{5}",
 * "{<8}", "{^10}", "{05}", "{.2}", "{>8.3}".
 * Align is '<' (left), '>' (right) or '^' (center); numbers are right-aligned by default, other
 * values left-aligned. "0" pads a number with zeros after its sign. A '{' that does not start such
 * a placeholder is plain text.
 */
public class Lib_StrFormat {

	/**
	 * Returns the part of s that starts at pos: either a placeholder (o1 = true) or the plain text
	 * up to the next placeholder or the end (o1 = false).
	 */
	public static Group2<Boolean, String> getNext(final String s, final int pos) {
		final int len = Lib_StrFormat.placeholderLength(s, pos);
		if(len > 0)
			return new Group2<>(true, s.substring(pos, pos + len));

		int end = pos + 1;
		while(end < s.length() && Lib_StrFormat.placeholderLength(s, end) == 0)
			end++;
		return new Group2<>(false, s.substring(pos, end));
	}

	/**
	 * Formats the argument as the placeholder tells.
	 */
	public static String format(final CallRuntime cr, final String placeholder, final I_Object arg) {
		final String spec = placeholder.substring(1, placeholder.length() - 1);
		int p = 0;
		char align = 0;
		boolean zero = false;

		if(p < spec.length() && "<>^".indexOf(spec.charAt(p)) >= 0)
			align = spec.charAt(p++);
		if(p < spec.length() && spec.charAt(p) == '0') {
			zero = true;
			p++;
		}
		int width = 0;
		while(p < spec.length() && Character.isDigit(spec.charAt(p)))
			width = width * 10 + spec.charAt(p++) - '0';
		int decimals = -1;
		if(p < spec.length() && spec.charAt(p) == '.') {
			p++;
			decimals = 0;
			while(p < spec.length())
				decimals = decimals * 10 + spec.charAt(p++) - '0';
		}

		final boolean number = arg instanceof A_Number;
		String text;
		if(number && decimals >= 0) {
			final double d = Lib_Convert.getDoubleValue(cr, arg);
			text = BigDecimal.valueOf(d).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
		}
		else
			text = Lib_Convert.getStringValue(cr, arg);

		if(align == 0)
			align = number ? '>' : '<';
		final int fill = width - text.length();
		if(fill <= 0)
			return text;

		switch(align) {
			case '<':
				return text + Lib_String.sequence(' ', fill);
			case '^':
				return Lib_String.sequence(' ', fill / 2) + text + Lib_String.sequence(' ', fill - fill / 2);
			default:
				if(zero && number) {
					final boolean minus = text.startsWith("-");
					return (minus ? "-" : "") + Lib_String.sequence('0', fill) + (minus ? text.substring(1) : text);
				}
				return Lib_String.sequence(' ', fill) + text;
		}
	}

	/**
	 * Length of the placeholder that starts at pos, or 0 if none starts there.
	 */
	private static int placeholderLength(final String s, final int pos) {
		if(s.charAt(pos) != '{')
			return 0;
		int p = pos + 1;
		if(p < s.length() && "<>^".indexOf(s.charAt(p)) >= 0)
			p++;
		while(p < s.length() && Character.isDigit(s.charAt(p)))
			p++;
		if(p < s.length() && s.charAt(p) == '.') {
			p++;
			final int start = p;
			while(p < s.length() && Character.isDigit(s.charAt(p)))
				p++;
			if(p == start)
				return 0;
		}
		if(p < s.length() && s.charAt(p) == '}')
			return p - pos + 1;
		return 0;
	}

}
