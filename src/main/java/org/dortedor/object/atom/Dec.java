/*
 * Wraps one 64-bit double as an immutable script number and implements its unary,
 * optional-argument and binary arithmetic. Operands are read as doubles through Lib_Convert, and
 * every operation returns a new Dec, so each result passes through the constructor's optional
 * normalization. Conversion to other atomic kinds goes to Lib_AtomConv.
 */
package org.dortedor.object.atom;

import de.mn77.base.data.Lib_Math;
import de.mn77.base.error.Err;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.StrictManager;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.CodeError;
import org.dortedor.error.ExecError;
import org.dortedor.object.I_Object;
import org.dortedor.tools.ATOMIC;
import org.dortedor.tools.Lib_AtomConv;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Type;

public class Dec extends A_DecNumber implements I_Decimal, I_Atomic {

  // aktuell nur 64Bit float, kein Float 32Bit
  private final double value;


  /**
   * Normalizes with Lib_Math.normalize and 12 only while StrictManager.limitDec() is on; otherwise
   * the double is kept as given.
   */
  public Dec( final double val ) {
    if( StrictManager.limitDec() )
      this.value = Lib_Math.normalize( val, 12 );
    else
      this.value = val;
  }


  @Override
  protected ObjectCallResult call5( final CallRuntime cr, final String method ) {
    return null;
  }

  @Override
  public I_AtomicValue convertTo( final CallRuntime cr, final ATOMIC to ) {
    return Lib_AtomConv.convert( cr, ATOMIC.DEC, to, this, this.getValue() );
  }

  @Override
  public Double getValue() {
    return this.value;
  }
  @Override
  public String toStringExt( final CallRuntime cr ) {
    return "" + this.value;
  }
  @Override
  public String toString() {
    return "" + this.value;
  }


  @Override
  protected A_Number number_op( final CallRuntime cr, final NOP0 op ) {
    switch( op ) {
      case NEG: return new Dec( -this.value );
      case ABS: return new Dec( Math.abs(this.value) );
    }
    throw Err.impossible( op );
  }


  @Override
  protected A_Number number_op( final CallRuntime cr, final NOP01 op, final I_Object[] args ) {
    double val;

    // With no argument, INC and DEC step by one, POW squares and SQR takes the square root.
    if( args.length == 0 )
      switch( op ) {
        case INC: return new Dec(this.value + 1);
        case DEC: return new Dec(this.value - 1);
        case POW: return new Dec(this.value * this.value);
        case SQR: return new Dec(Math.sqrt(this.value));
      }
    else {
      // cr.argType requires an A_Number before the argument is widened to double.
      final A_Number parn = cr.argType( args[0], A_Number.class);
      val = Lib_Convert.getDoubleValue( cr, parn );
      switch( op ) {
        case INC: return new Dec(this.value + val);
        case DEC: return new Dec(this.value - val);
        case POW: return new Dec(Math.pow(this.value, val));
        // General root via exp(log(x)/n): 27 with 3 gives about 3.0, while a negative receiver
        // yields NaN because Math.log of a negative is NaN.
        case SQR: return new Dec(Math.exp(Math.log(this.value) / val));
      }
    }

    throw new CodeError(cr, "Unknown type or function", this.value + " " + op + " " +  args.length);
  }


  @Override
  protected A_Number number_op( final CallRuntime cr, final NOP1 op, final A_Number parn ) {
    final double val = this.value;
    final double parval = Lib_Convert.getDoubleValue( cr, parn );
    switch( op ) {
      case ADD: return new Dec(val + parval);
      case SUB: return new Dec(val - parval);
      case MUL: return new Dec(val * parval);
      case DIV:
        // A zero divisor raises an ExecError instead of producing infinity.
        if( parval == 0 ) throw new ExecError(cr, "Division by zero", val + "/" + parval);
        return new Dec(val / parval);
      case MOD: return new Dec(val % parval);
      // Change of base: 8 with base 2 gives log 8 / log 2, about 3.0.
      case LOG: return new Dec(Math.log(val) / Math.log(parval));
      default: throw new CodeError(cr, "Unknown type or function", op + " " + Lib_Type.getName(parn));
    }
  }

}
