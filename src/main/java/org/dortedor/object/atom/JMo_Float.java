/*
 * Wraps one float as a decimal number object and supplies its arithmetic through the same three
 * number_op overloads. Only INC and DEC keep the float type. Every other result is a Dec computed
 * in double.
 */
package org.dortedor.object.atom;

import de.mn77.base.error.Err;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.CodeError;
import org.dortedor.error.ExecError;
import org.dortedor.object.I_Object;
import org.dortedor.tools.ATOMIC;
import org.dortedor.tools.Lib_AtomConv;
import org.dortedor.tools.Lib_Convert;

public class JMo_Float extends A_DecNumber implements I_Decimal, I_Atomic {
	
	private final float value;
	
	
	public JMo_Float( final float val ) {
		this.value = val;
	}
	
	
	/**
	 * Adds no float-specific methods and returns null for every method name.
	 */
	@Override
	protected ObjectCallResult call5( final CallRuntime cr, final String method ) {
		return null;
	}
	
	
	@Override
	public I_AtomicValue convertTo( final CallRuntime cr, final ATOMIC to ) {
		return Lib_AtomConv.convert( cr, ATOMIC.FLOAT, to, this, this.getValue() );
	}
	
	
	@Override
	public Float getValue() {
		return this.value;
	}
	
	
	@Override
	public String toStringExt( final CallRuntime cr ) {
		// Adds an f suffix for extended output, e.g. 2.5 gives 2.5f.
		return this.value + "f";
	}
	
	@Override
	public String toString() {
		return this.value + "";
	}
	
	
	@Override
	protected A_Number number_op( final CallRuntime cr, final NOP0 op ) {
		switch( op ) {
			// Gives -value, the same as Byte's NEG, e.g. 2.5 -> -2.5.
			case NEG: return new Dec( -this.value );
			case ABS: return new Dec( Math.abs( this.value ) );
			default: throw Err.impossible( op );
		}
	}
	
	@Override
	protected A_Number number_op( final CallRuntime cr, final NOP01 op, final I_Object[] args ) {
		final float val = this.value;
		
		// No Arguments
		if( args.length == 0 ) switch( op ) {
			case INC:      return new JMo_Float( val + 1 );
			case DEC:      return new JMo_Float( val - 1 );
			case POW: return new Dec( val * val );
			case SQR: return new Dec( Math.sqrt( val ) );
			default:       // Do nothing
		}
		
		// One argument
		else {
		final A_Number number = cr.argType( args[0], A_Number.class );
		final double argValue = Lib_Convert.getDoubleValue( cr, number );
		
		switch( op ) {
			// The double sum is narrowed back to float, e.g. 1.5 plus 0.25 gives 1.75.
			case INC:
				return new JMo_Float( (float)( val + argValue ) );
			case DEC:
				return new JMo_Float( (float)( val - argValue ) );
			case POW:                                  return new Dec( Math.pow( val, argValue ) );
			// With an argument, SQR takes the n-th root as exp(log(val)/n).
			case SQR:                                  return new Dec( Math.exp( Math.log( val ) / argValue ) );
			default:       // Do nothing
		}
		}
		throw new CodeError( cr, "Unknown type or function", val + " " + op + " " + args.length );
	}
	
	
	@Override
	protected A_Number number_op( final CallRuntime cr, final NOP1 op, final A_Number other ) {
		// The float is widened to double, so 0.1f takes part as 0.10000000149011612.
		final double val = this.value;
		final double arg = Lib_Convert.getDoubleValue( cr, other );
		
		switch( op ) {
			case ADD: return new Dec( val + arg );
			case SUB: return new Dec( val - arg );
			case MUL: return new Dec( val * arg );
			case DIV:
				// DIV rejects a zero divisor with an ExecError before dividing.
				if( arg == 0 ) throw new ExecError( cr, "Division by zero", val + "/" + arg );
				return new Dec( val / arg );
			case MOD: return new Dec( val % arg );
			case LOG: return new Dec( Math.log( this.value ) / Math.log( arg ) );
			default:  throw Err.impossible( op );
		}
	}
	
}
