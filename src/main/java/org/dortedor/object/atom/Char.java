/*
 * A single UTF-16 unit as an immutable atom. Tests and case changes work on the char itself
 * through Character. add, multi, changeChar, get, pull, select and update wrap the char in a
 * one-char Str with toStr and hand the call to Str, so they give Str results. Comparison by size
 * reads the argument as text, and compareTo3 orders only against another Char.
 */
package org.dortedor.object.atom;

import de.mn77.base.error.Err;

import org.dortedor.core.COMPARE;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.I_Object;
import org.dortedor.object.struct.JMo_List;
import org.dortedor.tools.ATOMIC;
import org.dortedor.tools.Lib_AtomConv;
import org.dortedor.tools.Lib_Convert;

/**
 * Immutable single character (one UTF-16 unit). Text operations that can give more than one char
 * work as on a Str of length 1 and give a Str.
 */
public class Char extends A_Chars implements I_Atomic {

	private final char value;

	public Char(final char val) {
		this.value = val;
	}

	@Override
	protected ObjectCallResult call4(final CallRuntime cr, final String method) {
		// Char answers no names beyond those in A_Chars, so every other name gives null.
		return null;
	}

	@Override
	public I_AtomicValue convertTo(final CallRuntime cr, final ATOMIC to) {
		return Lib_AtomConv.convert(cr, ATOMIC.CHAR, to, this, this.getValue());
	}

	@Override
	public Character getValue() {
		return this.value;
	}

	@Override
	public Integer compareTo3(final I_AtomicValue o) {
		if(o instanceof Char)
			return Character.compare(this.value, ((Char)o).value);
		return null;
	}

	/**
	 * In quotes, with newline, tab and single quote escaped.
	 */
	@Override
	public String toStringExt(final CallRuntime cr) {
		switch(this.value) {
			case '\n':
				return "'\\n'";
			case '\t':
				return "'\\t'";
			case '\'':
				return "'\\''";
			default:
				return "'" + this.value + "'";
		}
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	/**
	 * Compared as text with any A_Chars, so 'b' > "abc".
	 */
	@Override
	protected Bool comparison(final CallRuntime cr, final COMPARE m) {
		final I_Object o = cr.args(this, A_Chars.class)[0];
		// String.compareTo decides at the first differing unit and otherwise by length, so 'a' is
		// less than "ab".
		final int c = this.toString().compareTo(Lib_Convert.getStringValue(cr, o));
		switch(m) {
			case G:
				return Bool.getObject(c > 0);
			case L:
				return Bool.getObject(c < 0);
			case GE:
				return Bool.getObject(c >= 0);
			case LE:
				return Bool.getObject(c <= 0);
			default:
				throw Err.impossible(m);
		}
	}

	@Override
	protected Str add(final CallRuntime cr) {
		// Str.add appends the string form of each argument, so 'a' + "bc" gives the Str "abc".
		return this.toStr().add(cr);
	}

	@Override
	protected Str multi(final CallRuntime cr) {
		return this.toStr().multi(cr);
	}

	@Override
	protected Char caseUp(final CallRuntime cr) {
		cr.args();
		// Character.toUpperCase maps one unit to one unit, so 'ß' stays 'ß' here, while Str.caseUp
		// would give "SS".
		return new Char(Character.toUpperCase(this.value));
	}

	@Override
	protected Char caseDown(final CallRuntime cr) {
		cr.args();
		return new Char(Character.toLowerCase(this.value));
	}

	@Override
	protected Str changeChar(final CallRuntime cr) {
		return this.toStr().changeChar(cr);
	}

	@Override
	protected I_Object charAt(final CallRuntime cr, final boolean lazy) {
		return this.toStr().charAt(cr, lazy);
	}

	@Override
	protected JMo_List select(final CallRuntime cr, final boolean lazy) {
		return this.toStr().select(cr, lazy);
	}

	@Override
	protected Str update(final CallRuntime cr, final boolean lazy) {
		return this.toStr().update(cr, lazy);
	}

	@Override
	protected boolean charsIsBlank() {
		return Character.isWhitespace(this.value);
	}

	@Override
	protected boolean charsIsCaseUp() {
		return Character.isUpperCase(this.value);
	}

	@Override
	protected boolean charsIsCaseDown() {
		return Character.isLowerCase(this.value);
	}

	@Override
	protected boolean charsIsNumber() {
		// Character.isDigit accepts any Unicode decimal digit, not only 0 to 9.
		return Character.isDigit(this.value);
	}

	private Str toStr() {
		// Each delegating call builds a fresh one-char Str, e.g. 'x' becomes "x".
		return new Str(String.valueOf(this.value));
	}

}
