/*
 * Unit tests for the string and number formatting, quoting, splitting and number-system helpers.
 * Each test checks exact output strings for normal and edge input, and the exception type for
 * malformed input; no state is shared between tests.
 */
package de.mn77.base.data.form;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.mn77.base.data.constant.position.POSITION_H;
import de.mn77.base.data.convert.ConvString;
import de.mn77.base.data.filter.FilterString;
import de.mn77.base.data.numsys.Binary;
import de.mn77.base.data.numsys.Hex;
import de.mn77.base.data.struct.table.type.TypeTable2;
import de.mn77.base.error.Err_Runtime;

import org.junit.jupiter.api.Test;

class FormConvTest {

	@Test
	void widths() {
		// Width 5 pads "42" on the left with three spaces, while 12345 is longer than width 3 and
		// stays whole.
		assertEquals( "   42", FormNumber.right( 5, 42 ) );
		assertEquals( "12345", FormNumber.right( 3, 12345 ) );
		// Without cutting, 123 keeps all digits at width 2; with cutting only "23" stays, and -5
		// at width 3 becomes "-05" with the sign inside the width.
		assertEquals( "05|-05|123|23", FormNumber.width( 2, 5, false ) + "|" + FormNumber.width( 3, -5, false ) + "|"
			+ FormNumber.width( 2, 123, false ) + "|" + FormNumber.width( 2, 123, true ) );
		// A negative length right-aligns "ab"; CENTER_2 puts the odd space after the text (one
		// before, two after); cutting with LEFT keeps "abc".
		assertEquals( "ab   |   ab| ab  |abc", FormString.width( 5, "ab", false ) + "|" + FormString.length( -5, "ab", false ) + "|"
			+ FormString.width( 5, ' ', "ab", POSITION_H.CENTER_2, false ) + "|" + FormString.width( 3, ' ', "abcde", POSITION_H.LEFT, true ) );
		assertEquals( "cde", FormString.width( 3, '.', "abcde", POSITION_H.RIGHT, true ) );
	}

	@Test
	void quoteUnicode() {
		final String q = FormString.quote( "a\"\u20ac\n", '"', '\\' );
		assertEquals( "\"a\\\"\\u20ac\\n\"", q );
		assertEquals( "a\"\u20ac\n", FormString.unquote( q, '"', '\\' ) );
		assertThrows( Err_Runtime.class, () -> FormString.unquote( "\\u20", '"', '\\' ) );
	}

	@Test
	void split() {
		// Empty parts between and after delimiters are kept.
		assertEquals( "[a,,b,]", ConvString.toMList( ".", "a..b." ).toString() );
		assertArrayEquals( new String[]{ "x" }, ConvString.toStringArray( "||", "x" ) );
		// At "+-" the longer delimiter wins, and column 2 marks which pieces are delimiters.
		final TypeTable2<String, Boolean> t = ConvString.splitToTable( "a+-b+", "+", "+-" );
		assertEquals( "[a,+-,b,+]", t.getCol1().toString() );
		assertEquals( "[false,true,false,true]", t.getCol2().toString() );
		assertEquals( "a\nb", de.mn77.base.data.filter.FilterString.removeEmptyLines( " a\r\n\n \nb\n" ) );
		assertEquals( null, ConvString.toInteger( "null" ) );
	}

	@Test
	void fillAndBetween() {
		// values are inserted as they are, '$' and '\' included
		assertEquals( "Price: $5 \\ 3", FormString.fill( "Price: %a %b", "$5", "\\ 3" ) );
		assertEquals( "b", FilterString.between( "<", ">", 2, "<a><b>" ) );
		assertThrows( StringIndexOutOfBoundsException.class, () -> FilterString.between( "[", "]", "a<b>" ) );
	}

	@Test
	void numberSystems() {
		assertEquals( 255, Hex.fromHex( "FF" ) );
		// Eight hex digits wrap into a negative int, and toHex gives the same lowercase digits
		// back.
		assertEquals( -1, Hex.fromHex( "ffffffff" ) );
		assertEquals( "ffffffff", Hex.toHex( -1 ) );
		assertEquals( 5, Binary.fromBin( Binary.toBin( 5 ) ) );
		// Any digit other than 0 or 1 must throw.
		assertThrows( Err_Runtime.class, () -> Binary.fromBin( "102" ) );
	}
}
