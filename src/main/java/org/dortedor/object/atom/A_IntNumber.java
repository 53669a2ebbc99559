/*
 * Adds integer-only script methods to numeric atoms. call4 maps each method name, including
 * operator aliases, to a private helper and passes any name it does not know to call5 in the
 * subclass. The loops (times, iFor) run the attached block or stream through a loop-scoped copy of
 * the runtime; a Return from the block ends the loop with its loop result. Bitwise and shift
 * operations give a JMo_Long when either operand is a JMo_Long and an Int otherwise.
 */
package org.dortedor.object.atom;

import de.mn77.base.data.Lib_Math;
import de.mn77.base.data.numsys.Binary;
import de.mn77.base.error.Err;

import java.util.ArrayList;

import org.dortedor.core.I_AutoBlockDo;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_Object;
import org.dortedor.object.LoopHandle;
import org.dortedor.object.pseudo.Return;
import org.dortedor.object.struct.JMo_List;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Exec;

public abstract class A_IntNumber extends A_Number implements I_AutoBlockDo, I_Integer {

	@Override
	final protected ObjectCallResult call4(final CallRuntime cr, final String method) {
		switch(method) {
			case "timesUp":
			case "times":
			// The names "timesUp", "times" and "each" all run the upward loop, which autoBlockDo
			// also uses.
			case "each":     return times(cr, false);
			case "timesDown":return times(cr, true);
			case "for":      return iFor(cr);
			case "toBytes":  return stdResult(this.toBytes(cr));
			case "toHex":    return stdResult(toHex(cr));
			case "toBin":    return stdResult(toBin(cr));
			case "chr":      return stdResult(chr(cr));
			case "checksum": return stdResult(checksum(cr));
			case "&":
			case "bitAnd":   return stdResult(this.bitwise(cr, BITWISE.AND));
			case "|":
			case "bitOr":    return stdResult(this.bitwise(cr, BITWISE.OR));
			case "^":
			case "bitXor":   return stdResult(this.bitwise(cr, BITWISE.XOR));
			case ">>":
			case "shiftRight":return stdResult(this.shift(cr, true));
			case "<<":
			case "shiftLeft":return stdResult(this.shift(cr, false));
			case "isEven":   return stdResult(isEven(cr));
			case "isOdd":    return stdResult(isOdd(cr));
			case "isBetween":return stdResult(this.isBetween(cr));
			case "divisible":return stdResult(divisible(cr));
		}
		return this.call5(cr, method);
	}

	protected enum BITWISE {
		AND, OR, XOR
	}


	/**
	 * Each subclass supplies its own byte conversion.
	 */
	protected abstract I_Object toBytes(CallRuntime cr);

	/**
	 * Receives every method name that call4 does not match.
	 */
	protected abstract ObjectCallResult call5(CallRuntime cr, String method);


	@Override
	public I_Object autoBlockDo(final CallRuntime cr) {
		return this.times(cr, false).obj;
	}

	protected ObjectCallResult times(final CallRuntime crOld, final boolean reverse) {
		crOld.args();// keine Argumente
		// With neither a stream nor a block attached, no loop runs: the upward form returns this
		// object and the downward form returns JMo_Long 1.
		if(crOld.getStream() == null && crOld.getCallBlock() == null) return new ObjectCallResult(reverse ? new JMo_Long(1) : this, true);

		final int value = this.getIntValue(crOld);
		final int start, end, step;
		if(reverse) {
			start = value;
			end = 0;
			step = -1;
		} else {
			start = 1;
			end = 1 + value;
			step = 1;
		}

		final LoopHandle handle = new LoopHandle(this, reverse ? "timesDown" : "timesUp");
		// The copy carries the loop handle, so lap control from inside the block applies to this
		// loop, while crOld is kept for reading arguments.
		final CallRuntime crNew = crOld.copyLoop(handle);
		I_Object result = this;
		// Upward counts 1..value and downward counts value..1, both inclusive; the end bound is
		// exclusive. For value 3, timesUp yields 1,2,3 and timesDown yields 3,2,1. Value 0 or below
		// runs no laps either way.
		for(int i = start; step > 0 ? i < end : i > end; i += step) {
			handle.startLap();
			result = Lib_Exec.execBlockStream(crNew, new Int(i));
			// Without a Return, the result of the last lap is returned, or this object when no lap
			// ran.
			result = Lib_Exec.loopResult(result);
			if(result instanceof Return) return ((Return)result).getLoopResult();
		}
		return new ObjectCallResult(result, true);
	}

	/**
	 * Argument 0 is evaluated against the current result as the Bool condition, and argument 1
	 * produces the next result from the block's output. The state starts as this number, and the
	 * last state is returned once the condition is false.
	 */
	protected ObjectCallResult iFor(final CallRuntime crOld) {
		final LoopHandle handle = new LoopHandle(this);
		final CallRuntime crNew = crOld.copyLoop(handle);
		I_Object result = this;
		I_Object runObj = crOld.argEach(this, 0, result, Bool.class);
		boolean run = Lib_Convert.getBoolValue(crOld, runObj);
		while(run) {
			handle.startLap();
			result = Lib_Exec.execBlockStream(crNew, result);
			result = Lib_Exec.loopResult(result);
			if(result instanceof Return) return ((Return)result).getLoopResult();
			result = crOld.argEach(this, 1, result, I_Object.class);
			runObj = crOld.argEach(this, 0, result, Bool.class);
			run = Lib_Convert.getBoolValue(crOld, runObj);
		}
		return new ObjectCallResult(result, true);
	}


	private I_Object bitwise(final CallRuntime cr, final BITWISE op) {
		final Number val = (Number)this.getValue();
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];

		// Widening to long when either side is a JMo_Long, so Int 6 & JMo_Long 3 gives JMo_Long 2.
		if(this instanceof JMo_Long || arg instanceof JMo_Long) {
			final long parl = Lib_Convert.getLongValue(cr, arg);
			switch(op) {
				case AND:
					return new JMo_Long(val.longValue() & parl);
				case OR:
					return new JMo_Long(val.longValue() | parl);
				case XOR:
					return new JMo_Long(val.longValue() ^ parl);
				default:
			}
		} else {
			final int pari = Lib_Convert.getIntValue(cr, arg);
			switch(op) {
				case AND:
					return new Int(val.intValue() & pari);
				case OR:
					return new Int(val.intValue() | pari);
				case XOR:
					return new Int(val.intValue() ^ pari);
				default:
			}
		}

		// Reached only if a BITWISE constant has no case above.
		throw Err.impossible(op, val);
	}

	private I_Object shift(final CallRuntime cr, final boolean right) {
		final Number val = (Number)this.getValue();
		final I_Object[] args = cr.argsFlex(this, 0, 1);
		// With no argument the shift distance is 1, so Int 8 >> gives Int 4.
		final A_IntNumber arg = args.length == 0 ? new Int(1) : cr.argType(args[0], A_IntNumber.class);

		if(this instanceof JMo_Long || arg instanceof JMo_Long) {
			final long parl = Lib_Convert.getLongValue(cr, arg);
			// Java uses only the low six bits of a long shift distance.
			if(right) return new JMo_Long(val.longValue() >> (int)parl);
			else return new JMo_Long(val.longValue() << (int)parl);
		} else {
			final int pari = Lib_Convert.getIntValue(cr, arg);
			// Java uses only the low five bits of an int shift distance, so Int 1 << 33 gives Int
			// 2.
			if(right) return new Int(val.intValue() >> pari);
			else return new Int(val.intValue() << pari);
		}
	}

	private I_Object toHex(final CallRuntime cr) {
		cr.args();
		final long value = ((Number)this.getValue()).longValue();
		// Negative values print as 64-bit two's complement, so -1 becomes sixteen hex digits 'f'.
		final String s = Long.toHexString(value);
		return new Str(s);
	}

	private Bool isEven(final CallRuntime cr) {
		cr.args();
		final long value = ((Number)this.getValue()).longValue();
		return Bool.getObject(value % 2 == 0);
	}

	private Bool isOdd(final CallRuntime cr) {
		cr.args();
		final long value = ((Number)this.getValue()).longValue();
		// Java's % keeps the sign of the dividend, so -3 % 2 is -1; testing for != 0 keeps
		// negative odd numbers odd.
		return Bool.getObject(value % 2 != 0);
	}

	private Bool isBetween(final CallRuntime cr) {
		final I_Object[] oa = cr.args(this, A_IntNumber.class, A_IntNumber.class);
		final long value = ((Number)this.getValue()).longValue();
		final long i1 = ((Number)((A_IntNumber)oa[0]).getValue()).longValue();
		final long i2 = ((Number)((A_IntNumber)oa[1]).getValue()).longValue();
		// Both bounds are inclusive; if the first bound is greater than the second, the result is
		// always false.
		return Bool.getObject(value >= i1 && value <= i2);
	}

	private JMo_List divisible(final CallRuntime cr) {
		cr.args(this);
		final ArrayList<I_Object> list = new ArrayList<>();
		if(this instanceof JMo_Long) {
			final long value = ((Number)this.getValue()).longValue();
			// Divisors are taken from the absolute value. Trial divisors run up to half of it and
			// are kept when the floating and integer quotients agree; the value itself is added
			// last. For example, -12 gives 1,2,3,4,6,12 and 0 gives an empty list.
			final long i = Math.abs(value);
			for(int fi = 1; fi <= i / 2; fi++)
				if(i / (double)fi == i / fi) list.add(new JMo_Long(fi));
			if(i != 0) list.add(new JMo_Long(i));
			return new JMo_List(list);
		}
		final int iv = ((Number)this.getValue()).intValue();
		final int i = Math.abs(iv);
		for(int fi = 1; fi <= i / 2; fi++)
			if(i / (double)fi == i / fi) list.add(new Int(fi));
		if(i != 0) list.add(new Int(i));
		return new JMo_List(list);
	}

	private Int checksum(final CallRuntime cr) {
		cr.args();
		final long l = ((Number)this.getValue()).longValue();
		return new Int(Lib_Math.checksum(l));
	}

	private A_Chars chr(final CallRuntime cr) {
		cr.args();
		final long ln = ((Number)this.getValue()).longValue();
		// Values below 0x10000 become one Char. Larger values are split into their high and low 16
		// bits as two chars, so 0x10041 gives chars 0x0001 and 0x0041.
		if(ln < 0x10000) return new Char((char)ln);

		final int high = (int)(ln >> 16);
		final int low = (int)(ln - (high << 16));
		return new Str("" + (char)high + (char)low);
	}

	private Str toBin(final CallRuntime cr) {
		cr.args();
		// The value is read through getIntValue, unlike toHex, which reads it as a long.
		final String s = Binary.toBin(this.getIntValue(cr));
		return new Str(s);
	}

}
