/*
 * Contract for a date with time whose getters read its parts, whose diff methods measure the
 * distance to another point and whose getAdd and getSet methods return the changed value without
 * altering this one; the toString variants and getValueMilliSec export it.
 */
package de.mn77.base.data.type.datetime;

import de.mn77.base.data.I_Comparable;

/**
 * Date with time.
 *
 * @implNote Methods with the prefix "get" do not change the object!
 */
public interface I_DateTime extends I_Comparable<I_DateTime> {

  /**
   * The date part alone, which FormDateTime uses to render FORM_DATE items.
   */
  I_Date getDate();

  I_Time getTime();

  int getYear();

  int getMonth();

  int getDay();

  int getDayOfWeek();

  int getHours();

  int getMinutes();

  int getSeconds();

  int diffSeconds( I_DateTime to );

  int diffMinutes( I_DateTime to );

  int diffHours( I_DateTime to );

  int diffDays( I_DateTime to );

  I_DateTime getAddYears( int years );

  I_DateTime getAddMonths( int months );

  I_DateTime getAddDays( int days );

  I_DateTime getAddHours( int hours );

  I_DateTime getAddMinutes( int minutes );

  I_DateTime getAddSeconds( int seconds );

  I_DateTime getSetYear( int year );

  I_DateTime getSetMonth( int month );

  I_DateTime getSetDay( int day );

  I_DateTime getSetHour( int hour );

  I_DateTime getSetMinute( int minute );

  I_DateTime getSetSecond( int second );

  String toString( Object... format );

  String toStringDE();

  String toStringFileSys();

  long getValueMilliSec();
}
