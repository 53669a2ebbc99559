package de.mn77.base.data.type.datetime;

import de.mn77.base.data.I_Comparable;

/**
 * Date without time.
 *
 * @implNote Methods with the prefix "get" do not change the object!
 */
public interface I_Date extends I_Comparable<I_Date> {

  int getYear();

  /** 1 = January */
  int getMonth();

  int getDay();

  /** 0 = Sunday, 1 = Monday ... 6 = Saturday */
  int getDayOfWeek();

  /** Positive when "to" is later. */
  int diffDays( I_Date to );

  /** Full months from this to "to", positive when "to" is later. */
  int diffMonths( I_Date to );

  /** Full years from this to "to", positive when "to" is later. */
  int diffYears( I_Date to );

  I_Date getAddDays( int days );

  I_Date getAddMonths( int months );

  I_Date getAddYears( int years );

  I_Date getSetDay( int day );

  I_Date getSetMonth( int month );

  I_Date getSetYear( int year );

  /** e.g. "21.06.2013" */
  String toStringDE();

  /**
   * @param format FORM_DATE parts; any other item is taken as text.
   */
  String toString( Object... format );

  /** Milliseconds of local midnight at the start of this day. */
  long getValueMilliSec();
}
