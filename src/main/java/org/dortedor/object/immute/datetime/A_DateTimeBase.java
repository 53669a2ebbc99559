package org.dortedor.object.immute.datetime;

import de.mn77.base.data.type.datetime.I_Date;
import de.mn77.base.data.type.datetime.I_Time;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.A_IntNumber;
import org.dortedor.object.atom.Bool;
import org.dortedor.object.atom.Str;
import org.dortedor.tools.Lib_Convert;

/**
 * Base of Date, Time and DateTime. The values never change: every calculation gives a new object.
 * Shared methods are answered here, and any other name goes to call3 in the subclass.
 */
public abstract class A_DateTimeBase extends A_Object {

	/**
	 * Text styles of the countries, used by "styleDE", "styleEN" and "styleUS".
	 */
	public enum COUNTRY {
		DE,
		EN,
		US
	}


	@Override
	protected final ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "<":
				return A_Object.stdResult( this.compare( cr, false, false ) );
			case ">":
				return A_Object.stdResult( this.compare( cr, true, false ) );
			case "<=":
				return A_Object.stdResult( this.compare( cr, false, true ) );
			case ">=":
				return A_Object.stdResult( this.compare( cr, true, true ) );

			case "add":
			case "+":
				return A_Object.stdResult( this.addsub( cr, true ) );
			case "sub":
			case "-":
				return A_Object.stdResult( this.addsub( cr, false ) );
			case "inc":
			case "++":
				return A_Object.stdResult( this.incdec( cr, true ) );
			case "dec":
			case "--":
				return A_Object.stdResult( this.incdec( cr, false ) );
			case "limit":
				return A_Object.stdResult( this.limit( cr ) );

			case "toStr":
				return A_Object.stdResult( this.toStr( cr ) );
			case "format":
				return A_Object.stdResult( this.format( cr ) );
			case "styleDE":
				return A_Object.stdResult( this.style( cr, COUNTRY.DE ) );
			case "styleEN":
				return A_Object.stdResult( this.style( cr, COUNTRY.EN ) );
			case "styleUS":
				return A_Object.stdResult( this.style( cr, COUNTRY.US ) );

			default:
				return this.call3( cr, method );
		}
	}


	// --- Abstraction ---

	/**
	 * Methods of the subclass. Returns null if the method is unknown.
	 */
	protected abstract ObjectCallResult call3( CallRuntime cr, String method );

	/**
	 * Reads the argument itself. Result: { equal, this is greater }.
	 */
	protected abstract boolean[] compare2( CallRuntime cr );

	/**
	 * Comparison for "==~" (answered by A_Object): like equals, but a Str matches the text forms
	 * of the value.
	 */
	@Override
	public abstract boolean equalsLazy( Object other );

	/**
	 * "+" and "-", reads the argument itself.
	 */
	protected abstract I_Object addsub( CallRuntime cr, boolean add );

	/**
	 * Shifts by the amount of the smallest unit (Date: days, Time and DateTime: seconds).
	 */
	protected abstract A_DateTimeBase incdec2( boolean inc, int amount );

	/**
	 * Reads min and max itself.
	 */
	protected abstract A_DateTimeBase limit( CallRuntime cr );

	protected abstract I_Object style( CallRuntime cr, COUNTRY country );

	protected abstract Str toStr( CallRuntime cr );

	/**
	 * null if the value has no date.
	 */
	protected abstract I_Date getInternalDate();

	/**
	 * null if the value has no time.
	 */
	protected abstract I_Time getInternalTime();


	// --- Private ---

	private Bool compare( final CallRuntime cr, final boolean greater, final boolean orEqual ) {
		final boolean[] cmp = this.compare2( cr );
		if( orEqual && cmp[0] ) return Bool.TRUE;
		return Bool.getObject( greater ? cmp[1] : !cmp[0] && !cmp[1] );
	}

	private A_DateTimeBase incdec( final CallRuntime cr, final boolean inc ) {
		// Without argument the step is 1.
		final I_Object[] args = cr.argsFlex( this, 0, 1 );
		final int amount = args.length == 0 ? 1 : Lib_Convert.getIntValue( cr, cr.argType( args[0], A_IntNumber.class ) );
		return this.incdec2( inc, amount );
	}

	private I_Object format( final CallRuntime cr ) {
		final Str pattern = (Str)cr.args( this, Str.class )[0];
		return Lib_DateTime_Format.format( cr, pattern.getValue(), this.getInternalDate(), this.getInternalTime() );
	}

}
