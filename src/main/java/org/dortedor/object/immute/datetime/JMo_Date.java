/*
 * Wraps a calendar date as a script object: the date is either passed in directly or built lazily
 * in init from deferred calls (one string, or year, month and day), and call3 then routes method
 * names to private helpers. Each setter, add, sub and incdec2 helper returns a new JMo_Date built
 * from a derived I_Date and leaves this object's date untouched. Comparison, equality and diff
 * methods read the other date through getInternalValue. Apart from the two toString methods, every
 * operation dereferences this.date without a null check, so an object built from calls needs init
 * to run first.
 */
package org.dortedor.object.immute.datetime;

import de.mn77.base.data.type.datetime.I_Date;
import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.data.type.datetime.I_Time;
import de.mn77.base.data.type.datetime.MDate;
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
import org.dortedor.tools.Lib_Error;
import org.dortedor.tools.Lib_Type;

public class JMo_Date extends A_DateTimeBase {

	/**
	 * Stays null until a constructor or init supplies it; a non-null value makes init return at
	 * once.
	 */
	private       I_Date date = null;
	/**
	 * Deferred argument calls: null for the first two constructors, one element for the string
	 * form, three for year, month and day.
	 */
	private final Call[] init;


	public JMo_Date( final I_Date date ) {
		super();
		this.init = null;
		this.date = date;
	}

	public JMo_Date() {
		super();
		this.init = null;
	}

	public JMo_Date( final Call str ) {
		super();
		this.init = new Call[]{ str };
	}

	public JMo_Date( final Call y, final Call m, final Call d ) {
		super();
		this.init = new Call[]{ y, m, d };
	}

	@Override
	public void init( final CallRuntime cr ) {
		// Keeps a directly given date and makes repeated init calls no-ops.
		if( this.date != null ) return;
		if( this.init == null ) this.date = new MDate();
		else if( this.init.length == 1 ) {
			// The single call is evaluated and converted to a string; any Err_Runtime from parsing
			// becomes an ExecError that echoes the input, e.g. "Got: Date(abc)".
			final String s = Lib_Convert.getStringValue( cr, cr.execInit( this.init[0], this ) );
			try {
				this.date = new MDate( s );
			}
			catch( final Err_Runtime err ) {
				throw new ExecError( cr, "Can't create Date-Object", err.getMessage() + " Got: Date(" + s + ")" );
			}
		}
		else {
			// Each part is evaluated and range-checked before the next one is evaluated, so a bad
			// year is reported before the month call runs. Limits are year 0..2500, month 1..12
			// and day 1..31; a combination such as 2023,2,31 passes them, and any Err_Runtime that
			// MDate throws for it is wrapped below.
			final int iy = Lib_Convert.getIntValue( cr, cr.execInit( this.init[0], this ) );
			Lib_Error.ifNotBetween( cr, 0, 2500, iy, "Year" );
			final int im = Lib_Convert.getIntValue( cr, cr.execInit( this.init[1], this ) );
			Lib_Error.ifNotBetween( cr, 1, 12, im, "Month" );
			final int id = Lib_Convert.getIntValue( cr, cr.execInit( this.init[2], this ) );
			Lib_Error.ifNotBetween( cr, 1, 31, id, "Day" );
			try {
				this.date = new MDate( iy, im, id );
			}
			catch( final Err_Runtime err ) {
				throw new ExecError( cr, err.getMessage(), "Date(" + iy + "," + im + "," + id + ")" );
			}
		}
	}

	@Override
	protected ObjectCallResult call3( final CallRuntime cr, final String method ) {
		// Aliases share one handler; any name not listed yields null.
		switch( method ) {
			case "setDay":  return A_Object.stdResult( this.setDay( cr ) );
			case "setMonth":  return A_Object.stdResult( this.setMonth( cr ) );
			case "setYear":  return A_Object.stdResult( this.setYear( cr ) );

			case "getDay":  return A_Object.stdResult( this.getDay( cr ) );
			case "getMonth":  return A_Object.stdResult( this.getMonth( cr ) );
			case "getYear":  return A_Object.stdResult( this.getYear( cr ) );
			case "getDayOfWeek":
			case "getWeekDay":  return A_Object.stdResult( this.getDayOfWeek( cr ) );

			case "addDay":
			// Passing true limits addDays and subDays to an integer argument, while the generic
			// addsub path passes false and also accepts a Time or Date.
			case "addDays":  return A_Object.stdResult( this.add( cr, true ) );
			case "addMonth":
			case "addMonths":  return A_Object.stdResult( this.addsubMonths( cr, true ) );
			case "addYear":
			case "addYears":  return A_Object.stdResult( this.addsubYears( cr, true ) );

			case "subDay":
			case "subDays":  return A_Object.stdResult( this.sub( cr, true ) );
			case "subMonth":
			case "subMonths":  return A_Object.stdResult( this.addsubMonths( cr, false ) );
			case "subYear":
			case "subYears":  return A_Object.stdResult( this.addsubYears( cr, false ) );

			case "diff":
			case "diffDays":  return A_Object.stdResult( this.diffDays( cr ) );
			case "diffMonths":  return A_Object.stdResult( this.diffMonths( cr ) );
			case "diffYears":  return A_Object.stdResult( this.diffYears( cr ) );
		}
		return null;
	}

	@Override
	public String toStringExt( final CallRuntime cr ) {
		if( this.date == null ) return "Date";
		return "Date(" + this.toString() + ")";
	}

	@Override
	public String toString() {
		if( this.date == null ) return "Date";
		return this.date.toString();
	}

	@Override
	public boolean equalsLazy( final Object other ) {
		// A Str matches if it equals either the toString or the toStringDE form of this date; any
		// other type falls through to equals, which only accepts a JMo_Date.
		if( other instanceof Str ) {
			final String s = ((Str)other).getValue();
			if( s.equals( this.date.toString() ) || s.equals( this.date.toStringDE() ) ) return true;
			return false;
		}
		return this.equals( other );
	}

	@Override
	protected boolean[] compare2( final CallRuntime cr ) {
		// Returns {isEqual, isGreater}, both seen from this date, e.g. this later than the
		// argument gives {false, true}.
		final JMo_Date d = (JMo_Date)cr.args( this, JMo_Date.class )[0];
		final boolean isEqual = this.date.isEqual( d.getInternalValue() );
		final boolean isGreater = this.date.isGreater( d.getInternalValue() );
		return new boolean[]{ isEqual, isGreater };
	}

	@Override
	public boolean equals( final Object arg ) {
		return arg instanceof JMo_Date
			? this.date.isEqual( ((JMo_Date)arg).getInternalValue() )
			: false;
	}


	/*******************************************************************************************
	 * LOGIC
	 ******************************************************************************************/

	private Int diffDays( final CallRuntime cr ) {
		final JMo_Date arg = (JMo_Date)cr.args( this, JMo_Date.class )[0];
		final int diff = this.date.diffDays( arg.getInternalValue() );
		return new Int( diff );
	}

	private Int diffMonths( final CallRuntime cr ) {
		final JMo_Date arg = (JMo_Date)cr.args( this, JMo_Date.class )[0];
		final int diff = this.date.diffMonths( arg.getInternalValue() );
		return new Int( diff );
	}

	private Int diffYears( final CallRuntime cr ) {
		final JMo_Date arg = (JMo_Date)cr.args( this, JMo_Date.class )[0];
		final int diff = this.date.diffYears( arg.getInternalValue() );
		return new Int( diff );
	}

	/**
	 * Decrement negates the amount, so inc false with amount 3 calls getAddDays(-3).
	 */
	@Override
	protected A_DateTimeBase incdec2( final boolean inc, final int amount ) {
		if( inc ) {
			final I_Date date2 = this.date.getAddDays( amount );
			return new JMo_Date( date2 );
		}
		final I_Date date2 = this.date.getAddDays( -amount );
		return new JMo_Date( date2 );
	}

	@Override
	protected I_Object addsub( final CallRuntime cr, final boolean add ) {
		return add ? this.add( cr, false ) : this.sub( cr, false );
	}

	@Override
	protected JMo_Date limit( final CallRuntime cr ) {
		// Returns one of the bound objects itself rather than a copy. The max check runs first, so
		// if min is greater than max, a date above max still yields max.
		final I_Object[] args = cr.args( this, JMo_Date.class, JMo_Date.class );
		final I_Date min = ((JMo_Date)args[0]).date;
		final I_Date max = ((JMo_Date)args[1]).date;
		if( this.date.isGreater( max ) ) return (JMo_Date)args[1];
		if( min.isGreater( this.date ) ) return (JMo_Date)args[0];
		return this;
	}

	private Int getDay( final CallRuntime cr ) {
		cr.args();
		return new Int( this.date.getDay() );
	}

	private Int getMonth( final CallRuntime cr ) {
		cr.args();
		return new Int( this.date.getMonth() );
	}

	private Int getYear( final CallRuntime cr ) {
		cr.args();
		return new Int( this.date.getYear() );
	}

	private Int getDayOfWeek( final CallRuntime cr ) {
		cr.args();
		int dow = this.date.getDayOfWeek();
		// Sunday is reported as 7 instead of 0
		if( dow == 0 ) dow = 7;
		return new Int( dow );
	}

	private I_Object add( final CallRuntime cr, final boolean days ) {
		// The days flag selects the accepted argument types: integers only, or integers and Time
		// objects.
		final I_Object arg = days
			? cr.args( this, A_IntNumber.class )[0]
			: cr.argsExt( this, new Class<?>[][]{ { A_IntNumber.class, JMo_Time.class } } )[0];

		if( arg instanceof A_IntNumber ) {
			final int pari = Lib_Convert.getIntValue( cr, arg );
			final I_Date date2 = this.date.getAddDays( pari );
			return new JMo_Date( date2 );
		}
		else if( arg instanceof JMo_Time ) {
			// Adding a Time produces a JMo_DateTime, not a Date.
			final I_DateTime dt = new MDateTime( this.date, ((JMo_Time)arg).getInternalTime() );
			return new JMo_DateTime( dt );
		}
		else throw Err.impossible( Lib_Type.getName( arg ) );
	}

	private I_Object sub( final CallRuntime cr, final boolean days ) {
		final I_Object arg = days
			? cr.args( this, A_IntNumber.class )[0]
			: cr.argsExt( this, new Class<?>[][]{ { A_IntNumber.class, JMo_Date.class } } )[0];

		if( arg instanceof A_IntNumber ) {
			final int pari = Lib_Convert.getIntValue( cr, arg );
			final I_Date date2 = this.date.getAddDays( -pari );
			return new JMo_Date( date2 );
		}
		else if( arg instanceof JMo_Date ) {
			// Returns the negation of this.date.diffDays(other), so the sign is the opposite of
			// what diffDays returns for the same two dates.
			final int diff = this.date.diffDays( ((JMo_Date)arg).getInternalValue() );
			return new Int( -diff );
		}
		else throw Err.impossible( Lib_Type.getName( arg ) );
	}

	private JMo_Date addsubMonths( final CallRuntime cr, final boolean add ) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		int pari = Lib_Convert.getIntValue( cr, arg );
		// Subtraction reuses the add path with a negated count, e.g. subMonths(2) calls
		// getAddMonths(-2).
		if( !add ) pari = -pari;
		final I_Date date2 = this.date.getAddMonths( pari );
		return new JMo_Date( date2 );
	}

	private JMo_Date addsubYears( final CallRuntime cr, final boolean add ) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		int pari = Lib_Convert.getIntValue( cr, arg );
		if( !add ) pari = -pari;
		final I_Date date2 = this.date.getAddYears( pari );
		return new JMo_Date( date2 );
	}

	private JMo_Date setDay( final CallRuntime cr ) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		final int pari = Lib_Convert.getIntValue( cr, arg );
		// Unlike init, the day is passed to getSetDay without a range check here; the same holds
		// for setMonth and setYear.
		final I_Date date2 = this.date.getSetDay( pari );
		return new JMo_Date( date2 );
	}

	private JMo_Date setMonth( final CallRuntime cr ) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		final int pari = Lib_Convert.getIntValue( cr, arg );
		final I_Date date2 = this.date.getSetMonth( pari );
		return new JMo_Date( date2 );
	}

	private JMo_Date setYear( final CallRuntime cr ) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		final int pari = Lib_Convert.getIntValue( cr, arg );
		final I_Date date2 = this.date.getSetYear( pari );
		return new JMo_Date( date2 );
	}

	@Override
	protected I_Object style( final CallRuntime cr, final COUNTRY country ) {
		cr.args();
		// Patterns: DE uses day.month.year with dots, EN uses day/month/year with slashes, and US
		// puts the month first with pattern M/DD/YYYY.
		switch( country ) {
			case DE:
				return Lib_DateTime_Format.format( cr, "DD.MM.YYYY", this.getInternalDate(), null );
			case EN:
				return Lib_DateTime_Format.format( cr, "DD/MM/YYYY", this.getInternalDate(), null );
			case US:
				return Lib_DateTime_Format.format( cr, "M/DD/YYYY", this.getInternalDate(), null );
			default:
				throw Err.impossible( country );
		}
	}

	@Override
	protected Str toStr( final CallRuntime cr ) {
		cr.args();
		return new Str( this.date.toString() );
	}

	/**
	 * Returns the same value as getInternalDate; this private accessor is used when reading the
	 * date of another JMo_Date argument.
	 */
	private I_Date getInternalValue() {
		return this.date;
	}

	@Override
	protected I_Date getInternalDate() {
		return this.date;
	}

	@Override
	protected I_Time getInternalTime() {
		// A plain date has no time part, so no time is ever returned.
		return null;
	}

}
