/*
 * Checks that Err.wrap turns an SQLException into Err_DataBase, keeps it as the cause, takes over
 * its message and stores the given text as the only detail.
 */
package de.mn77.base.error;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class ErrTest {

	@Test
	void databaseErrorKeepsItsCause() {
		final SQLException e = new SQLException( "no table" );
		final Err_DataBase err = Err.wrap( e, "select" );
		assertEquals( e, err.getCause() );
		assertEquals( "no table", err.getMessage() );
		assertEquals( "[select]", err.getDetails().toString() );
	}

}
