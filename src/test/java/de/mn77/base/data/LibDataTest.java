package de.mn77.base.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.mn77.base.data.type.Lib_Class;

import java.math.BigDecimal;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class LibDataTest {

	@Test
	void bitsNeeded() {
		// beyond the int range
		assertTimeoutPreemptively( Duration.ofSeconds( 5 ), () -> {
			assertEquals( 41, Lib_Math.bitsNeeded( 1L << 40 ) );
			assertEquals( 63, Lib_Math.bitsNeeded( Long.MAX_VALUE ) );
		} );
	}

	@Test
	void random() {
		// a negative range within one integer part
		for( int i = 0; i < 20; i++ ) {
			final double d = Lib_Random.getDouble( -2.7, -2.1 );
			assertTrue( d >= -2.7 && d <= -2.1, "" + d );
		}
		assertEquals( "", Lib_Random.shuffleChars( "" ) );
	}

	@Test
	void constructorSearch() {
		// BigDecimal(long) and BigDecimal(int) do not take a String, so the search goes on to BigDecimal(String)
		assertEquals( String.class, Lib_Class.getConstructor( BigDecimal.class, new Object[]{ "5" } ).getParameterTypes()[0] );
	}

}
