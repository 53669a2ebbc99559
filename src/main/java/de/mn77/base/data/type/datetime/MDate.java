/*
 * Holds a calendar date as three checked ints and does its calendar arithmetic by converting to
 * java.time.LocalDate and back. Every constructor reaches iCheck, directly or through the int
 * constructor, so month is always 1 to 12 and day at least 1 and at most Lib_DateTime.daysOfMonth.
 * Text is parsed by trying three patterns in a fixed order. Comparison, differences and additions
 * go through iLocal, and each change method returns a new MDate.
 */
package de.mn77.base.data.type.datetime;

import de.mn77.base.data.type.A_DataType;
import de.mn77.base.data.type.datetime.format.FORM_DATE;
import de.mn77.base.error.Err;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Elementary class for a date without time. Every change method builds a new MDate.
 */
public class MDate extends A_DataType<I_Date> implements I_Date {

  /** 2013-01-12, also with "." or "/" between the numbers */
  private static final Pattern FORM_YMD   = Pattern.compile( "([0-9]{4})[^0-9]([0-9]{1,2})[^0-9]([0-9]{1,2})" );
  /** 12.01.2013, also with "-" or "/" between the numbers */
  private static final Pattern FORM_DMY   = Pattern.compile( "([0-9]{1,2})[^0-9]([0-9]{1,2})[^0-9]([0-9]{4})" );
  /** 12.01.13 */
  private static final Pattern FORM_DMY_2 = Pattern.compile( "([0-9]{1,2})\\.([0-9]{1,2})\\.([0-9]{2})" );

  /**
   * Final fields; a constructor that meets an invalid combination throws, so no caller receives an
   * MDate holding it.
   */
  private final int year;
  private final int month;
  private final int day;


  /**
   * Today
   */
  public MDate() {
    this( LocalDate.now() );
  }

  public MDate( final Calendar c ) {
    // Calendar counts months from 0, so one is added to get the 1-based month.
    this( c.get( Calendar.YEAR ), c.get( Calendar.MONTH ) + 1, c.get( Calendar.DAY_OF_MONTH ) );
  }

  /**
   * Compatible Formats:
   * <UL>
   * <LI>2013-01-12</LI>
   * <LI>12.01.2013</LI>
   * <LI>12.01.13 (the century as in Lib_DateTime.yearShortToLong)</LI>
   * </UL>
   */
  public MDate( final String s ) {
    Err.ifNull( s );
    // Surrounding whitespace is removed because matches() needs the whole string to fit a pattern.
    final String t = s.trim();
    // The four-digit-year-first pattern is tried first; any non-digit separates the numbers, so
    // "2013.01.12" also matches.
    Matcher m = MDate.FORM_YMD.matcher( t );
    if( m.matches() ) {
      this.year = Integer.parseInt( m.group( 1 ) );
      this.month = Integer.parseInt( m.group( 2 ) );
      this.day = Integer.parseInt( m.group( 3 ) );
    }
    else if( (m = MDate.FORM_DMY.matcher( t )).matches() ) {
      // Day first with a four-digit year, e.g. "12/01/2013" gives day 12, month 1, year 2013.
      this.day = Integer.parseInt( m.group( 1 ) );
      this.month = Integer.parseInt( m.group( 2 ) );
      this.year = Integer.parseInt( m.group( 3 ) );
    }
    else if( (m = MDate.FORM_DMY_2.matcher( t )).matches() ) {
      this.day = Integer.parseInt( m.group( 1 ) );
      this.month = Integer.parseInt( m.group( 2 ) );
      // Only dots separate a two-digit year; yearShortToLong decides its century.
      this.year = Lib_DateTime.yearShortToLong( m.group( 3 ) );
    }
    else
      throw Err.direct( "Invalid date format!", s );
    // The patterns only count digits, so "2013-13-01" or day 31 in April get through until this
    // check.
    MDate.iCheck( this.year, this.month, this.day );
  }

  /**
   * @param month 1 = January
   * @throws de.mn77.base.error.Err_Runtime for a date that doesn't exist, e.g. 2023-02-30
   */
  public MDate( final int year, final int month, final int day ) {
    // Checked before the fields are set, so an impossible date throws instead of rolling over.
    MDate.iCheck( year, month, day );
    this.year = year;
    this.month = month;
    this.day = day;
  }

  private MDate( final LocalDate ld ) {
    this( ld.getYear(), ld.getMonthValue(), ld.getDayOfMonth() );
  }


  // --- Get ---

  @Override
  public int getYear() {
    return this.year;
  }

  @Override
  public int getMonth() {
    return this.month;
  }

  @Override
  public int getDay() {
    return this.day;
  }

  /**
   * The existing numbering is mapped by % 7: Monday 1 to Saturday 6 stay, Sunday 7 becomes 0, as
   * I_Date defines.
   */
  @Override
  public int getDayOfWeek() {
    // java.time counts Monday = 1 ... Sunday = 7
    return this.iLocal().getDayOfWeek().getValue() % 7;
  }


  // --- Diff ---

  @Override
  public int diffDays( final I_Date to ) {
    // ChronoUnit counts from this date to the argument, so a later argument gives a positive
    // value; the long is narrowed to int.
    return (int)ChronoUnit.DAYS.between( this.iLocal(), MDate.iLocal( to ) );
  }

  @Override
  public int diffMonths( final I_Date to ) {
    // Only complete months count: 2021-01-31 to 2021-02-28 gives 0.
    return (int)ChronoUnit.MONTHS.between( this.iLocal(), MDate.iLocal( to ) );
  }

  @Override
  public int diffYears( final I_Date to ) {
    // Likewise only complete years: 2008-02-29 to 2009-02-28 gives 0.
    return (int)ChronoUnit.YEARS.between( this.iLocal(), MDate.iLocal( to ) );
  }


  // --- Compare ---

  @Override
  public boolean isEqual( final I_Date other ) {
    // Compares the fields directly, so any I_Date with the same year, month and day is equal.
    return this.year == other.getYear() && this.month == other.getMonth() && this.day == other.getDay();
  }

  @Override
  public boolean isGreater( final I_Date other ) {
    return this.iLocal().isAfter( MDate.iLocal( other ) );
  }


  // --- Calculate ---

  @Override
  public I_Date getAddDays( final int days ) {
    // LocalDate carries overflow into month and year; the result is checked again through the int
    // constructor.
    return new MDate( this.iLocal().plusDays( days ) );
  }

  /**
   * A day beyond the end of the target month becomes its last day: 2021-01-31 + 1 month = 2021-02-28.
   */
  @Override
  public I_Date getAddMonths( final int months ) {
    return new MDate( this.iLocal().plusMonths( months ) );
  }

  /**
   * 2008-02-29 + 1 year = 2009-02-28
   */
  @Override
  public I_Date getAddYears( final int years ) {
    return new MDate( this.iLocal().plusYears( years ) );
  }

  @Override
  public I_Date getSetDay( final int newDay ) {
    // Nothing is clamped here: a day above daysOfMonth for this month makes the constructor throw.
    return new MDate( this.year, this.month, newDay );
  }

  @Override
  public I_Date getSetMonth( final int newMonth ) {
    // The old day is kept, so the new month must be long enough for it or the constructor throws.
    return new MDate( this.year, newMonth, this.day );
  }

  @Override
  public I_Date getSetYear( final int newYear ) {
    return new MDate( newYear, this.month, this.day );
  }


  // --- Export ---

  @Override
  public long getValueMilliSec() {
    return Lib_DateTime.toMilliSec( this.year, this.month, this.day );
  }

  /**
   * e.g. "2013-01-12"
   */
  @Override
  public String toString() {
    // Zero-padded, so year 800 gives "0800" and the form keeps its width.
    return String.format( "%04d-%02d-%02d", this.year, this.month, this.day );
  }

  /**
   * e.g. "12.01.2013"
   */
  @Override
  public String toStringDE() {
    return String.format( "%02d.%02d.%04d", this.day, this.month, this.year );
  }

  /**
   * Without format the same as toString(). Example: (FORM_DATE.YEAR_2) gives "13".
   */
  @Override
  public String toString( final Object... format ) {
    if( format == null || format.length == 0 )
      return this.toString();
    final StringBuilder sb = new StringBuilder();
    // Items are matched by identity against the two year constants; YEAR_2 keeps the last two
    // digits, e.g. 2005 gives "05", and any other item is appended as its text.
    for( final Object f : format )
      if( f == FORM_DATE.YEAR_2 )
        sb.append( String.format( "%02d", this.year % 100 ) );
      else if( f == FORM_DATE.YEAR_4 )
        sb.append( String.format( "%04d", this.year ) );
      else
        sb.append( f );
    return sb.toString();
  }


  // --- Private ---

  private LocalDate iLocal() {
    return LocalDate.of( this.year, this.month, this.day );
  }

  private static LocalDate iLocal( final I_Date d ) {
    // Converts any I_Date implementation, so comparisons and differences work across
    // implementations; an invalid date there makes LocalDate.of throw.
    return LocalDate.of( d.getYear(), d.getMonth(), d.getDay() );
  }

  private static void iCheck( final int year, final int month, final int day ) {
    // The month test runs first, so by short-circuit daysOfMonth is only asked for a month from 1
    // to 12.
    if( month < 1 || month > 12 || day < 1 || day > Lib_DateTime.daysOfMonth( year, month ) )
      throw Err.direct( "Invalid date!", year + "-" + month + "-" + day );
  }
}
