/*
 * Wraps an I_DateTime as an immutable script value that is filled once in init, from a value
 * passed in, the current moment, or parsed text. Every get, set, add, sub or diff method then
 * builds a new JMo_DateTime or Int from it. call2 in A_DateTimeBase answers the shared operators
 * and passes every other name to call3 here, which routes each script name to a small helper keyed
 * by a unit letter (Y, M, D, W, h, m, s). Comparison and formatting go through the hooks compare2,
 * style and getInternalDate/getInternalTime, so every method that reads dateTime needs init to
 * have run first.
 */
package org.dortedor.object.immute.datetime;

import de.mn77.base.data.type.datetime.I_Date;
import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.data.type.datetime.I_Time;
import de.mn77.base.data.type.datetime.MDateTime;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Runtime;

import org.dortedor.core.Call;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.ExecError;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.A_IntNumber;
import org.dortedor.object.atom.Int;
import org.dortedor.object.atom.Str;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Type;

/**
 * Date with time of day, in whole seconds. DateTime() is now, DateTime("2013-01-12 13:04:12") is
 * parsed (the forms of MDateTime). Date + Time and the dates of a File give one too.
 */
public class JMo_DateTime extends A_DateTimeBase {

	/**
	 * Stays null until a constructor or init sets it; only toString, toStringExt and hashCode
	 * check for null, the other methods rely on init having run.
	 */
	private       I_DateTime dateTime = null;
	/**
	 * Call whose result is read as text and parsed in init; null means the current moment.
	 */
	private final Call       init;


	public JMo_DateTime( final I_DateTime dateTime ) {
		super();
		this.init = null;
		this.dateTime = dateTime;
	}

	/**
	 * The current moment is read in init, not here, so the value is the time of initialisation.
	 */
	public JMo_DateTime() {
		super();
		this.init = null;
	}

	public JMo_DateTime( final Call str ) {
		super();
		this.init = str;
	}

	@Override
	public void init( final CallRuntime cr ) {
		// The early return keeps a value passed to the constructor and makes a repeated init do
		// nothing.
		if( this.dateTime != null ) return;
		if( this.init == null ) this.dateTime = new MDateTime();
		else {
			// The call is evaluated first and its result converted to a String, so any expression
			// that gives text is accepted.
			final String s = Lib_Convert.getStringValue( cr, cr.execInit( this.init, this ) );
			try {
				this.dateTime = new MDateTime( s );
			}
			catch( final Err_Runtime err ) {
				// The parse error of MDateTime is wrapped with the received text appended, so the
				// script error shows what failed to parse.
				throw new ExecError( cr, "Can't create DateTime-Object", err.getMessage() + " Got: DateTime(" + s + ")" );
			}
		}
	}

	/**
	 * Returns null for any name not listed, which is how A_DateTimeBase learns that the method is
	 * unknown here.
	 */
	@Override
	protected ObjectCallResult call3( final CallRuntime cr, final String method ) {
		switch( method ) {
			// The parts are wrapped in new JMo_Date and JMo_Time objects that already hold a
			// value, so their init does no parsing.
			case "getDate":  cr.args(); return A_Object.stdResult( new JMo_Date( this.dateTime.getDate() ) );
			case "getTime":  cr.args(); return A_Object.stdResult( new JMo_Time( this.dateTime.getTime() ) );

			case "getYear":  return A_Object.stdResult( this.get( cr, 'Y' ) );
			case "getMonth":  return A_Object.stdResult( this.get( cr, 'M' ) );
			case "getDay":  return A_Object.stdResult( this.get( cr, 'D' ) );
			case "getDayOfWeek":
			case "getWeekDay":  return A_Object.stdResult( this.get( cr, 'W' ) );
			case "getHour":  return A_Object.stdResult( this.get( cr, 'h' ) );
			case "getMinute":  return A_Object.stdResult( this.get( cr, 'm' ) );
			case "getSecond":  return A_Object.stdResult( this.get( cr, 's' ) );

			case "setYear":  return A_Object.stdResult( this.set( cr, 'Y' ) );
			case "setMonth":  return A_Object.stdResult( this.set( cr, 'M' ) );
			case "setDay":  return A_Object.stdResult( this.set( cr, 'D' ) );
			case "setHour":  return A_Object.stdResult( this.set( cr, 'h' ) );
			case "setMinute":  return A_Object.stdResult( this.set( cr, 'm' ) );
			case "setSecond":  return A_Object.stdResult( this.set( cr, 's' ) );

			case "addYear":
			case "addYears":  return A_Object.stdResult( this.addsub( cr, 'Y', true ) );
			case "addMonth":
			case "addMonths":  return A_Object.stdResult( this.addsub( cr, 'M', true ) );
			case "addDay":
			case "addDays":  return A_Object.stdResult( this.addsub( cr, 'D', true ) );
			case "addHour":
			case "addHours":  return A_Object.stdResult( this.addsub( cr, 'h', true ) );
			case "addMinute":
			case "addMinutes":  return A_Object.stdResult( this.addsub( cr, 'm', true ) );
			case "addSecond":
			case "addSeconds":  return A_Object.stdResult( this.addsub( cr, 's', true ) );

			case "subYear":
			case "subYears":  return A_Object.stdResult( this.addsub( cr, 'Y', false ) );
			case "subMonth":
			case "subMonths":  return A_Object.stdResult( this.addsub( cr, 'M', false ) );
			case "subDay":
			case "subDays":  return A_Object.stdResult( this.addsub( cr, 'D', false ) );
			case "subHour":
			case "subHours":  return A_Object.stdResult( this.addsub( cr, 'h', false ) );
			case "subMinute":
			case "subMinutes":  return A_Object.stdResult( this.addsub( cr, 'm', false ) );
			case "subSecond":
			case "subSeconds":  return A_Object.stdResult( this.addsub( cr, 's', false ) );

			// Each diff helper takes one DateTime argument; "diff" and "diffSeconds" both fall to
			// the default seconds branch.
			case "diffDays":  return A_Object.stdResult( this.diff( cr, 'D' ) );
			case "diffHours":  return A_Object.stdResult( this.diff( cr, 'h' ) );
			case "diffMinutes":  return A_Object.stdResult( this.diff( cr, 'm' ) );
			case "diff":
			case "diffSeconds":  return A_Object.stdResult( this.diff( cr, 's' ) );
		}
		return null;
	}

	@Override
	public String toStringExt( final CallRuntime cr ) {
		// Before init there is no value, so only the type name is shown.
		if( this.dateTime == null ) return "DateTime";
		return "DateTime(" + this.toString() + ")";
	}

	@Override
	public String toString() {
		if( this.dateTime == null ) return "DateTime";
		return this.dateTime.toString();
	}

	@Override
	public boolean equalsLazy( final Object other ) {
		if( other instanceof Str ) {
			// The text is read with the forms of MDateTime, so "12.01.2013 13:04" matches too.
			try {
				// Text that MDateTime can't parse counts as unequal rather than raising an error.
				return this.dateTime.isEqual( new MDateTime( ((Str)other).getValue() ) );
			}
			catch( final Err_Runtime err ) {
				return false;
			}
		}
		return this.equals( other );
	}

	@Override
	protected boolean[] compare2( final CallRuntime cr ) {
		// The argument must be a DateTime; the pair { equal, greater } lets the base class derive
		// all four operators. For "<" with 10:00 against 11:00 on the same day both flags are
		// false, so the result is true.
		final JMo_DateTime dt = (JMo_DateTime)cr.args( this, JMo_DateTime.class )[0];
		return new boolean[]{ this.dateTime.isEqual( dt.dateTime ), this.dateTime.isGreater( dt.dateTime ) };
	}

	@Override
	public boolean equals( final Object arg ) {
		return arg instanceof JMo_DateTime
			? this.dateTime.isEqual( ((JMo_DateTime)arg).dateTime )
			: false;
	}

	@Override
	public int hashCode() {
		// Hash of the text form, or 0 before init.
		return this.dateTime == null ? 0 : this.dateTime.toString().hashCode();
	}


	/*******************************************************************************************
	 * LOGIC
	 ******************************************************************************************/

	@Override
	protected A_DateTimeBase incdec2( final boolean inc, final int amount ) {
		// One step is one second, so inc with 5 adds five seconds and dec with 5 passes -5.
		return new JMo_DateTime( this.dateTime.getAddSeconds( inc ? amount : -amount ) );
	}

	/**
	 * + Int adds seconds; - Int subtracts seconds, - DateTime gives the difference in seconds.
	 */
	@Override
	protected I_Object addsub( final CallRuntime cr, final boolean add ) {
		// "+" takes only an integer, while "-" also takes a DateTime, so the accepted types differ
		// by direction before the branches below.
		final I_Object arg = add
			? cr.args( this, A_IntNumber.class )[0]
			: cr.argsExt( this, new Class<?>[][]{ { A_IntNumber.class, JMo_DateTime.class } } )[0];

		if( arg instanceof A_IntNumber ) {
			final int pari = Lib_Convert.getIntValue( cr, arg );
			return new JMo_DateTime( this.dateTime.getAddSeconds( add ? pari : -pari ) );
		}
		else if( arg instanceof JMo_DateTime ) {
			// Like Date: the negation of diffSeconds with the same argument.
			return new Int( -this.dateTime.diffSeconds( ((JMo_DateTime)arg).dateTime ) );
		}
		else throw Err.impossible( Lib_Type.getName( arg ) );
	}

	@Override
	protected JMo_DateTime limit( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, JMo_DateTime.class, JMo_DateTime.class );
		final I_DateTime min = ((JMo_DateTime)args[0]).dateTime;
		final I_DateTime max = ((JMo_DateTime)args[1]).dateTime;
		// The upper bound is checked first, and the bound objects themselves are returned. With
		// min 10:00, max 12:00 and the value 13:00 on the same day, the max argument comes back.
		if( this.dateTime.isGreater( max ) ) return (JMo_DateTime)args[1];
		if( min.isGreater( this.dateTime ) ) return (JMo_DateTime)args[0];
		return this;
	}

	/**
	 * Returns a new Int for one unit letter; any letter not listed, in practice 's', gives the
	 * seconds.
	 */
	private Int get( final CallRuntime cr, final char part ) {
		cr.args();
		switch( part ) {
			case 'Y':
				return new Int( this.dateTime.getYear() );
			case 'M':
				return new Int( this.dateTime.getMonth() );
			case 'D':
				return new Int( this.dateTime.getDay() );
			case 'W':
				// Like Date: Monday = 1 ... Sunday = 7
				final int dow = this.dateTime.getDayOfWeek();
				// A 0 from getDayOfWeek becomes 7; every other value passes unchanged.
				return new Int( dow == 0 ? 7 : dow );
			case 'h':
				return new Int( this.dateTime.getHours() );
			case 'm':
				return new Int( this.dateTime.getMinutes() );
			default:
				return new Int( this.dateTime.getSeconds() );
		}
	}

	private JMo_DateTime set( final CallRuntime cr, final char part ) {
		// The argument is read before the switch, so a wrong type fails before any unit is chosen.
		final int pari = Lib_Convert.getIntValue( cr, cr.args( this, A_IntNumber.class )[0] );
		try {
			switch( part ) {
				case 'Y':
					return new JMo_DateTime( this.dateTime.getSetYear( pari ) );
				case 'M':
					return new JMo_DateTime( this.dateTime.getSetMonth( pari ) );
				case 'D':
					return new JMo_DateTime( this.dateTime.getSetDay( pari ) );
				case 'h':
					return new JMo_DateTime( this.dateTime.getSetHour( pari ) );
				case 'm':
					return new JMo_DateTime( this.dateTime.getSetMinute( pari ) );
				default:
					return new JMo_DateTime( this.dateTime.getSetSecond( pari ) );
			}
		}
		catch( final Err_Runtime err ) {
			// MDateTime rejects out-of-range parts with Err_Runtime, which is turned into a script
			// error showing the old value followed by " <- " and the number.
			throw new ExecError( cr, err.getMessage(), this.toString() + " <- " + pari );
		}
	}

	private JMo_DateTime addsub( final CallRuntime cr, final char part, final boolean add ) {
		int pari = Lib_Convert.getIntValue( cr, cr.args( this, A_IntNumber.class )[0] );
		// The amount is negated once here for sub, so every branch below only adds; subDays with 3
		// becomes getAddDays(-3).
		if( !add ) pari = -pari;
		switch( part ) {
			case 'Y':
				return new JMo_DateTime( this.dateTime.getAddYears( pari ) );
			case 'M':
				return new JMo_DateTime( this.dateTime.getAddMonths( pari ) );
			case 'D':
				return new JMo_DateTime( this.dateTime.getAddDays( pari ) );
			case 'h':
				return new JMo_DateTime( this.dateTime.getAddHours( pari ) );
			case 'm':
				return new JMo_DateTime( this.dateTime.getAddMinutes( pari ) );
			default:
				return new JMo_DateTime( this.dateTime.getAddSeconds( pari ) );
		}
	}

	private Int diff( final CallRuntime cr, final char part ) {
		// The argument must be a DateTime; the unit letter picks the diff method of I_DateTime.
		final I_DateTime arg = ((JMo_DateTime)cr.args( this, JMo_DateTime.class )[0]).dateTime;
		switch( part ) {
			case 'D':
				return new Int( this.dateTime.diffDays( arg ) );
			case 'h':
				return new Int( this.dateTime.diffHours( arg ) );
			case 'm':
				return new Int( this.dateTime.diffMinutes( arg ) );
			default:
				return new Int( this.dateTime.diffSeconds( arg ) );
		}
	}

	@Override
	protected I_Object style( final CallRuntime cr, final COUNTRY country ) {
		// Each country has a fixed pattern. For 5 Jan 2024 08:30:00, DE gives "05.01.2024
		// 08:30:00", and US, with single M and h, gives "1/05/2024 8:30:00".
		cr.args();
		switch( country ) {
			case DE:
				return Lib_DateTime_Format.format( cr, "DD.MM.YYYY hh:mm:ss", this.getInternalDate(), this.getInternalTime() );
			case EN:
				return Lib_DateTime_Format.format( cr, "DD/MM/YYYY hh:mm:ss", this.getInternalDate(), this.getInternalTime() );
			case US:
				return Lib_DateTime_Format.format( cr, "M/DD/YYYY h:mm:ss", this.getInternalDate(), this.getInternalTime() );
			default:
				throw Err.impossible( country );
		}
	}

	@Override
	protected Str toStr( final CallRuntime cr ) {
		cr.args();
		// Same text as toString, but as a script Str.
		return new Str( this.dateTime.toString() );
	}

	@Override
	protected I_Date getInternalDate() {
		// Both parts are present, so a format pattern may use any of its letters.
		return this.dateTime.getDate();
	}

	@Override
	protected I_Time getInternalTime() {
		return this.dateTime.getTime();
	}

}
