/*
 * Lays out text in columns with a TextStyler and checks the padded result, with and without a
 * border.
 */
package de.mn77.spec.textstyler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TextStylerTest {

	@Test
	void columnsAndBorder() {
		final TextStyler ts = new TextStyler();
		ts.newLine().l( "Name" ).t().r( "Qty" );
		ts.newLine().l( "Apple" ).t().r( "12" );
		ts.newLine().tc( '.' ).l( "Sum" ).t().r( "7" );
		ts.newLine().c( "mid" );
		// Columns take their widest cell, "Apple" and "Qty", so lines are 9 wide: l pads right, r
		// pads left, tc('.') fills with dots, and c centres "mid" with 3 spaces on each side.
		assertEquals( "Name  Qty\nApple  12\nSum...  7\n   mid   ", ts.get() );

		ts.addBorder();
		final String top = "/" + "\u00af".repeat( 11 ) + "\\\n";
		// The border adds "| " and " |", so the top line has 9 + 2 macrons.
		assertEquals( top + "| Name  Qty |\n| Apple  12 |\n| Sum...  7 |\n|    mid    |\n\\___________/\n", ts.toString() );
	}

	@Test
	void alignAtDelimiter() {
		final TextStyler ts = new TextStyler();
		ts.newLine().l( "a" ).t().rtl( "12.5", '.' );
		ts.newLine().l( "bb" ).t().rtl( "3.25", '.' );
		// rtl lines the values up at their dots, padding the shorter sides with spaces.
		assertEquals( "a  12.5  \nbb  3.25 ", ts.get() );
	}

}
