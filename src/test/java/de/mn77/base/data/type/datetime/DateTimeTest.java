/*
 * Unit tests for date and time types: parsing several text forms, checking that dates exist,
 * weekdays, adding with month-end and midnight wrap, differences in whole units, and the text
 * forms.
 */
package de.mn77.base.data.type.datetime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.mn77.base.data.constant.LANGUAGE;
import de.mn77.base.error.Err_Runtime;

import org.junit.jupiter.api.Test;

class DateTimeTest {

	@Test
	void parseDate() {
		// German dotted and ISO text, with spaces around it, both parse; toString gives ISO and
		// toStringDE gives dotted.
		assertEquals( "2013-01-12", new MDate( "12.01.2013" ).toString() );
		assertEquals( "12.01.2013", new MDate( " 2013-01-12 " ).toStringDE() );
		// A two-digit year of 13 is read as 2013.
		assertEquals( "2013-01-12", new MDate( "12.01.13" ).toString() );
		assertThrows( Err_Runtime.class, () -> new MDate( "12-2013" ) );
		// 2023 has no Feb 29, but 2024 does; moving Jan 31 into April, which has 30 days, throws.
		assertThrows( Err_Runtime.class, () -> new MDate( 2023, 2, 29 ) );
		assertEquals( "2024-02-29", new MDate( 2024, 2, 29 ).toString() );
		assertThrows( Err_Runtime.class, () -> new MDate( 2024, 1, 31 ).getSetMonth( 4 ) );
	}

	@Test
	void weekday() {
		// Weekdays count Monday as 1 and Sunday as 0.
		assertEquals( 1, new MDate( 2024, 1, 1 ).getDayOfWeek() );
		assertEquals( 0, new MDate( 2024, 1, 7 ).getDayOfWeek() );
		assertEquals( "Sonntag", Lib_DateTime.nameDayOfWeek( new MDate( 2024, 1, 7 ).getDayOfWeek(), LANGUAGE.DE ) );
	}

	@Test
	void addAndDiff() {
		final MDate d = new MDate( 2021, 1, 31 );
		// Adding months to the 31st clamps to the month end: Feb 28 in 2021. Adding a year to Feb
		// 29 gives Feb 28.
		assertEquals( "2021-02-28", d.getAddMonths( 1 ).toString() );
		assertEquals( "2020-12-31", d.getAddMonths( -1 ).toString() );
		assertEquals( "2009-02-28", new MDate( 2008, 2, 29 ).getAddYears( 1 ).toString() );
		assertEquals( "2022-01-01", new MDate( 2021, 12, 31 ).getAddDays( 1 ).toString() );
		assertEquals( "2021-02-28", new MDate( 2021, 3, 1 ).getAddDays( -1 ).toString() );

		// Jan 1 to Mar 1, 2021 is 31 + 28 = 59 days, and the sign follows the direction.
		assertEquals( 59, new MDate( 2021, 1, 1 ).diffDays( new MDate( 2021, 3, 1 ) ) );
		assertEquals( -59, new MDate( 2021, 3, 1 ).diffDays( new MDate( 2021, 1, 1 ) ) );
		// only full months and years count
		assertEquals( 0, d.diffMonths( new MDate( 2021, 2, 28 ) ) );
		// Jan 31 to Mar 1 is one full month. Feb 29, 2020 to Feb 28, 2021 is not yet a full year,
		// and going back from Mar 1, 2021 counts -1.
		assertEquals( 1, d.diffMonths( new MDate( 2021, 3, 1 ) ) );
		assertEquals( 0, new MDate( 2020, 2, 29 ).diffYears( new MDate( 2021, 2, 28 ) ) );
		assertEquals( -1, new MDate( 2021, 3, 1 ).diffYears( new MDate( 2020, 2, 29 ) ) );

		assertTrue( new MDate( 2021, 3, 1 ).isGreater( d ) );
		// isGreater is false for the same date.
		assertFalse( d.isGreater( new MDate( "31.01.2021" ) ) );
		assertTrue( d.isEqual( new MDate( "31.01.2021" ) ) );
	}

	@Test
	void time() {
		// Adding 2 hours to 23:30 wraps past midnight to 01:30:00, and seconds default to 0.
		assertEquals( "01:30:00", new MTime( "23:30" ).getAddHours( 2 ).toString() );
		assertEquals( "23:59:59", new MTime( 0, 0, 0 ).getAddSeconds( -1 ).toStringIT() );
		// The long counts milliseconds: 125000 ms is 2 min 5 s.
		assertEquals( "00:02:05", new MTime( 125_000L ).toStringIT() );
		// Dashes also separate the parts; from 10:01:30 back to 10:00:00 is -90 seconds.
		assertEquals( -90, new MTime( "10-01-30" ).diffSeconds( new MTime( 10, 0, 0 ) ) );
		assertThrows( Err_Runtime.class, () -> new MTime( "24:00" ) );
		// toText takes seconds: 3725 = 1 h 2 min 5 s.
		assertEquals( "01:02:05", Lib_DateTime.toText( 3725 ) );
	}

	@Test
	void dateTime() {
		// A 14-digit string is read as year, month, day, hour, minute, second.
		final MDateTime dt = new MDateTime( "20130112130412" );
		assertEquals( "2013-01-12 13:04:12", dt.toString() );
		// The German form has a short weekday name and no seconds.
		assertEquals( "Sa, 12.01.2013 13:04", dt.toStringDE() );
		assertEquals( "2013-01-12_13-04-12", new MDateTime( "12.01.2013 13:04:12" ).toStringFileSys() );
		assertTrue( dt.isEqual( new MDateTime( "2013-01-12 13.04.12" ) ) );
		// 13:01 to 13:04 is 180 seconds.
		assertEquals( 180, new MDateTime( "12.01.2013 13:01" ).diffSeconds( new MDateTime( "12.01.2013 13:04" ) ) );
		assertEquals( "2013-02-12 13:04:12", dt.getAddMonths( 1 ).toString() );
	}
}
