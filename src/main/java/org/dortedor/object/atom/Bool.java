/*
 * Truth values kept as two shared objects, TRUE and FALSE, which getObject picks from a Java
 * boolean, so no other Bool is made here. call3 answers negation with no argument and the six
 * logic operators, each taking one Bool argument through logic. nand, nor and xnor reuse AND, OR
 * and XOR with the negate flag set. Size comparison goes through the numeric form, length through
 * the printed form, and compareTo3 orders false before true.
 */
package org.dortedor.object.atom;

import de.mn77.base.error.Err;

import org.dortedor.core.COMPARE;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.tools.ATOMIC;
import org.dortedor.tools.Lib_AtomConv;

/**
 * Truth value. There are only the two objects TRUE and FALSE.
 */
public class Bool extends A_Atomic {

	public static final Bool TRUE  = new Bool(true);
	public static final Bool FALSE = new Bool(false);

	private final boolean value;

	/**
	 * Private, so every Bool comes from TRUE or FALSE via getObject.
	 */
	private Bool(final boolean val) {
		this.value = val;
	}

	public static Bool getObject(final boolean b) {
		return b ? Bool.TRUE : Bool.FALSE;
	}

	private enum LOGIC {
		AND, OR, XOR
	}

	@Override
	protected ObjectCallResult call3(final CallRuntime cr, final String method) {
		switch(method) {
			case "!":
			case "not":
			case "neg":
				cr.args();
				return stdResult(Bool.getObject(!this.value));

			case "&&":
			case "and":
				return stdResult(this.logic(cr, LOGIC.AND, false));
			case "||":
			case "or":
				return stdResult(this.logic(cr, LOGIC.OR, false));
			case "^^":
			case "xor":
				return stdResult(this.logic(cr, LOGIC.XOR, false));
			case "!&&":
			case "nand":
				return stdResult(this.logic(cr, LOGIC.AND, true));
			case "!||":
			case "nor":
				return stdResult(this.logic(cr, LOGIC.OR, true));
			case "!^^":
			case "xnor":
				return stdResult(this.logic(cr, LOGIC.XOR, true));

			// Names not listed give null, as Char and Nil do for names they do not handle.
			default:
				return null;
		}
	}

	@Override
	public I_AtomicValue convertTo(final CallRuntime cr, final ATOMIC to) {
		return Lib_AtomConv.convert(cr, ATOMIC.BOOL, to, this, this.getValue());
	}

	@Override
	public Boolean getValue() {
		return this.value;
	}

	@Override
	public Integer compareTo3(final I_AtomicValue o) {
		if(o instanceof Bool)
			return Boolean.compare(this.value, ((Bool)o).value);
		return null;
	}

	@Override
	public String toStringExt(final CallRuntime cr) {
		return this.toString();
	}

	@Override
	public String toString() {
		return this.value ? "true" : "false";
	}

	/**
	 * Compared as the number 1 (true) or 0 (false), as A_Number compares with a Bool.
	 */
	@Override
	protected Bool comparison(final CallRuntime cr, final COMPARE m) {
		return new Int(this.value ? 1 : 0).comparison(cr, m);
	}

	/**
	 * Length of the printed value: 4 for true, 5 for false.
	 */
	@Override
	protected Int length(final CallRuntime cr) {
		return new Int(this.toString().length());
	}

	private Bool logic(final CallRuntime cr, final LOGIC op, final boolean negate) {
		// The one argument is requested as a Bool through cr.args, which the cast then relies on.
		final Bool arg = (Bool)cr.args(this, Bool.class)[0];
		boolean result;
		switch(op) {
			case AND:
				result = this.value && arg.value;
				break;
			case OR:
				result = this.value || arg.value;
				break;
			case XOR:
				result = this.value ^ arg.value;
				break;
			default:
				throw Err.impossible(op);
		}
		// result != negate flips the outcome only when negate is set: true nand true first
		// computes AND as true, then true != true gives FALSE.
		return Bool.getObject(result != negate);
	}

}
