package de.mn77.base.data.type.datetime;

import de.mn77.base.data.I_Comparable;

/**
 * Time without date.
 *
 * @implNote Methods with the prefix "get" do not change the object!
 */
public interface I_Time extends I_Comparable<I_Time> {

  int getHours();

  int getMinutes();

  int getSeconds();

  int diffSeconds( I_Time to );

  int diffMinutes( I_Time to );

  int diffHours( I_Time to );

  I_Time getAddHours( int hours );

  I_Time getAddMinutes( int minutes );

  I_Time getAddSeconds( int seconds );

  I_Time getSetHour( int hour );

  I_Time getSetMinute( int minute );

  I_Time getSetSecond( int second );

  I_Time getRoundSec();

  String toStringIT();

  String toString( Object... format );

  /**
   * MDateTime.getValueMilliSec multiplies this by 1000 and adds it to the date's milliseconds.
   */
  int getValueSeconds();
}
