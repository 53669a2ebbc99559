/*
 * Wraps an I_Time as an immutable script value, filled once in init from a value passed in, the
 * current time, parsed text, or three numbers for hour, minute and second. call3 routes the hour,
 * minute and second methods to helpers keyed by a unit letter, each giving a new JMo_Time or an
 * Int. A_DateTimeBase handles the operators and formatting through compare2, addsub, limit and
 * style. Adding a Date gives a JMo_DateTime, and getInternalDate returns null, so a format pattern
 * with a date letter fails.
 */
package org.dortedor.object.immute.datetime;

import de.mn77.base.data.type.datetime.I_Date;
import de.mn77.base.data.type.datetime.I_Time;
import de.mn77.base.data.type.datetime.MDateTime;
import de.mn77.base.data.type.datetime.MTime;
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

/**
 * Time of day in whole seconds. Time() is now, Time("13:04:12") is parsed, Time(h, m, s) is built
 * from its parts. Calculations wrap around midnight.
 */
public class JMo_Time extends A_DateTimeBase {

	/**
	 * Stays null until a constructor or init sets it.
	 */
	private       I_Time time = null;
	/**
	 * Length 1 holds a text call, length 3 the hour, minute and second calls; null means the
	 * current time.
	 */
	private final Call[] init;


	public JMo_Time( final I_Time time ) {
		super();
		this.init = null;
		this.time = time;
	}

	public JMo_Time() {
		super();
		this.init = null;
	}

	public JMo_Time( final Call str ) {
		super();
		this.init = new Call[]{ str };
	}

	public JMo_Time( final Call h, final Call m, final Call s ) {
		super();
		this.init = new Call[]{ h, m, s };
	}

	@Override
	public void init( final CallRuntime cr ) {
		// The early return keeps a value passed to the constructor and makes a repeated init do
		// nothing.
		if( this.time != null ) return;
		if( this.init == null ) this.time = new MTime();
		else if( this.init.length == 1 ) {
			final String s = Lib_Convert.getStringValue( cr, cr.execInit( this.init[0], this ) );
			try {
				this.time = new MTime( s );
			}
			catch( final Err_Runtime err ) {
				throw new ExecError( cr, "Can't create Time-Object", err.getMessage() + " Got: Time(" + s + ")" );
			}
		}
		else {
			// Each part is evaluated and range-checked before the next one is evaluated, so
			// Time(24, m, s) fails on the hour before the minute call runs.
			final int ih = Lib_Convert.getIntValue( cr, cr.execInit( this.init[0], this ) );
			Lib_Error.ifNotBetween( cr, 0, 23, ih, "Hour" );
			final int im = Lib_Convert.getIntValue( cr, cr.execInit( this.init[1], this ) );
			Lib_Error.ifNotBetween( cr, 0, 59, im, "Minute" );
			final int is = Lib_Convert.getIntValue( cr, cr.execInit( this.init[2], this ) );
			Lib_Error.ifNotBetween( cr, 0, 59, is, "Second" );
			// All three parts have passed their range checks, so MTime gets a valid time here.
			this.time = new MTime( ih, im, is );
		}
	}

	@Override
	protected ObjectCallResult call3( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "getHour":  return A_Object.stdResult( this.get( cr, 'h' ) );
			case "getMinute":  return A_Object.stdResult( this.get( cr, 'm' ) );
			case "getSecond":  return A_Object.stdResult( this.get( cr, 's' ) );

			case "setHour":  return A_Object.stdResult( this.set( cr, 'h' ) );
			case "setMinute":  return A_Object.stdResult( this.set( cr, 'm' ) );
			case "setSecond":  return A_Object.stdResult( this.set( cr, 's' ) );

			case "addHour":
			case "addHours":  return A_Object.stdResult( this.addsub( cr, 'h', true ) );
			case "addMinute":
			case "addMinutes":  return A_Object.stdResult( this.addsub( cr, 'm', true ) );
			case "addSecond":
			case "addSeconds":  return A_Object.stdResult( this.addsub( cr, 's', true ) );

			case "subHour":
			case "subHours":  return A_Object.stdResult( this.addsub( cr, 'h', false ) );
			case "subMinute":
			case "subMinutes":  return A_Object.stdResult( this.addsub( cr, 'm', false ) );
			case "subSecond":
			case "subSeconds":  return A_Object.stdResult( this.addsub( cr, 's', false ) );

			case "diffHours":  return A_Object.stdResult( this.diff( cr, 'h' ) );
			case "diffMinutes":  return A_Object.stdResult( this.diff( cr, 'm' ) );
			case "diff":
			case "diffSeconds":  return A_Object.stdResult( this.diff( cr, 's' ) );
		}
		// Returns null for any name not listed, which is how A_DateTimeBase learns that the method
		// is unknown here.
		return null;
	}

	@Override
	public String toStringExt( final CallRuntime cr ) {
		if( this.time == null ) return "Time";
		return "Time(" + this.toString() + ")";
	}

	@Override
	public String toString() {
		if( this.time == null ) return "Time";
		return this.time.toString();
	}

	@Override
	public boolean equalsLazy( final Object other ) {
		if( other instanceof Str ) {
			// For 13:04:00 both "13:04:00" and "13:04" match; for 13:04:12 only the full text
			// does.
			final String s = ((Str)other).getValue();
			// Without seconds the text matches if hours and minutes do, e.g. "13:04".
			return s.equals( this.time.toString() ) || this.time.getSeconds() == 0 && s.equals( this.time.toString().substring( 0, 5 ) );
		}
		return this.equals( other );
	}

	@Override
	protected boolean[] compare2( final CallRuntime cr ) {
		// The argument must be a Time. With 10:00:00 against 09:00:00 the pair is { false, true },
		// so ">" and ">=" give true and "<" gives false.
		final JMo_Time t = (JMo_Time)cr.args( this, JMo_Time.class )[0];
		return new boolean[]{ this.time.isEqual( t.time ), this.time.isGreater( t.time ) };
	}

	@Override
	public boolean equals( final Object arg ) {
		return arg instanceof JMo_Time
			? this.time.isEqual( ((JMo_Time)arg).time )
			: false;
	}

	@Override
	public int hashCode() {
		// The value in seconds serves as the hash, or 0 before init.
		return this.time == null ? 0 : this.time.getValueSeconds();
	}


	/*******************************************************************************************
	 * LOGIC
	 ******************************************************************************************/

	@Override
	protected A_DateTimeBase incdec2( final boolean inc, final int amount ) {
		// One step is one second, so inc with 5 adds five seconds and dec with 5 passes -5.
		return new JMo_Time( this.time.getAddSeconds( inc ? amount : -amount ) );
	}

	/**
	 * + Int adds seconds, + Date gives a DateTime; - Int subtracts seconds, - Time gives the
	 * difference in seconds.
	 */
	@Override
	protected I_Object addsub( final CallRuntime cr, final boolean add ) {
		// The second allowed type depends on the direction: Date for "+", Time for "-".
		final I_Object arg = cr.argsExt( this, new Class<?>[][]{ { A_IntNumber.class, add ? JMo_Date.class : JMo_Time.class } } )[0];

		if( arg instanceof A_IntNumber ) {
			final int pari = Lib_Convert.getIntValue( cr, arg );
			return new JMo_Time( this.time.getAddSeconds( add ? pari : -pari ) );
		}
		else if( arg instanceof JMo_Date ) {
			final I_Date date = ((JMo_Date)arg).getInternalDate();
			// The date of the argument and this time form a new JMo_DateTime, so the result has a
			// different type than this object.
			return new JMo_DateTime( new MDateTime( date, this.time ) );
		}
		else if( arg instanceof JMo_Time ) {
			// Like Date: the negation of diffSeconds with the same argument.
			return new Int( -this.time.diffSeconds( ((JMo_Time)arg).time ) );
		}
		else throw Err.impossible( Lib_Type.getName( arg ) );
	}

	@Override
	protected JMo_Time limit( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, JMo_Time.class, JMo_Time.class );
		final I_Time min = ((JMo_Time)args[0]).time;
		final I_Time max = ((JMo_Time)args[1]).time;
		// The upper bound is checked first, and the bound objects themselves are returned rather
		// than new ones.
		if( this.time.isGreater( max ) ) return (JMo_Time)args[1];
		if( min.isGreater( this.time ) ) return (JMo_Time)args[0];
		return this;
	}

	private Int get( final CallRuntime cr, final char part ) {
		// Any letter not listed, in practice 's', gives the seconds.
		cr.args();
		switch( part ) {
			case 'h':
				return new Int( this.time.getHours() );
			case 'm':
				return new Int( this.time.getMinutes() );
			default:
				return new Int( this.time.getSeconds() );
		}
	}

	private JMo_Time set( final CallRuntime cr, final char part ) {
		final int pari = Lib_Convert.getIntValue( cr, cr.args( this, A_IntNumber.class )[0] );
		switch( part ) {
			case 'h':
				// Ranges are checked before MTime is called, so 60 for setMinute raises a script
				// error naming "Minute".
				Lib_Error.ifNotBetween( cr, 0, 23, pari, "Hour" );
				return new JMo_Time( this.time.getSetHour( pari ) );
			case 'm':
				Lib_Error.ifNotBetween( cr, 0, 59, pari, "Minute" );
				return new JMo_Time( this.time.getSetMinute( pari ) );
			default:
				Lib_Error.ifNotBetween( cr, 0, 59, pari, "Second" );
				return new JMo_Time( this.time.getSetSecond( pari ) );
		}
	}

	private JMo_Time addsub( final CallRuntime cr, final char part, final boolean add ) {
		int pari = Lib_Convert.getIntValue( cr, cr.args( this, A_IntNumber.class )[0] );
		// The amount is negated once here for sub, so every branch below only adds; subMinutes
		// with 90 becomes getAddMinutes(-90).
		if( !add ) pari = -pari;
		switch( part ) {
			case 'h':
				return new JMo_Time( this.time.getAddHours( pari ) );
			case 'm':
				return new JMo_Time( this.time.getAddMinutes( pari ) );
			default:
				return new JMo_Time( this.time.getAddSeconds( pari ) );
		}
	}

	private Int diff( final CallRuntime cr, final char part ) {
		// The argument must be a Time; "diff" and "diffSeconds" both reach the default seconds
		// branch.
		final I_Time arg = ((JMo_Time)cr.args( this, JMo_Time.class )[0]).time;
		switch( part ) {
			case 'h':
				return new Int( this.time.diffHours( arg ) );
			case 'm':
				return new Int( this.time.diffMinutes( arg ) );
			default:
				return new Int( this.time.diffSeconds( arg ) );
		}
	}

	@Override
	protected I_Object style( final CallRuntime cr, final COUNTRY country ) {
		cr.args();
		switch( country ) {
			case DE:
			case EN:
				// DE and EN share a pattern, and the null date is enough because the pattern has
				// no date letters; 08:05:09 gives "08:05:09" here and "8:05:09" in the US style.
				return Lib_DateTime_Format.format( cr, "hh:mm:ss", null, this.time );
			case US:
				// Hours without leading zero, like the month of the US date style.
				return Lib_DateTime_Format.format( cr, "h:mm:ss", null, this.time );
			default:
				throw Err.impossible( country );
		}
	}

	@Override
	protected Str toStr( final CallRuntime cr ) {
		cr.args();
		// Same text as toString, but as a script Str.
		return new Str( this.time.toString() );
	}

	/**
	 * Returning null makes Lib_DateTime_Format answer Y, M or D in a "format" pattern with an
	 * "Invalid format" error.
	 */
	@Override
	protected I_Date getInternalDate() {
		// A time carries no date part.
		return null;
	}

	@Override
	public I_Time getInternalTime() {
		return this.time;
	}

}
