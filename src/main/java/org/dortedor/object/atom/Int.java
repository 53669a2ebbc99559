/*
 * Wraps one 32-bit int as an immutable script number and picks each result's type from the
 * operands. Integer-only results stay Int, and a JMo_Long operand widens the result to JMo_Long.
 * Division, logarithms, roots and any non-integer operand produce a Dec. Conversion goes to
 * Lib_AtomConv, and toBytes yields the value's four bytes.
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

public class Int extends A_IntNumber implements I_Integer, I_Atomic {

  private final int value;


  public Int( final int val ) {
    this.value = val;
  }


  @Override
  protected ObjectCallResult call5( final CallRuntime cr, final String method ) {
    return null;
  }

  @Override
  public I_AtomicValue convertTo( final CallRuntime cr, final ATOMIC to ) {
    return Lib_AtomConv.convert( cr, ATOMIC.INT, to, this, this.getValue() );
  }

  @Override
  public Integer getValue() {
    return this.value;
  }
  @Override
  public int getIntValue( final CallRuntime cr ) {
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
      case NEG: return new Int( -this.value );
      case ABS: return new Int( Math.abs( this.value ) );
    }
    throw Err.impossible( op );
  }


  @Override
  protected A_Number number_op( final CallRuntime cr, final NOP01 op, final I_Object[] args ) {
    // Without an argument, INC, DEC and POW use int arithmetic, which wraps past
    // Integer.MAX_VALUE; only SQR leaves the integer type and returns a Dec.
    if( args.length == 0 )
      switch( op ) {
        case INC: return new Int(this.value + 1);
        case DEC: return new Int(this.value - 1);
        case POW: return new Int(this.value * this.value);
        case SQR: return new Dec(Math.sqrt(this.value));
        default: throw Err.invalid( cr, op, args );
      }

    // The argument is read both as double and as int up front, so each case below can use the form
    // it needs.
    final A_Number arg = cr.argType( args[0], A_Number.class);
    final double pard = Lib_Convert.getDoubleValue( cr, arg );
    final int pari = Lib_Convert.getIntValue( cr, arg );

    switch( op ) {

      case INC: return new Int( this.value + pari );
      case DEC: return new Int( this.value - pari );
      case POW:
        // JMo_Long is tested before A_IntNumber, so a long exponent keeps a long result: 2 POW 40
        // gives JMo_Long 1099511627776, while an Int exponent of 10 gives Int 1024 after rounding
        // the double power.
        if( arg instanceof JMo_Long ) {
          final long parl = Lib_Convert.getLongValue( cr, arg );
          return new JMo_Long( Math.round( Math.pow( this.value, parl ) ) );
        }
        else if( arg instanceof A_IntNumber )
          return new Int( (int)Math.round( Math.pow( this.value, pari ) ) );
        // Any other number type, such as a Dec exponent, gives a Dec power computed on doubles.
        return new Dec( Math.pow( this.value, pard ) );
      // n-th root via exp(log(value)/n): 8 with 3 gives about 2.0, always as a Dec.
      case SQR: return new Dec( Math.exp( Math.log( this.value ) / pard ) );

      default:
        throw new CodeError( cr, "Unknown type or function", this.value + " " + op + " " + pard );
    }
  }


  @Override
  protected A_Number number_op( final CallRuntime cr, final NOP1 op, final A_Number paro ) {
    final int val = this.value;

    // The operand's type picks the branch: JMo_Long first, then other integer numbers, then
    // everything else as double.
    if( paro instanceof JMo_Long ) {
      final long arg = Lib_Convert.getLongValue( cr, paro );
      switch( op ) {
        // this.value is promoted to long here, so sums, differences and products are computed in
        // 64 bits.
        case ADD: return new JMo_Long( this.value + arg );
        case SUB: return new JMo_Long( this.value - arg );
        case MUL: return new JMo_Long( this.value * arg );
        case DIV:
          if( arg == 0 ) throw new ExecError(cr, "Division by zero", this.value + "/" + arg);
          return new Dec( (double)this.value / arg );
        case MOD:
          if( arg == 0 ) throw new ExecError(cr, "Division by zero", this.value + "%" + arg);
          return new JMo_Long( this.value % arg );
        case LOG: return new Dec( Math.log( this.value ) / Math.log( arg ) );
      }
    }
    else if( paro instanceof A_IntNumber ) {
      final int arg = Lib_Convert.getIntValue( cr, paro );
      switch( op ) {
        case ADD: return new Int( this.value + arg );
        case SUB: return new Int( this.value - arg );
        case MUL: return new Int( this.value * arg );
        // Division always yields a Dec, so 7 / 2 gives 3.5, while MOD keeps the integer type: 7 %
        // 2 gives Int 1.
        case DIV:
          if( arg == 0 ) throw new ExecError(cr, "Division by zero", this.value + "/" + arg);
          return new Dec( (double)this.value / arg );
        case MOD:
          if( arg == 0 ) throw new ExecError(cr, "Division by zero", this.value + "%" + arg);
          return new Int( this.value % arg );
        case LOG: return new Dec( Math.log( this.value ) / Math.log( arg ) );
      }
    }
    else {
      // Non-integer operands fall back to double arithmetic and always produce a Dec, MOD
      // included.
      final double arg= Lib_Convert.getDoubleValue( cr, paro );
      switch( op ) {
        case ADD: return new Dec(val + arg);
        case SUB: return new Dec(val - arg);
        case MUL: return new Dec(val * arg);
        case DIV:
          if( arg == 0 ) throw new ExecError(cr, "Division by zero", val + "/" + arg);
          return new Dec(val / arg);
        case MOD: return new Dec(val % arg);
        case LOG: return new Dec(Math.log(value) / Math.log(arg));
      }
    }
    throw new CodeError( cr, "Unknown type or function", this.value + " " + op + " " + Lib_Type.getName( paro ) );
  }


  @Override
  protected I_Object toBytes( final CallRuntime cr ) {
    // ByteBuffer writes big-endian by default, so 1 becomes the bytes 00 00 00 01.
    final byte[] bytes= ByteBuffer.allocate(4).putInt( this.value ).array();
    return new JMo_ByteArray( bytes );
  }
}
