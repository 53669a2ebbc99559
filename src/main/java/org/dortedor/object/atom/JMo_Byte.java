/*
 * Wraps one signed byte as an integer number object and supplies its arithmetic. The three
 * number_op overloads cover unary operations, operations with an optional argument, and binary
 * operations against any other number. Each picks its result type from the operand, so only INC
 * and DEC stay a byte, while other results widen to Int, Long or Dec. Text, conversion and byte
 * output all read the same immutable value.
 */
package org.dortedor.object.atom;

import de.mn77.base.error.Err;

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

public class JMo_Byte extends A_IntNumber implements I_Integer, I_Atomic {
  
	private final byte value;
	
	
	public JMo_Byte( final byte val ) {
		this.value = val;
	}
	
	
	/**
	 * Adds no byte-specific methods and returns null for every method name.
	 */
	@Override
	protected ObjectCallResult call5( final CallRuntime cr, final String method ) {
		return null;
	}
	
	
	/**
	 * Passes BYTE as the source kind together with the boxed value, so the conversion rules
	 * themselves live in Lib_AtomConv.
	 */
	@Override
	public I_AtomicValue convertTo( final CallRuntime cr, final ATOMIC to ) {
		return Lib_AtomConv.convert( cr, ATOMIC.BYTE, to, this, this.getValue() );
	}
	
	
	@Override
	public Byte getValue() {
		return this.value;
	}
	
	
	@Override
	public int getIntValue( final CallRuntime cr ) {
		return this.value;
	}
	
	
	/**
	 * The b suffix marks the type in extended output, e.g. 5 gives 5b while toString gives 5.
	 */
	@Override
	public String toStringExt( final CallRuntime cr ) {
		return this.value + "b";
	}
	
	@Override
	public String toString() {
		return this.value + "";
	}
	
	
	@Override
	protected A_Number number_op( final CallRuntime cr, final NOP0 op ) {
		switch( op ) {
			// Negation, e.g. 5 -> -5. The result is an Int, so -128 -> 128.
			case NEG: return new Int( -this.value );
			case ABS: return new Int( Math.abs( this.value ) );
			default: throw new CodeError( cr, "Unknown type or function", this.value + " " + op );
		}
	}
	
	@Override
	protected A_Number number_op( final CallRuntime cr, final NOP01 op, final I_Object[] args ) {
		final byte val = this.value;
		
		// No Arguments
		if( args.length == 0 ) switch( op ) {
			// INC and DEC cast back to byte and so wrap around, e.g. 127 + 1 gives -128.
			case INC:  return new JMo_Byte( (byte)( val + 1 ) );
			case DEC:  return new JMo_Byte( (byte)( val - 1 ) );
			// Without an argument, POW squares the value and SQR takes the square root; the
			// product is computed as int, so -128 gives 16384.
			case POW:  return new Int( val * val );
			case SQR:  return new Dec( Math.sqrt( val ) );
			default:   throw Err.invalid( cr, op, args );
		}
		
		// One argument
		final A_Number number = cr.argType( args[0], A_Number.class );
		final double argDouble = Lib_Convert.getDoubleValue( cr, number );
		final int argInt = Lib_Convert.getIntValue( cr, number );
		
		switch( op ) {
			case INC: return new JMo_Byte( (byte)( val + argInt ) );
			case DEC: return new JMo_Byte( (byte)( val - argInt ) );
			// A Long exponent is checked first and yields a Long. Other integer exponents give an
			// Int rounded from the double power, e.g. 2 to the 10 gives 1024, and any other
			// exponent gives a Dec.
			case POW:
				if( number instanceof JMo_Long ) {
					final long argLong = Lib_Convert.getLongValue( cr, number );
					return new JMo_Long( Math.round( Math.pow( val, argLong ) ) );
				}
				if( number instanceof A_IntNumber ) return new Int( (int)Math.round( Math.pow( val, argInt ) ) );
				return new Dec( Math.pow( val, argDouble ) );
			// With an argument, SQR takes the n-th root as exp(log(val)/n), e.g. 8 with 3 gives
			// about 2.0.
			case SQR: return new Dec( Math.exp( Math.log( val ) / argDouble ) );
			default: throw new CodeError( cr, "Unknown type or function", val + " " + op + " " + argDouble );
		}
	}
	
	@Override
	protected A_Number number_op( final CallRuntime cr, final NOP1 op, final A_Number other ) {
		// Widened to int so the Int branch does not wrap, e.g. 100 + 100 gives 200.
		final int val = this.value;
		// Branches on the other operand: a Long gives Long results, other integers give Int, and
		// anything else is done in double and gives Dec. DIV always gives Dec, e.g. 7 / 2 gives
		// 3.5.
		if( other instanceof JMo_Long ) {
			final long arg = Lib_Convert.getLongValue( cr, other );
			switch( op ) {
				case ADD: return new JMo_Long( this.value + arg );
				case SUB: return new JMo_Long( this.value - arg );
				case MUL: return new JMo_Long( this.value * arg );
				case DIV:
					// In both integer branches, DIV and MOD reject a zero divisor with an
					// ExecError before dividing.
					if( arg == 0 ) throw new ExecError( cr, "Division by zero", this.value + "/" + arg );
					return new Dec( (double)this.value / arg );
				case MOD:
					if( arg == 0 ) throw new ExecError( cr, "Division by zero", this.value + "%" + arg );
					return new JMo_Long( this.value % arg );
				case LOG: return new Dec( Math.log( val ) / Math.log( arg ) );
				// Leaving any switch reaches the CodeError thrown after the branches.
				default: // DO nothing
			}
		}
		else
			if( other instanceof A_IntNumber ) {
				final int arg = Lib_Convert.getIntValue( cr, other );
				switch( op ) {
					case ADD: return new Int( val + arg );
					case SUB: return new Int( val - arg );
					case MUL: return new Int( val * arg );
					case DIV:
						if( arg == 0 ) throw new ExecError( cr, "Division by zero", this.value + "/" + arg );
						return new Dec( (double)this.value / arg );
					case MOD:
						if( arg == 0 ) throw new ExecError( cr, "Division by zero", this.value + "%" + arg );
						return new Int( val % arg );
					case LOG: return new Dec( Math.log( val ) / Math.log( arg ) );
					default: // DO nothing
				}
			}
			else {
				final double arg = Lib_Convert.getDoubleValue( cr, other );
				switch( op ) {
					case ADD: return new Dec( val + arg );
					case SUB: return new Dec( val - arg );
					case MUL: return new Dec( val * arg );
					case DIV:
						if( arg == 0 ) throw new ExecError( cr, "Division by zero", val + "/" + arg );
						return new Dec( val / arg );
					case MOD: return new Dec( val % arg );
					case LOG: return new Dec( Math.log( val ) / Math.log( arg ) );
					default: // DO nothing
				}
			}
		throw new CodeError( cr, "Unknown type or function", this.value + " " + op + " " + Lib_Type.getName( other ) );
	}
	
	
	@Override
	protected I_Object toBytes( final CallRuntime cr ) {
		return new JMo_ByteArray( new byte[] { this.value } );
	}
	
}
