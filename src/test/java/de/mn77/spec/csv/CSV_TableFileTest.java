/*
 * Writes a table, optionally with a header line, to a CSV file and reads it back, with default and
 * custom separators. The rows helper turns a table into one list string per row so results compare
 * as text.
 */
package de.mn77.spec.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.mn77.base.data.struct.list.MList;
import de.mn77.base.data.struct.table.I_Table;
import de.mn77.base.data.struct.table.MTable;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CSV_TableFileTest {

	@TempDir
	Path dir;


	@Test
	void writeAndRead() throws Exception {
		final File f = this.dir.resolve( "t.csv" ).toFile();
		// The table is three columns wide.
		final I_Table<String> tab = new MTable<>( 3 );
		tab.add( "1", "a\"b", "x,y" );
		tab.add( "2", null, "" );
		final MList<String> head = new MList<>();
		head.add( "id" );
		head.add( "name" );
		head.add( "note" );
		new CSV_TableFile( f ).write( head, tab );
		// Each non-empty field is quoted with inner quotes doubled; null and "" are both written
		// as nothing.
		assertEquals( "\"id\",\"name\",\"note\"\n\"1\",\"a\"\"b\",\"x,y\"\n\"2\",,", Files.readString( f.toPath() ).stripTrailing() );

		final CSV_TableFile csv = new CSV_TableFile( f );
		assertEquals( "[id, name, note]", this.rows( csv.get() ).get( 0 ) );
		// Both empty cells come back as empty strings, so null is not kept.
		assertEquals( "[[1, a\"b, x,y], [2, , ]]", this.rows( csv.getWithoutFirstLine() ).toString() );
		// Fields are indexed from 1, so 3 is the last header field.
		assertEquals( "note", csv.getFirstLine().get( 3 ) );

		// a quoted empty last field is a field, too
		Files.writeString( f.toPath(), "a,\"\"\n" );
		assertEquals( "[[a, ]]", this.rows( csv.get() ).toString() );
	}

	@Test
	void ownSeparators() throws Exception {
		final File f = this.dir.resolve( "t2.csv" ).toFile();
		final I_Table<String> tab = new MTable<>( 2 );
		tab.add( "it's", "a;b" );
		tab.add( "", "c" );
		// The setters return the file object and so chain: ';' between columns, '\'' around
		// fields, CRLF after lines.
		new CSV_TableFile( f ).setSeparatorCol( ';' ).setSeparatorField( '\'' ).setSeparatorLine( "\r\n" ).write( tab );
		// The quote inside "it's" is doubled and the empty field is written unquoted.
		assertEquals( "'it''s';'a;b'\r\n;'c'", Files.readString( f.toPath() ).stripTrailing() );
		// Only column and field separators are set for reading, yet the CRLF lines still split
		// into two rows.
		final I_Table<String> back = new CSV_TableFile( f ).setSeparatorCol( ';' ).setSeparatorField( '\'' ).get();
		assertEquals( "[[it's, a;b], [, c]]", this.rows( back ).toString() );
	}

	/**
	 * Cells are read by column then row, both counted from 1.
	 */
	private java.util.List<String> rows( final I_Table<String> t ) {
		final java.util.List<String> result = new java.util.ArrayList<>();
		for( int row = 1; row <= t.size(); row++ ) {
			final java.util.List<String> cells = new java.util.ArrayList<>();
			for( int col = 1; col <= t.getWidth(); col++ )
				cells.add( t.get( col, row ) );
			result.add( cells.toString() );
		}
		return result;
	}

}
