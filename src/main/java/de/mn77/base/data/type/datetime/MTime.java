/*
 * Holds an immutable time of day as hours, minutes and seconds, each kept in 0–23 and 0–59 by
 * iCheck. The no-arg, Calendar, millisecond and private second-of-day constructors all end in the
 * three-int constructor; the String constructor parses and checks by itself. Arithmetic,
 * differences and comparisons all work on the total from getValueSeconds. Adding wraps that total
 * into one day and builds a new MTime from the result.
 */
package de.mn77.base.data.type.datetime;

import de.mn77.base.data.type.A_DataType;
import de.mn77.base.error.Err;

import java.time.LocalTime;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Elementary class for a time of day in whole seconds. Every change method builds a new MTime.
 */
public class MTime extends A_DataType<I_Time> implements I_Time {

  /**
   * 86400, the modulus that folds millisecond spans and added offsets into a single day.
   */
  private static final int     SECONDS_OF_DAY = 24 * 60 * 60;
  /** 13:04 or 13:04:12, also with "." or "-" between the numbers */
  private static final Pattern FORM           = Pattern.compile( "([0-9]{1,2})[:.\\-]([0-9]{2})(?:[:.\\-]([0-9]{2}))?" );

  private final int hours;
  private final int minutes;
  private final int seconds;


  /**
   * Now
   */
  public MTime() {
    // toSecondOfDay yields 0..86399, which the private constructor splits into the three fields.
    this( LocalTime.now().toSecondOfDay() );
  }

  public MTime( final Calendar c ) {
    this( c.get( Calendar.HOUR_OF_DAY ), c.get( Calendar.MINUTE ), c.get( Calendar.SECOND ) );
  }

  /**
   * Compatible Formats: "13:04", "13:04:12", "13.04.12", "13-04-12"
   */
  public MTime( final String s ) {
    Err.ifNull( s );
    // The text is trimmed, so surrounding spaces are accepted, but matches() requires the regex to
    // cover the whole rest.
    final Matcher m = MTime.FORM.matcher( s.trim() );
    if( !m.matches() )
      throw Err.direct( "Invalid time format!", s );
    this.hours = Integer.parseInt( m.group( 1 ) );
    this.minutes = Integer.parseInt( m.group( 2 ) );
    // Group 3 is null when seconds are absent, so "13:04" becomes 13:04:00.
    this.seconds = m.group( 3 ) == null ? 0 : Integer.parseInt( m.group( 3 ) );
    // The range check runs after parsing because the regex admits values like "25:00", which fail
    // here.
    MTime.iCheck( this.hours, this.minutes, this.seconds );
  }

  public MTime( final int hours, final int minutes, final int seconds ) {
    MTime.iCheck( hours, minutes, seconds );
    this.hours = hours;
    this.minutes = minutes;
    this.seconds = seconds;
  }

  /**
   * A span of milliseconds as clock time, e.g. 125000 gives 00:02:05. Whole days are dropped and
   * milliseconds are cut off.
   */
  public MTime( final long milliSec ) {
    // Example: 90000000 ms is 90000 s, and 90000 % 86400 = 3600, giving 01:00:00.
    this( (int)(milliSec / 1000 % MTime.SECONDS_OF_DAY) );
  }

  private MTime( final int secondOfDay ) {
    // Example: 45296 gives 45296/3600 = 12, 45296/60 % 60 = 34 and 45296 % 60 = 56, so the time is
    // 12:34:56.
    this( secondOfDay / 3600, secondOfDay / 60 % 60, secondOfDay % 60 );
  }


  // --- Get ---

  @Override
  public int getHours() {
    return this.hours;
  }

  @Override
  public int getMinutes() {
    return this.minutes;
  }

  @Override
  public int getSeconds() {
    return this.seconds;
  }

  @Override
  public int getValueSeconds() {
    // Always 0..86399 because the fields are range-checked.
    return this.hours * 3600 + this.minutes * 60 + this.seconds;
  }


  // --- Diff ---

  /**
   * Positive when "to" is later.
   */
  @Override
  public int diffSeconds( final I_Time to ) {
    // There is no wrap here, so from 23:00:00 to 01:00:00 gives -79200.
    return to.getValueSeconds() - this.getValueSeconds();
  }

  @Override
  public int diffMinutes( final I_Time to ) {
    // Integer division truncates toward zero, so 119 s gives 1 and -119 s gives -1.
    return this.diffSeconds( to ) / 60;
  }

  @Override
  public int diffHours( final I_Time to ) {
    return this.diffMinutes( to ) / 60;
  }


  // --- Compare ---

  @Override
  public boolean isEqual( final I_Time other ) {
    // Only the totals are compared, so any I_Time implementation can be compared with this one.
    return this.getValueSeconds() == other.getValueSeconds();
  }

  @Override
  public boolean isGreater( final I_Time other ) {
    return this.getValueSeconds() > other.getValueSeconds();
  }


  // --- Calculate ---

  /**
   * The result wraps around midnight: 23:00:00 + 2 hours = 01:00:00.
   */
  @Override
  public I_Time getAddHours( final int hours ) {
    // Multiplying by a long keeps large hour counts from overflowing int before the modulo.
    return this.iAdd( hours * 3600L );
  }

  @Override
  public I_Time getAddMinutes( final int minutes ) {
    return this.iAdd( minutes * 60L );
  }

  @Override
  public I_Time getAddSeconds( final int seconds ) {
    return this.iAdd( seconds );
  }

  @Override
  public I_Time getSetHour( final int hour ) {
    return new MTime( hour, this.minutes, this.seconds );
  }

  @Override
  public I_Time getSetMinute( final int minute ) {
    return new MTime( this.hours, minute, this.seconds );
  }

  @Override
  public I_Time getSetSecond( final int second ) {
    return new MTime( this.hours, this.minutes, second );
  }

  /**
   * The time is held in whole seconds, so it is already rounded.
   */
  @Override
  public I_Time getRoundSec() {
    // Returning this is enough because the object never changes.
    return this;
  }


  // --- Export ---

  /**
   * e.g. "08:05:03"
   */
  @Override
  public String toStringIT() {
    return String.format( "%02d:%02d:%02d", this.hours, this.minutes, this.seconds );
  }

  @Override
  public String toString() {
    return this.toStringIT();
  }

  /**
   * Without format the same as toString(), otherwise the items joined as text.
   */
  @Override
  public String toString( final Object... format ) {
    // When formats are given, the result is only those items joined, and the time values do not
    // appear in it.
    if( format == null || format.length == 0 )
      return this.toString();
    final StringBuilder sb = new StringBuilder();
    for( final Object f : format )
      sb.append( f );
    return sb.toString();
  }


  // --- Private ---

  private I_Time iAdd( final long secs ) {
    // floorMod keeps the sum in 0..86399 even when it is negative: 00:30:00 minus 3600 s gives
    // -1800, which becomes 84600, or 23:30:00.
    return new MTime( (int)Math.floorMod( this.getValueSeconds() + secs, (long)MTime.SECONDS_OF_DAY ) );
  }

  private static void iCheck( final int hours, final int minutes, final int seconds ) {
    // This range rule is shared by the parsing and the numeric constructors.
    if( hours < 0 || hours > 23 || minutes < 0 || minutes > 59 || seconds < 0 || seconds > 59 )
      throw Err.direct( "Invalid time!", hours + ":" + minutes + ":" + seconds );
  }
}
