package de.mn77.base.data.type.datetime;

import de.mn77.base.data.constant.DATE;
import de.mn77.base.data.constant.LANGUAGE;
import de.mn77.base.data.form.FormNumber;
import de.mn77.base.data.type.datetime.format.FORM_DATE;
import de.mn77.base.error.Err;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Lib_DateTime {

  /**
   * If the TwoDigitsYear is this much smaller then the this-year, it results in the last century.
   * Otherwise it results in the current century.
   */
  private final static int YEAR_CENTURY_CHANGE_FELT_DIFF = 20;


  /**
   * A year is leap if divisible by 400, or by 4 but not by 100. So 2000 and 2024 are leap years
   * and 1900 is not.
   */
  public final static boolean isLeapYear( final int year ) {
    return !(year % 400 != 0 && (year % 4 != 0 || year % 100 == 0));
  }

  public final static int daysOfYear( final int year ) {
    return Lib_DateTime.isLeapYear( year ) ? 366 : 365;
  }

  public final static int daysOfMonth( final int year, final int month ) {
    Err.ifOutOfBounds( 1, 12, month );
    // Only February is adjusted for leap years; other months come from the table at index month -
    // 1.
    return (month == 2 && Lib_DateTime.isLeapYear( year )) ? 29 : DATE.DAYS_OF_MONTH_MIN[month - 1];
  }

  public final static String nameDayOfWeek( final int day, final LANGUAGE lang ) {
    Err.ifOutOfBounds( 0, 7, day );
    switch( lang ) {
      case DE:
        // Days 0 and 7 both map to the seventh name; days 1 to 6 map to indexes 0 to 5.
        return day == 0 ? DATE.NAME_DAYOFWEEK_DE[6] : DATE.NAME_DAYOFWEEK_DE[day - 1];
      case EN:
        return day == 0 ? DATE.NAME_DAYOFWEEK_EN[6] : DATE.NAME_DAYOFWEEK_EN[day - 1];
      default:
        throw Err.invalid( lang );
    }
  }

  /**
   * @param month
   */
  public static Integer parseMonth( String month ) {
    // Matches the full name or its first three letters, ignoring case, German before English.
    // Returns null if nothing matches.
    month = month.toLowerCase();

    for( int n = 1; n <= 12; n++ ) {
      final String de = DATE.NAME_MONTH_DE[n - 1].toLowerCase();
      final String en = DATE.NAME_MONTH_EN[n - 1].toLowerCase();
      if( month.equals( de ) ) return n;
      if( month.equals( de.substring( 0, 3 ) ) ) return n;
      if( month.equals( en ) ) return n;
      if( month.equals( en.substring( 0, 3 ) ) ) return n;
    }
    return null;
  }

  /**
   * Expands a two-digit year to four digits.
   * Years below the current two-digit year plus YEAR_CENTURY_CHANGE_FELT_DIFF fall into the current century,
   * all others into the previous one.
   *
   * @param yy A string with only 2 digits!
   */
  public final static int yearShortToLong( final String yy ) {
    Err.ifNull( yy );
    Err.ifNot( 2, yy.length(), "Only 2 chars allowed for year" );
    final int result = Integer.parseInt( yy );

    int current = Integer.parseInt( new MDate().toString( FORM_DATE.YEAR_2 ) );
    // Example: a current two-digit year of 30 gives a threshold of 50, so "49" gets the current
    // century and "50" the previous one. From a current year of 80 on, the threshold passes 99 and
    // every input stays in the current century.
    current += YEAR_CENTURY_CHANGE_FELT_DIFF;
    final String curCentStr = new MDate().toString( FORM_DATE.YEAR_4 );
    final int curCent = Integer.parseInt( curCentStr.substring( 0, 2 ) ) * 100;
    return result + (result < current ? curCent : curCent - 100);
  }


  /**
   * Example: 3725 seconds split into h=1, m=2, s=5. Hours are not wrapped at 24.
   */
  public static String toText( long seconds ) {
    final int h = (int)(seconds / 3600);
    seconds -= h * 3600;
    final int m = (int)(seconds / 60);
    seconds -= m * 60;
    final int s = (int)seconds;
    return FormNumber.width( 2, h, false ) + ":" + FormNumber.width( 2, m, false ) + ":" + FormNumber.width( 2, s, false );
  }

  /**
   * @param year
   * @param month Starting by JANUAR = 1.
   * @param day   Starting by first day of the month = 1.
   */
  public static long toMilliSec( final int year, final int month, final int day ) {
    // GregorianCalendar counts months from 0 and uses the default time zone, giving local
    // midnight. It is lenient, so day 32 rolls into the next month.
    return new GregorianCalendar( year, month - 1, day ).getTimeInMillis();
  }

  /**
   * @param year
   * @param month Starting by JANUAR = 1.
   * @param day   Starting by first day of the month = 1.
   * @param std
   * @param min
   * @param sek
   * @param msek  Milleseconds
   */
  public static long toMilliSec( final int year, final int month, final int day, final int std, final int min,
    final int sek, final int msek ) {
    final long result = new GregorianCalendar( year, month - 1, day ).getTimeInMillis();
    return result + toMilliSec( std, min, sek, msek );
  }

  /**
   * @param year
   * @param month  Starting by JANUAR = 1.
   * @param day    Starting by first day of the month = 1.
   * @param to_add
   */
  public static long addDays( final int year, final int month, final int day, final int to_add ) {
    final GregorianCalendar gc = new GregorianCalendar( year, month - 1, day );
    // Calendar arithmetic carries over month and year ends, e.g. day 31 of month 12 plus one day
    // gives day 1 of month 1 of the next year.
    gc.add( Calendar.DAY_OF_MONTH, to_add );
    return gc.getTimeInMillis();
  }

  /**
   * @param year
   * @param month    Starting by JANUAR = 1.
   * @param day      Starting by first day of the month = 1.
   * @param hour
   * @param min
   * @param sec
   * @param msec     Milleseconds
   * @param add_days
   */
  public static long addDays( final int year, final int month, final int day, final int hour, final int min,
    final int sec, final int msec, final int add_days ) {
    final GregorianCalendar gc = new GregorianCalendar( year, month - 1, day );
    gc.add( Calendar.DAY_OF_MONTH, add_days );
    return gc.getTimeInMillis() + toMilliSec( hour, min, sec, msec );
  }

  /**
   * Add n months to the given date and time.
   *
   * @param add_months May be negative.
   */
  public static long addMonths( final int year, final int month, final int day, final int hour, final int min,
    final int sec, final int msec, final int add_months ) {
    final GregorianCalendar gc = new GregorianCalendar( year, month - 1, day );
    // Calendar.add clamps to the month's last day: day 31 of month 1 plus one month gives the last
    // day of month 2.
    gc.add( Calendar.MONTH, add_months );
    return gc.getTimeInMillis() + toMilliSec( hour, min, sec, msec );
  }

  /**
   * Add n years to the given date-time point.
   * Bug-Hint:
   * Not used for leap-years!
   *
   * @param add_years May be negative.
   *                  2008-02-29 +1
   *                  -> 2009-02-28
   *                  ... instead of
   *                  -> 2009-03-01
   */
  public static long addYears( final int year, final int month, final int day, final int hour, final int min,
    final int sec, final int msec, final int add_years ) {
    final GregorianCalendar gc = new GregorianCalendar( year, month - 1, day );
    gc.add( Calendar.YEAR, add_years );
    return gc.getTimeInMillis() + toMilliSec( hour, min, sec, msec );
  }

  public static long toMilliSec( final int hour, final int min, final int sec, final int msec ) {
    // Each factor is a long before multiplying, so large hour values cannot overflow int. Example:
    // 1 h, 2 min, 3 s and 4 ms give 3723004.
    long result = msec;
    result += sec * 1000L;
    result += (min * 1000L) * 60L;
    result += (hour * 1000L) * 60L * 60L;
    return result;
  }
}
