package org.dortedor.object.atom;

import java.util.Objects;

import org.dortedor.core.COMPARE;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_Object;
import org.dortedor.tools.ATOMIC;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Exec;

/**
 * Base of the atomic values: Bool, Nil, the numbers, Char and Str.
 * Shared methods are answered here, any other name goes to call3 in the subclass.
 */
public abstract class A_Atomic extends A_Object implements I_Atomic, I_AtomicValue {

	@Override
	public void init(final CallRuntime cr) {}

	@Override
	protected final ObjectCallResult call2(final CallRuntime cr, final String method) {
		switch(method) {
			case "<":
				return stdResult(this.comparison(cr, COMPARE.L));
			case ">":
				return stdResult(this.comparison(cr, COMPARE.G));
			case "<=":
				return stdResult(this.comparison(cr, COMPARE.LE));
			case ">=":
				return stdResult(this.comparison(cr, COMPARE.GE));
			case "length":
				cr.args();
				return stdResult(this.length(cr));

			case "toBool":
				return stdResult(this.convert(cr, ATOMIC.BOOL));
			case "toByte":
				return stdResult(this.convert(cr, ATOMIC.BYTE));
			case "toShort":
				return stdResult(this.convert(cr, ATOMIC.SHORT));
			case "toInt":
				return stdResult(this.convert(cr, ATOMIC.INT));
			case "toLong":
				return stdResult(this.convert(cr, ATOMIC.LONG));
			case "toFloat":
				return stdResult(this.convert(cr, ATOMIC.FLOAT));
			case "toDec":
				return stdResult(this.convert(cr, ATOMIC.DEC));
			case "toChar":
				return stdResult(this.convert(cr, ATOMIC.CHAR));

			default:
				return this.call3(cr, method);
		}
	}


	// --- Abstraction ---

	protected abstract ObjectCallResult call3(CallRuntime cr, String method);

	/**
	 * Used by <, >, <= and >=.
	 */
	protected abstract Bool comparison(CallRuntime cr, COMPARE m);

	/**
	 * Orders this value against another one. null means both are not comparable.
	 */
	public abstract Integer compareTo3(I_AtomicValue o);

	protected abstract Int length(CallRuntime cr);

	@Override
	public abstract Object getValue();


	// --- Reachable ---

	/**
	 * Branching of If and IfNot: negate takes the other branch. If the branch is taken, block and
	 * stream of the call run with this value, else both are skipped and the result is this value.
	 * With strict the value must be a Bool, otherwise Lib_Convert.getBoolValue reads it. With
	 * resultBool the result is a Bool that tells whether the branch was taken.
	 */
	public ObjectCallResult doIf(final CallRuntime cr, final boolean negate, final boolean strict, final boolean resultBool) {
		final I_Object cond = strict ? cr.argType(this, Bool.class) : this;
		final boolean taken = Lib_Convert.getBoolValue(cr, cond) != negate;

		I_Object result = this;
		if(taken)
			result = Lib_Exec.execBlockStream(cr, this);
		return new ObjectCallResult(resultBool ? Bool.getObject(taken) : result, true);
	}

	/**
	 * Atoms are equal if they are of the same type and hold the same value. Numbers of different
	 * types are equal if their values are, so 1 == 1.0 (while 1 === 1.0 is false).
	 */
	@Override
	public boolean equals(final Object o) {
		if(o instanceof A_Number && this instanceof A_Number) {
			final Number n1 = (Number)this.getValue();
			final Number n2 = (Number)((A_Number)o).getValue();
			if(this instanceof I_Integer && o instanceof I_Integer)
				return n1.longValue() == n2.longValue();
			return n1.doubleValue() == n2.doubleValue();
		}
		return o != null && o.getClass() == this.getClass() && Objects.equals(((A_Atomic)o).getValue(), this.getValue());
	}

	@Override
	public int hashCode() {
		if(this instanceof A_Number)
			return Double.hashCode(((Number)this.getValue()).doubleValue());
		return Objects.hashCode(this.getValue());
	}


	private I_AtomicValue convert(final CallRuntime cr, final ATOMIC to) {
		cr.args();
		return this.convertTo(cr, to);
	}

}
