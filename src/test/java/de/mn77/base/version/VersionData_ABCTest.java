/*
 * Checks how a four-part version is formatted from the placeholders %1 to %3, %D, %% and a date
 * pattern after %d.
 */
package de.mn77.base.version;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VersionData_ABCTest {

	@Test
	void toFormat() {
		final VersionData_ABC v = new VersionData_ABC(0, 17, 0, 0);
		// The fourth number is 0, so %D adds nothing, while 4 gives ".4" below.
		assertEquals("0.17.0", v.toFormat("%1.%2.%3%D"));
		assertEquals("0.17.0", v.toString());
		assertEquals("1.2.3.4", new VersionData_ABC(1, 2, 3, 4).toFormat("%1.%2.%3%D"));
		assertEquals("CLI 0.6.2 100%", new VersionData_ABC(0, 6, 2).toFormat("CLI %1.%2.%3 100%%"));
		// The date is only checked for its shape of two-digit day and month and four-digit year.
		assertTrue(v.toFormat("(%dd.mm.yyyy).").matches("\\(\\d\\d\\.\\d\\d\\.\\d{4}\\)\\."), v.toFormat("(%dd.mm.yyyy)."));
	}

}
