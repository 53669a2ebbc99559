/*
 * Numeric atoms share this base, which maps method names and operator symbols to rounding,
 * formatting, clamping, comparison and arithmetic. call3 sends each alias to a private helper, and
 * any name it does not know goes to the subclass through call4. Arithmetic goes through the ar
 * overloads: each reads the call's arguments from the CallRuntime and passes them to the abstract
 * number_op overloads that subclasses implement. Each helper reads its own arguments from cr
 * before it uses them.
 */
package org.dortedor.object.atom;

import de.mn77.base.data.Lib_Math;
import de.mn77.base.data.Lib_String;
import de.mn77.base.data.form.FormNumber;
import de.mn77.base.error.Err;

import org.dortedor.core.COMPARE;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.CodeError;
import org.dortedor.error.ExecError;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_Object;
import org.dortedor.tools.ATOMIC;
import org.dortedor.tools.Lib_AtomConv;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Type;

// Integer & Decimal
public abstract class A_Number extends A_Atomic {

	/**
	 * Operations that take exactly one argument.
	 */
	protected enum NOP1 {
		ADD, SUB, MUL, DIV,
		MOD, LOG;
	}

	/**
	 * Operations that take zero or one argument; argsFlex(this, 0, 1) reads them, and the
	 * subclass's number_op decides what a missing argument means.
	 */
	protected enum NOP01 {
		INC, DEC, POW, SQR;
	}

	/**
	 * Operations without arguments; ar checks that no argument was passed before it calls
	 * number_op.
	 */
	protected enum NOP0 {
		NEG, ABS;
	}


	@Override
	protected final ObjectCallResult call3(final CallRuntime cr, final String method) {

		// The symbol and word forms share a case, so they behave the same.
		switch (method) {

			// CONVERTION

			case "~":
			case "floor":
			case "roundDown":
				return A_Object.stdResult(this.floor(cr));

			case "≈":
			case "round":
				return A_Object.stdResult(this.round(cr));

			case "ceil":
			case "roof":
			case "roundUp":
				return A_Object.stdResult(this.roof(cr));

			case "floorDiv":
			case "/~":
			case "divFloor":
				return A_Object.stdResult(this.divFloor(cr));

			case "limit":
				return A_Object.stdResult(this.limit(cr));

			case "width":
				return A_Object.stdResult(this.width(cr));

			case "style":
				return A_Object.stdResult(this.style(cr));

			// ATOMIC NoPar

			case "neg":
			case "not":
			case "!":
				return A_Object.stdResult(this.ar(cr, NOP0.NEG));

			case "abs":
				return A_Object.stdResult(this.ar(cr, NOP0.ABS));


			// ATOMIC Para1

			case "add":
			case "+":
				// Only add and mul pass true for strPossible, so only they accept Bool, Nil or
				// text arguments; the other operations demand a number.
				return A_Object.stdResult(this.ar(cr, NOP1.ADD, true));

			case "sub":
			case "-":
				return A_Object.stdResult(this.ar(cr, NOP1.SUB));

			case "mul":
			case "*":
				return A_Object.stdResult(this.ar(cr, NOP1.MUL, true));

			case "div":
			case "/":
				return A_Object.stdResult(this.ar(cr, NOP1.DIV));

			case "mod":
			case "%":
				return A_Object.stdResult(this.ar(cr, NOP1.MOD));

			case "log":
				return A_Object.stdResult(this.ar(cr, NOP1.LOG));


			// ATOMIC Para0-1

			case "inc":
			case "++":
				return A_Object.stdResult(this.ar(cr, NOP01.INC));

			case "dec":
			case "--":
				return A_Object.stdResult(this.ar(cr, NOP01.DEC));

			case "pow":
			case "**":
				return A_Object.stdResult(this.ar(cr, NOP01.POW));

			case "sqrt":
			case "//":
				return A_Object.stdResult(this.ar(cr, NOP01.SQR));


			default:
				return this.call4(cr, method);
		}
	}

	/**
	 * Divides by the same path as "/", keeps the exact quotient as a double, converts the result
	 * to Int and then corrects toward negative infinity. For example, if the conversion gives -3
	 * for -3.5, then -3 is not at most -3.5 and the result becomes -4.
	 */
	private I_Object divFloor(final CallRuntime cr) {
		I_AtomicValue val = (I_AtomicValue)this.ar(cr, NOP1.DIV);
		final double d = Lib_Convert.getDoubleValue(cr, val);
		val = val.convertTo(cr, ATOMIC.INT);
		final int i = ((Int)val).getValue();
		// Step down only if the integer part lies above the exact quotient
		return i <= d ? val : new Int(i - 1);
	}


	// --- Abstraktion ---

	protected abstract ObjectCallResult call4(CallRuntime cr, String method);

	/**
	 * Subclasses implement the arithmetic for each operation group and return a numeric atom.
	 */
	protected abstract A_Number number_op(CallRuntime cr, NOP0 o);

	protected abstract A_Number number_op(CallRuntime cr, NOP01 o, I_Object[] paraO);

	protected abstract A_Number number_op(CallRuntime cr, NOP1 o, A_Number paro);


	// --- Erreichbar ---

	@Override
	protected final Bool comparison(final CallRuntime cr, final COMPARE m) {
		// The argument may be a Bool or any number; both become doubles, so an Int and a Dec
		// compare by value, e.g. 2 > 1.5 gives true.
		final I_Object paro = cr.argsExt(this, new Class<?>[]{Bool.class, A_Number.class})[0];
		final double ego = ((Number)this.getValue()).doubleValue();
		final double par = Lib_Convert.getDoubleValue(cr, paro);

		switch (m) {
			case G:
				return Bool.getObject(ego > par);
			case L:
				return Bool.getObject(ego < par);
			case GE:
				return Bool.getObject(ego >= par);
			case LE:
				return Bool.getObject(ego <= par);
			// Only G, L, GE and LE are handled here.
			default:
				throw Err.impossible(m);
		}
	}

	@Override
	public final Integer compareTo3(final I_AtomicValue o) {
		// Returns null for a value that is not a number, marking it as not comparable with
		// numbers.
		if( !(o instanceof A_Number) )
			return null;
		final Double ego = ((Number)this.getValue()).doubleValue();
		// No call runtime is available in this method, so null is passed.
		final double par = Lib_Convert.getDoubleValue(null, o);
		return ego.compareTo(par);
	}

	@Override
	protected Int length(final CallRuntime cr) {
		// Counts the characters of the value's text form, e.g. -12 and 1.5 both give 3.
		final String s = "" + this.getValue();
		return new Int(s.length());
	}

	/**
	 * For add, appends the argument's text to the number's text. For mul, builds the text from the
	 * argument and the value taken as a long count, and it refuses Double or Float receivers. Any
	 * other operation throws.
	 */
	private final I_AtomicValue number_opStr(final CallRuntime cr, final NOP1 o, final A_Atomic para) {
		final String par = Lib_Convert.getStringValue(cr, para);
		if( o == NOP1.ADD )
			return new Str("" + this.getValue() + par);
		if( o == NOP1.MUL ) {
			if( this.getValue() instanceof Double || this.getValue() instanceof Float )
				throw new CodeError(cr, "Invalid type to multiply a <Char> or <Str>", "Got " + Lib_Type.getTypeString(this) + ", please use <Int>");
			final String s = Lib_String.sequence(par, ((Number)this.getValue()).longValue());
			return new Str(s);
		}
		throw new CodeError(cr, "Unknown type or function", this.getValue() + " " + o + " " + Lib_Type.getName(para));
	}

	private I_AtomicValue ar(final CallRuntime cr, final NOP0 o) {
		cr.args();
		return this.number_op(cr, o);
	}

	private I_AtomicValue ar(final CallRuntime cr, final NOP01 o) {
		final I_Object[] paraO = cr.argsFlex(this, 0, 1);
		return this.number_op(cr, o, paraO);
	}

	/**
	 * Argument checks run in order: a number is used directly, a Bool becomes an Int, Nil works
	 * only on integer receivers and goes to Nil.arithmetic, and any other atom is handled as text.
	 */
	private I_Object ar(final CallRuntime cr, final NOP1 o, final boolean... strPossible) {
		if( strPossible.length > 0 && strPossible[0] ) {
			final A_Atomic para = (A_Atomic)cr.args(this, A_Atomic.class)[0];
			if( para instanceof A_Number )
				return this.number_op(cr, o, (A_Number)para);
			if( para instanceof Bool )
				return this.number_op(cr, o, new Int(Lib_Convert.getIntValue(cr, para)));
			if( para instanceof Nil ) {
				if( !(this instanceof I_Integer) )
					throw new CodeError(cr, "Invalid number for arithmetic Nil", "Only integer numbers are possible, but got: " + this.toString());

				return Nil.arithmetic(cr, o, this);
			}
			return this.number_opStr(cr, o, para);
		}
		final A_Number parn = (A_Number)cr.args(this, A_Number.class)[0];
		return this.number_op(cr, o, parn);
	}

	/**
	 * Walks the format and the number text together from right to left. '?' copies a digit or
	 * nothing, '#' pads with a space, '0' pads with zero, and other characters are copied
	 * literally. Example: 12345 with "#,###" gives "2,345" with one digit left, then "12,345".
	 */
	private Str style(final CallRuntime cr) {
		final Str o = (Str)cr.args(this, Str.class)[0];
		String result = "";
		final String format = o.getValue();
		final String number = this.getValue().toString();

		int nPos = number.length() - 1;
		for( int fPos = format.length() - 1; fPos >= 0; fPos-- ) {
			final char f = format.charAt(fPos);

			// '~' escapes the following format character
			if( fPos > 0 && format.charAt(fPos - 1) == '~' ) {
				result = f + result;
				fPos--;
				continue;
			}

			switch (f) {
				case '?':
					if( nPos >= 0 )
						result = number.charAt(nPos) + result;
					nPos--;
					break;
				case '#':
					if( nPos >= 0 )
						result = number.charAt(nPos) + result;
					else
						result = " " + result;
					nPos--;
					break;
				case '0':
					if( nPos >= 0 )
						result = number.charAt(nPos) + result;
					else
						result = "0" + result;
					nPos--;
					break;
				default:
					result = f + result;
			}
		}
		// Digits left over are put in front, so a short format never cuts off the number.
		if( nPos >= 0 )
			result = number.substring(0, nPos + 1) + result;

		return new Str(result);
	}

	/**
	 * Clamps the value into [min, max], e.g. 15 with 0 and 10 gives 10.
	 */
	private A_Number limit(final CallRuntime cr) {
		final I_Object[] args = cr.args(this, A_Number.class, A_Number.class);
		final double min = Lib_Convert.getDoubleValue(cr, args[0]);
		final double max = Lib_Convert.getDoubleValue(cr, args[1]);

		if( min > max )
			throw new ExecError(cr, "Min. is greater than max.!", "Min.: " + min + "  Max.: " + max);

		double d = ((Number)this.getValue()).doubleValue();
		if( d > max )
			d = max;
		if( d < min )
			d = min;
		// The clamped value is built as a Dec and converted back to the receiver's class, so an
		// Int receiver gives an Int.
		return (A_Number)Lib_AtomConv.convert(cr, this.getClass(), new Dec(d));
	}

	private Str width(final CallRuntime cr) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		final int width = Lib_Convert.getIntValue(cr, arg);
		final Number raw = (Number)this.getValue();
		// The value is cut to a long first, so a decimal loses its fraction before it is padded.
		final String form = FormNumber.right(width, raw.longValue());
		return new Str(form);
	}

	/**
	 * 2.7 gives 2 and -2.3 gives -3.
	 */
	private Int floor(final CallRuntime cr) {
		cr.args();
		final double value = ((Number)this.getValue()).doubleValue();
		return new Int((int)Math.floor(value));
	}

	/**
	 * 2.3 gives 3 and -2.3 gives -2.
	 */
	private Int roof(final CallRuntime cr) {
		cr.args();
		final double value = ((Number)this.getValue()).doubleValue();
		return new Int((int)Math.ceil(value));
	}

	/**
	 * Without an argument, returns an Int from Math.round, which rounds halves up: 2.5 gives 3 and
	 * -2.5 gives -2. With a digit count from 0 to 10, returns a Dec instead.
	 */
	private I_AtomicValue round(final CallRuntime cr) {
		final I_Object[] args = cr.argsFlex(this, 0, 1);
		final double value = ((Number)this.getValue()).doubleValue();

		switch (args.length) {
			case 0:
				return new Int((int)Math.round(value));
			case 1:
				final int i = Lib_Convert.getIntValue(cr, args[0]);
				if( i >= 0 && i <= 10 )
					return new Dec(Lib_Math.round(value, i));
				throw new CodeError(cr, "Invalid argument", "Got " + i + ", allowed = 0-10");
			default:
				// argsFlex allows only zero or one argument, so no other count reaches this point.
				throw Err.impossible();
		}
	}
}
