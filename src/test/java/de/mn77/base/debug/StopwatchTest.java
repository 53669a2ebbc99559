/*
 * Tests Stopwatch by sending System.out to a buffer, waiting 60 ms, then checking lap and total
 * times and the exact shape of the printed text.
 */
package de.mn77.base.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class StopwatchTest {

	@Test
	void lapsAndPrint() throws Exception {
		// The old stream is kept so finally can put it back even when an assertion fails.
		final PrintStream old = System.out;
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		final Stopwatch sw = new Stopwatch();
		try {
			System.setOut( new PrintStream( buffer, true ) );
			Thread.sleep( 60 );
			assertTrue( sw.getDiffMillisec() >= 60 && sw.getMillisec() >= 60 );
			sw.print( "lap" );
			// printing starts a new lap, the total goes on
			assertTrue( sw.getDiffMillisec() < 60 && sw.getMillisec() >= 60 );
			sw.printShort();
		}
		finally {
			System.setOut( old );
		}
		final String out = buffer.toString();
		// A single digit after "0." means less than one second; print writes the caller, the
		// label, Diff and Total, and printShort writes one line.
		assertTrue( out.matches( "(?s)Debug @ .*StopwatchTest.*\n  lap\n  Diff : 0\\.\\d Sec   \\(\\d+ ms\\)\n  Total: 0\\.\\d Sec   \\(\\d+ ms\\)\n"
			+ "Debug @ .*\n  :  0\\.\\d Sec / 0\\.\\d Sec\n" ), out );
		// With less than a second gone, this shows all zeros.
		assertEquals( "00:00:00", sw.getStringHHMMSS() );
		assertTrue( sw.toString().matches( "Duration: 0\\.\\d Sec   \\(\\d+ ms\\)" ) );
	}

}
