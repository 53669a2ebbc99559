/*
 * Swaps System.out for a buffer and writes through Lib_Output.out with two apps. Only the app
 * created with true as first argument gets CR LF line ends.
 */
package org.dortedor.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.dortedor.core.App;
import org.junit.jupiter.api.Test;

class Lib_OutputTest {

	@Test
	void rawTerminalGetsCarriageReturns() {
		final PrintStream old = System.out;
		final ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut( new PrintStream( buf, true ) );
		try {
			Lib_Output.out( new App( true, false ), "a\nb", true );
			Lib_Output.out( new App( false, false ), "c\nd", true );
		}
		finally {
			System.setOut( old );
		}
		assertEquals( "a\r\nb\r\nc\nd\n", buf.toString() );
	}
}
