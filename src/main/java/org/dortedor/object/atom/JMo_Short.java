package org.dortedor.object.atom;

import de.mn77.base.error.Err;

import java.nio.ByteBuffer;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.CodeError;
import org.dortedor.object.I_Object;
import org.dortedor.object.struct.JMo_ByteArray;
import org.dortedor.tools.ATOMIC;
import org.dortedor.tools.Lib_AtomConv;
import org.dortedor.tools.Lib_Convert;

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

	/**
	 * Calculates as the Int of the same value.
	 */
	@Override
	protected A_Number number_op(final CallRuntime cr, final NOP0 op) {
		return new Int(this.value).number_op(cr, op);
	}

	/**
	 * Only ++ and -- keep the Short; POW and SQR calculate as the Int of the same value.
	 */
	@Override
	protected A_Number number_op(final CallRuntime cr, final NOP01 op, final I_Object[] args) {
		if(op == NOP01.POW || op == NOP01.SQR)
			return new Int(this.value).number_op(cr, op, args);
		final short val = this.value;

		if(args.length == 0)
			switch(op) {
				case INC:
					return new JMo_Short((short)(val + 1));
				case DEC:
					return new JMo_Short((short)(val - 1));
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
			default:
				throw new CodeError(cr, "Unknown type or function", val + " " + op + " " + argDouble);
		}
	}

	/**
	 * Calculates as the Int of the same value.
	 */
	@Override
	protected A_Number number_op(final CallRuntime cr, final NOP1 op, final A_Number other) {
		return new Int(this.value).number_op(cr, op, other);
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
