package org.dortedor.tools;

import org.dortedor.core.Call;
import org.dortedor.error.DebugInfo;

public class Lib_Prio {
	/**
	 * True only when a following call exists, the current call has a method and the next call
	 * ranks strictly higher. Equal ranks give false.
	 */
	public static boolean streamPrio(final Call c, final Call next) {
		if(next == null || c.method == null) return false;
		if(next.prio > c.prio) return true;
		return false;
	}


	/**
	 * Maps an operator token to its rank. Names get 99 and unknown tokens get 0. The token must
	 * not be empty, because charAt(0) throws on an empty string.
	 */
	public static byte streamPrio(final String op, final DebugInfo debug) {
		final char first = op.charAt(0);
		// Names are not operators
		if("abcdefghijklmnopqrstuvwxyz?@:ABCDEFGHIJKLMNOPQRSTUVWXYZ_".indexOf(first) >= 0) return 99;

		// Unmatched tokens fall through to the longer variants and finally to 0
		switch(op.length()) {
			case 1:
				switch(first) {
					case '|': // lOr - Binary OR
						return 21;
					case '^': // lXOr - Binary XOR (eXclusive OR)
						return 22;
					case '&':
						return 23;
					case '<':
					case '>':
						return 15; // Arithmetic Comparisons
					case '+':
					case '-':
						return 32;
					case '!':
					case '~':
						return 60;
					case '*':
					case '/': // Divide with Float Result
					case '%':
						return 33;
					// Fuzzy Match
					case '≈':
						return 30;
				}
			case 2:
				switch(op) {
					case "++":
					case "--":
					case "**":
					case "//":
						return 50; // Postfix: x++ x-- x** x//
					case "||":
						return 11; // Logical OR (a||b || a||b||c)
					case "^^":
						return 12; // Logical XOR (a^^b || a^^b^^c)
					case "&&":
						return 13; // Logical AND (a&&b || a&&b&&c)
					// Logical Comparisons
					case "<>": // SQL
						return 14; // X!=Y "null-safe"
					case "==": // X==Y
					case "!=": // X!=Y
						return 14;
					case ">=":
					case "<=":
						return 15; // Arithmetic Comparisons
					case "<<":
					case ">>":
						return 31;
					case "/~":
						return 33;
					case "=!":
						// This gets the same rank as a name.
						return 99;
					// Calculation and Assignment:
					case "+=":
					case "-=":
						return 43;
					case "*=":
					case "/=":
					case "%=":
						return 44;
					case "^=":
						return 41; // Bitwise
					case "&=":
						return 42; // Bitwise
					case "|=":
						return 40; // Bitwise
					case "->":
						// 1 is the lowest rank given to any matched operator.
						return 1; // Method calls
				}
			case 3:
				switch(op) {
					case "++=":
					case "--=":
					case "**=":
					case "//=":
					case "=++":
					case "=--":
					case "=**":
					case "=//":
						return 50;
					case "!||":
						return 11;
					case "!^^":
						return 12;
					case "!&&":
						return 13;
					case "&&=":
						return 42; // Bitwise assignment
					case "^^=":
						return 41; // Bitwise assignment
					case "||=":
						return 40; // Bitwise assignment
					case "==~":
					case "!=~":
					case "===":
					case "!==": // controversial
						return 14;
					case "<<=":
					case "=<<":
						return 31;
					case ">>=":
					case "=>>":
						return 31;
				}
		}

		return 0;
	}
}
