package org.dortedor.object.atom;

import org.dortedor.core.COMPARE;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.CodeError;
import org.dortedor.object.I_Object;
import org.dortedor.tools.ATOMIC;
import org.dortedor.tools.Lib_AtomConv;

/**
 * The absent value. There is only the one object NIL.
 */
public class Nil extends A_Atomic {

	public static final Nil NIL = new Nil();


	private Nil() {}


	/**
	 * Integer arithmetic with Nil (only + and * accept it), where Nil counts as 0: n + nil gives n,
	 * n * nil gives 0.
	 */
	public static I_Object arithmetic(final CallRuntime cr, final A_Number.NOP1 op, final A_Number value) {
		switch(op) {
			case ADD:
				return value;
			case MUL:
				return new Int(0);
			default:
				throw new CodeError(cr, "Invalid arithmetic with Nil", value + " " + op + " nil");
		}
	}


	@Override
	protected ObjectCallResult call3(final CallRuntime cr, final String method) {
		return null;
	}

	/**
	 * Nil becomes "nil" as Str, false as Bool and 0 as any number.
	 */
	@Override
	public I_AtomicValue convertTo(final CallRuntime cr, final ATOMIC to) {
		switch(to) {
			case STR:
				return new Str(this.toString());
			case BOOL:
				return Bool.FALSE;
			case CHAR:
				throw new CodeError(cr, "Invalid conversion", "Nil can't become a Char");
			default:
				return Lib_AtomConv.convert(cr, ATOMIC.INT, to, new Int(0), 0);
		}
	}

	@Override
	public Object getValue() {
		return null;
	}

	@Override
	public Integer compareTo3(final I_AtomicValue o) {
		return o instanceof Nil ? 0 : null;
	}

	@Override
	public String toStringExt(final CallRuntime cr) {
		return this.toString();
	}

	@Override
	public String toString() {
		return "nil";
	}


	@Override
	protected Bool comparison(final CallRuntime cr, final COMPARE m) {
		throw new CodeError(cr, "Invalid comparison", "Nil has no order, so it can't be compared by size");
	}

	@Override
	protected Int length(final CallRuntime cr) {
		return new Int(0);
	}

}
