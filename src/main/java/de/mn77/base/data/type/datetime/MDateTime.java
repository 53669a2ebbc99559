/*
 * An immutable date-time formed from an I_Date and an I_Time part, with field getters delegating
 * to them. Arithmetic converts the fields to epoch milliseconds through Lib_DateTime (a
 * GregorianCalendar in the default time zone), shifts them, and builds a new MDateTime from the
 * result, which splits the milliseconds back into both parts. The setters rebuild a new instance
 * from the current fields with one field replaced, so no method changes this object. Comparison
 * and differences also go through milliseconds, always with the millisecond field set to 0.
 */
package de.mn77.base.data.type.datetime;

import de.mn77.base.data.filter.FilterString;
import de.mn77.base.data.form.FormDateTime;
import de.mn77.base.data.type.A_DataType;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Runtime;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Elementary class for a combined time specification with date.
 */
public class MDateTime extends A_DataType<I_DateTime> implements I_DateTime {

  // --- Definition ---
  private final I_Date date;
  private final I_Time time;


  // --- Constructor Elementary ---
  public MDateTime() {
    this.date = new MDate();
    this.time = new MTime();
  }

  public MDateTime( final I_Date date, final I_Time time ) {
    // Both parts are required; every getter dereferences them.
    Err.ifNull( date, time );
    this.date = date;
    this.time = time;
  }

  public MDateTime( final int year, final int month, final int day, final int hour, final int min, final int sec ) {
    // Range checks for the fields are left to the MDate and MTime constructors.
    this.date = new MDate( year, month, day );
    this.time = new MTime( hour, min, sec );
  }

  public MDateTime( final Calendar c ) {
    Err.ifNull( c );
    this.date = new MDate( c );
    this.time = new MTime( c );
  }


  /**
   * @param milliSec
   */
  public MDateTime( final long milliSec ) {
    // The calendar uses the default time zone, so the same milliseconds can give different fields
    // on machines with different zones.
    final GregorianCalendar c = new GregorianCalendar();
    c.setTimeInMillis( milliSec );
    // Both parts read the same calendar instance, so date and time describe the same instant.
    this.date = new MDate( c );
    this.time = new MTime( c );
  }

  /**
   * Compatible Formats:
   * <UL>
   * <LI>01.02.1981 15:35</LI>
   * <LI>01.02.1981 15:35:12</LI>
   * <LI>1981-01-02 15.35.12</LI>
   * <LI>1981-01-02 15-35-12</LI>
   * <LI>1981-01-02 15:35:12</LI>
   * <LI>19810102153512</LI>
   * </UL>
   *
   * @param def
   */
  public MDateTime( String def ) {
    Err.ifEmpty( def );
    // Trimming happens only after the emptiness check.
    def = def.trim();

    try {
      // The patterns are tried in order, and an unescaped "." accepts any character as a
      // separator. Positions given to cut count from 1: "12.01.2013 13:04" gives "12.01.2013" from
      // 1 with length 10 and "13:04" from 12 with length 5.
      if( def.matches( "[0-3][0-9].[0-1][0-9].[1-2][0-9][0-9][0-9] [0-2][0-9]:[0-5][0-9]" ) ) {
        // 12.01.2013 13:04
        this.date = new MDate( FilterString.cut( 1, 10, def ) );
        this.time = new MTime( FilterString.cut( 12, 5, def ) );
      }
      else if( def.matches( "[0-3][0-9].[0-1][0-9].[1-2][0-9][0-9][0-9] [0-2][0-9]:[0-5][0-9]:[0-5][0-9]" ) ) {
        // 12.01.2013 13:04:12
        this.date = new MDate( FilterString.cut( 1, 10, def ) );
        this.time = new MTime( FilterString.cut( 12, 8, def ) );
      }
      else if( def.matches( "[1-2][0-9][0-9][0-9].[0-1][0-9].[0-3][0-9][ _][0-2][0-9][:\\.\\-][0-5][0-9][:\\.\\-][0-5][0-9]" ) ) {
        // 2013-01-12 13.04.12  |  2013-01-12_13-04-12
        this.date = new MDate( FilterString.cut( 1, 10, def ) );
        this.time = new MTime( FilterString.cut( 12, 8, def ) );
      }
      else if( def.matches( "[1-2][0-9][0-9][0-9][0-1][0-9][0-3][0-9][0-2][0-9][0-5][0-9][0-5][0-9]" ) ) {
        // 20130112130412
        this.date = new MDate( FilterString.cut( 1, 4, def ) + "-" + FilterString.cut( 5, 2, def ) + "-" + FilterString.cut( 7, 2, def ) );
        this.time = new MTime( FilterString.cut( 9, 2, def ) + ":" + FilterString.cut( 11, 2, def ) + ":" + FilterString.cut( 13, 2, def ) );
      }
      else
        throw Err.invalid( "Unknown format!", def );
    }
    catch( final Err_Runtime f ) {
      // Library errors, such as "Unknown format!" or the field checks of MDate and MTime, are
      // rethrown unchanged; any other exception becomes a generic "Invalid String!".
      throw f;
    }
    catch( final Exception e ) {
      throw Err.invalid( "Invalid String!" );
    }
  }


  // --- Time / Date ---

  @Override
  public I_Time getTime() {
    return this.time;
  }

  @Override
  public int getHours() {
    return this.time.getHours();
  }

  @Override
  public int getMinutes() {
    return this.time.getMinutes();
  }

  @Override
  public int getSeconds() {
    return this.time.getSeconds();
  }

  @Override
  public I_Date getDate() {
    return this.date;
  }

  @Override
  public int getYear() {
    return this.date.getYear();
  }

  @Override
  public int getMonth() {
    return this.date.getMonth();
  }

  @Override
  public int getDay() {
    return this.date.getDay();
  }

  @Override
  public int getDayOfWeek() {
    return this.date.getDayOfWeek();
  }


  // --- Diff ---

  @Override
  public int diffSeconds( final I_DateTime to ) {
    // The result is positive when `to` is later. Casting to int holds spans of about 68 years at
    // most.
    final long current = Lib_DateTime.toMilliSec( getYear(), getMonth(), getDay(), getHours(), getMinutes(), getSeconds(), 0 );
    final long other = Lib_DateTime.toMilliSec( to.getYear(), to.getMonth(), to.getDay(), to.getHours(), to.getMinutes(), to.getSeconds(), 0 );
    final long diff_ms = other - current;
    return (int)(diff_ms / 1000);
  }

  @Override
  public int diffMinutes( final I_DateTime to ) {
    // Integer division truncates toward zero: 119 seconds give 1 minute, and -119 give -1.
    return this.diffSeconds( to ) / 60;
  }

  @Override
  public int diffHours( final I_DateTime to ) {
    return this.diffMinutes( to ) / 60;
  }

  @Override
  public int diffDays( final I_DateTime to ) {
    // Counts whole 24-hour blocks: 47 hours give 1 day.
    return this.diffHours( to ) / 24;
  }


  // --- Compare ---

  @Override
  public boolean isGreater( final I_DateTime base ) {
    final long current = Lib_DateTime.toMilliSec( getYear(), getMonth(), getDay(), getHours(), getMinutes(), getSeconds(), 0 );
    final long other = Lib_DateTime.toMilliSec( base.getYear(), base.getMonth(), base.getDay(), base.getHours(), base.getMinutes(), base.getSeconds(), 0 );
    // Strictly later only; equal instants give false.
    final long diff_ms = current - other;
    if( diff_ms > 0 ) return true;
    return false;
  }


  // --- String ---

  @Override
  public String toString() {
    return FormDateTime.toText( this );
  }

  @Override
  public String toString( final Object... format ) {
    return FormDateTime.toText( this, format );
  }

  /**
   * Ausgabe in deutscher Form, z.B. "Fr, 21.06.2013 23:18".
   * Das Format ist eigentlich immer klar, daher hat man keine Freiheiten.
   */
  @Override
  public String toStringDE() {
    return FormDateTime.toTextDE( this );
  }

  /**
   * Ergibt einen Dateisystemsicheren String in der Form
   * 2012-10-01_08-01-46
   * Format: xxxx-xx-xx_xx-xx-xx
   */
  @Override
  public String toStringFileSys() {
    return FormDateTime.zuTextDS( this );
  }


  // --- Calculate ---

  @Override
  public boolean isEqual( final I_DateTime dateTime ) {
    // Each part is compared with its own isEqual.
    if( this.date.isEqual( dateTime.getDate() ) && this.time.isEqual( dateTime.getTime() ) )
      return true;
    return false;
  }

  @Override
  public I_DateTime getAddYears( final int years ) {
    // The year is shifted on the calendar; per Lib_DateTime, 2008-02-29 plus 1 year gives
    // 2009-02-28.
    final long current = Lib_DateTime.addYears( getYear(), getMonth(), getDay(), getHours(), getMinutes(), getSeconds(), 0, years );
    return new MDateTime( current );
  }

  @Override
  public I_DateTime getAddMonths( final int months ) {
    // The month is shifted on the calendar, which keeps the day within the target month.
    final long current = Lib_DateTime.addMonths( getYear(), getMonth(), getDay(), getHours(), getMinutes(), getSeconds(), 0, months );
    return new MDateTime( current );
  }

  @Override
  public I_DateTime getAddDays( final int days ) {
    // Days are added to the calendar date before the time of day is added back, not as multiples
    // of 24 hours.
    final long current = Lib_DateTime.addDays( getYear(), getMonth(), getDay(), getHours(), getMinutes(), getSeconds(), 0, days );
    return new MDateTime( current );
  }

  @Override
  public I_DateTime getAddHours( final int hours ) {
    long current = Lib_DateTime.toMilliSec( getYear(), getMonth(), getDay(), getHours(), getMinutes(), getSeconds(), 0 );
    // This is fixed arithmetic: one hour adds 3,600,000 ms. The long literals keep the product
    // from overflowing int.
    current += (hours * 60L * 60 * 1000L);
    return new MDateTime( current );
  }

  @Override
  public I_DateTime getAddMinutes( final int minutes ) {
    long current = Lib_DateTime.toMilliSec( getYear(), getMonth(), getDay(), getHours(), getMinutes(), getSeconds(), 0 );
    current += (minutes * 60L * 1000L);
    return new MDateTime( current );
  }

  @Override
  public I_DateTime getAddSeconds( final int seconds ) {
    long current = Lib_DateTime.toMilliSec( getYear(), getMonth(), getDay(), getHours(), getMinutes(), getSeconds(), 0 );
    current += (seconds * 1000L);
    return new MDateTime( current );
  }

  @Override
  public I_DateTime getSetYear( final int newYear ) {
    // This setter and the ones below pass the new combination to the MDateTime constructor, which
    // validates it through MDate and MTime.
    return new MDateTime( newYear, this.date.getMonth(), this.date.getDay(), this.time.getHours(), this.time.getMinutes(), this.time.getSeconds() );
  }

  @Override
  public I_DateTime getSetMonth( final int newMonth ) {
    return new MDateTime( this.date.getYear(), newMonth, this.date.getDay(), this.time.getHours(), this.time.getMinutes(), this.time.getSeconds() );
  }

  @Override
  public I_DateTime getSetDay( final int newDay ) {
    return new MDateTime( this.date.getYear(), this.date.getMonth(), newDay, this.time.getHours(), this.time.getMinutes(), this.time.getSeconds() );
  }


  // --- Set ---

  @Override
  public I_DateTime getSetHour( final int newHour ) {
    return new MDateTime( this.date.getYear(), this.date.getMonth(), this.date.getDay(), newHour, this.time.getMinutes(), this.time.getSeconds() );
  }

  @Override
  public I_DateTime getSetMinute( final int newMinute ) {
    return new MDateTime( this.date.getYear(), this.date.getMonth(), this.date.getDay(), this.time.getHours(), newMinute, this.time.getSeconds() );
  }

  @Override
  public I_DateTime getSetSecond( final int newSecond ) {
    return new MDateTime( this.date.getYear(), this.date.getMonth(), this.date.getDay(), this.time.getHours(), this.time.getMinutes(), newSecond );
  }


  // --- Export ---

  @Override
  public long getValueMilliSec() {
    // seconds * 1000 is computed in int and only then added to the long date value.
    return this.date.getValueMilliSec() + this.time.getValueSeconds() * 1000;
  }
}
