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
 * Immutable signed 16-bit integer atom. Like Byte, only ++ and -- keep the Short (and wrap); other
 * results are widened to Int, Long or Dec.
 */
public class JMo_Short extends A_IntNumber implements I_Integer, I_Atomic {

	private final short value;

	public JMo_Short(final short val) {
		this.value = val;
	}

	@Override
	protected ObjectCallResult call5(final CallRuntime cr, final String method) {
		return null;
	}

	@Override
	public I_AtomicValue convertTo(final CallRuntime cr, final ATOMIC to) {
		return Lib_AtomConv.convert(cr, ATOMIC.SHORT, to, this, this.getValue());
	}

	@Override
	public Short getValue() {
		return this.value;
	}

	@Override
	public int getIntValue(final CallRuntime cr) {
		return this.value;
	}

	@Override
	public String toStringExt(final CallRuntime cr) {
		return this.value + "s";
	}

	@Override
	public String toString() {
		return "" + this.value;
	}

	@Override
	protected A_Number number_op(final CallRuntime cr, final NOP0 op) {
		switch(op) {
			case NEG:
				return new Int(~this.value);
			case ABS:
				return new Int(Math.abs(this.value));
			default:
				throw Err.impossible(op);
		}
	}

	@Override
	protected A_Number number_op(final CallRuntime cr, final NOP01 op, final I_Object[] args) {
		final short val = this.value;

		if(args.length == 0)
			switch(op) {
				case INC:
					return new JMo_Short((short)(val + 1));
				case DEC:
					return new JMo_Short((short)(val - 1));
				case POW:
					return new Int(val * val);
				case SQR:
					return new Dec(Math.sqrt(val));
				default:
					throw Err.invalid(cr, op, args);
			}

		final A_Number number = cr.argType(args[0], A_Number.class);
		final double argDouble = Lib_Convert.getDoubleValue(cr, number);
		final int argInt = Lib_Convert.getIntValue(cr, number);

		switch(op) {
			case INC:
				return new JMo_Short((short)(val + argInt));
			case DEC:
				return new JMo_Short((short)(val - argInt));
			case POW:
				if(number instanceof JMo_Long)
					return new JMo_Long(Math.round(Math.pow(val, Lib_Convert.getLongValue(cr, number))));
				if(number instanceof A_IntNumber)
					return new Int((int)Math.round(Math.pow(val, argInt)));
				return new Dec(Math.pow(val, argDouble));
			case SQR:
				return new Dec(Math.exp(Math.log(val) / argDouble));
			default:
				throw new CodeError(cr, "Unknown type or function", val + " " + op + " " + argDouble);
		}
	}

	@Override
	protected A_Number number_op(final CallRuntime cr, final NOP1 op, final A_Number other) {
		final int val = this.value;

		if(other instanceof JMo_Long) {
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
					return new Dec((double)val / arg);
				case MOD:
					return new JMo_Long(val % arg);
				case LOG:
					return new Dec(Math.log(val) / Math.log(arg));
				default: // Do nothing
			}
		}
		else if(other instanceof A_IntNumber) {
			final int arg = Lib_Convert.getIntValue(cr, other);
			switch(op) {
				case ADD:
					return new Int(val + arg);
				case SUB:
					return new Int(val - arg);
				case MUL:
					return new Int(val * arg);
				case DIV:
					if(arg == 0) throw new ExecError(cr, "Division by zero", val + "/" + arg);
					return new Dec((double)val / arg);
				case MOD:
					return new Int(val % arg);
				case LOG:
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
					return new Dec(val % arg);
				case LOG:
					return new Dec(Math.log(val) / Math.log(arg));
				default: // Do nothing
			}
		}
		throw new CodeError(cr, "Unknown type or function", val + " " + op + " " + Lib_Type.getName(other));
	}

	/**
	 * Two bytes, big-endian.
	 */
	@Override
	protected I_Object toBytes(final CallRuntime cr) {
		cr.args();
		final byte[] bytes = ByteBuffer.allocate(2).putShort(this.value).array();
		return new JMo_ByteArray(bytes);
	}

}
