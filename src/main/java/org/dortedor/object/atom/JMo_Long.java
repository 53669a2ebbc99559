/*
 * Signed 64-bit integers, with arithmetic split over three number_op overloads. One handles NEG
 * and ABS, one handles INC, DEC, POW and SQR with an optional argument, and one handles binary
 * operators against another A_Number. Integer operands mostly keep a Long, while division,
 * logarithm and roots give a Dec, and any decimal operand turns the result into a Dec. toStringExt
 * marks the type with an l suffix, and toBytes gives eight raw bytes.
 */
package org.dortedor.object.atom;

import de.mn77.base.error.Err;

import java.nio.ByteBuffer;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.CodeError;
import org.dortedor.error.ExecError;
import org.dortedor.object.I_Object;
import org.dortedor.object.struct.JMo_ByteArray;
import org.dortedor.tools.ATOMIC;
import org.dortedor.tools.Lib_AtomConv;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Type;

/**
 * Immutable signed 64-bit integer atom. Arithmetic with any other integer stays Long, with a
 * decimal it gives a Dec.
 */
public class JMo_Long extends A_IntNumber implements I_Integer, I_Atomic {

	private final long value;

	public JMo_Long(final long val) {
		this.value = val;
	}

	@Override
	protected ObjectCallResult call5(final CallRuntime cr, final String method) {
		return null;
	}

	@Override
	public I_AtomicValue convertTo(final CallRuntime cr, final ATOMIC to) {
		return Lib_AtomConv.convert(cr, ATOMIC.LONG, to, this, this.getValue());
	}

	@Override
	public Long getValue() {
		return this.value;
	}

	/**
	 * Narrowed like a Java cast, so values outside the int range wrap.
	 */
	@Override
	public int getIntValue(final CallRuntime cr) {
		return (int)this.value;
	}

	@Override
	public String toStringExt(final CallRuntime cr) {
		return this.value + "l";
	}

	@Override
	public String toString() {
		return "" + this.value;
	}

	@Override
	protected A_Number number_op(final CallRuntime cr, final NOP0 op) {
		switch(op) {
			case NEG:
				// Long arithmetic wraps on overflow as Java's does, here and in the operations
				// below.
				return new JMo_Long(-this.value);
			case ABS:
				return new JMo_Long(Math.abs(this.value));
			default:
				throw Err.impossible(op);
		}
	}

	@Override
	protected A_Number number_op(final CallRuntime cr, final NOP01 op, final I_Object[] args) {
		final long val = this.value;

		// Without an argument, POW squares the value and SQR takes the square root, e.g. 9 gives
		// the Dec 3.0.
		if(args.length == 0)
			switch(op) {
				case INC:
					return new JMo_Long(val + 1);
				case DEC:
					return new JMo_Long(val - 1);
				case POW:
					return new JMo_Long(val * val);
				case SQR:
					return new Dec(Math.sqrt(val));
				default:
					throw Err.invalid(cr, op, args);
			}

		final A_Number arg = cr.argType(args[0], A_Number.class);
		final double argDouble = Lib_Convert.getDoubleValue(cr, arg);

		switch(op) {
			case INC:
				// The argument is read as a long through Lib_Convert, so INC and DEC give a Long
				// for any number.
				return new JMo_Long(val + Lib_Convert.getLongValue(cr, arg));
			case DEC:
				return new JMo_Long(val - Lib_Convert.getLongValue(cr, arg));
			case POW:
				// An integer exponent keeps the Long, a decimal one gives a Dec.
				if(arg instanceof A_IntNumber)
					return new JMo_Long(Math.round(Math.pow(val, Lib_Convert.getLongValue(cr, arg))));
				return new Dec(Math.pow(val, argDouble));
			case SQR:
				// The n-th root is computed as exp(ln val / n), e.g. 8 with 3 gives about 2.0; a
				// negative value gives NaN because Math.log does.
				return new Dec(Math.exp(Math.log(val) / argDouble));
			default:
				throw new CodeError(cr, "Unknown type or function", val + " " + op + " " + argDouble);
		}
	}

	@Override
	protected A_Number number_op(final CallRuntime cr, final NOP1 op, final A_Number other) {
		final long val = this.value;

		if(other instanceof A_IntNumber) {
			final long arg = Lib_Convert.getLongValue(cr, other);
			switch(op) {
				case ADD:
					return new JMo_Long(val + arg);
				case SUB:
					return new JMo_Long(val - arg);
				case MUL:
					return new JMo_Long(val * arg);
				case DIV:
					if(arg == 0) throw new ExecError(cr, "Division by zero", val + "/" + arg);
					// Division gives a Dec even when it is exact: 7/2 gives 3.5 and 6/3 gives 2.0.
					return new Dec((double)val / arg);
				case MOD:
					if(arg == 0) throw new ExecError(cr, "Division by zero", val + "%" + arg);
					// Java's remainder takes the sign of the dividend, so -7 % 3 gives -1.
					return new JMo_Long(val % arg);
				case LOG:
					// This is the logarithm of val to base arg, e.g. 8 log 2 gives about 3.0.
					return new Dec(Math.log(val) / Math.log(arg));
				default: // Do nothing
			}
		}
		else {
			final double arg = Lib_Convert.getDoubleValue(cr, other);
			switch(op) {
				case ADD:
					return new Dec(val + arg);
				case SUB:
					return new Dec(val - arg);
				case MUL:
					return new Dec(val * arg);
				case DIV:
					if(arg == 0) throw new ExecError(cr, "Division by zero", val + "/" + arg);
					return new Dec(val / arg);
				case MOD:
					// Java's double remainder keeps the dividend's sign, e.g. 7 % 2.5 gives 2.0.
					return new Dec(val % arg);
				case LOG:
					return new Dec(Math.log(val) / Math.log(arg));
				default: // Do nothing
			}
		}
		throw new CodeError(cr, "Unknown type or function", val + " " + op + " " + Lib_Type.getName(other));
	}

	/**
	 * Eight bytes, big-endian.
	 */
	@Override
	protected I_Object toBytes(final CallRuntime cr) {
		cr.args();
		// ByteBuffer writes big-endian by default, so 258 gives the bytes 0,0,0,0,0,0,1,2.
		final byte[] bytes = ByteBuffer.allocate(8).putLong(this.value).array();
		return new JMo_ByteArray(bytes);
	}

}
