/*
 * Reads and writes a table of strings as delimited text, with a quote character (default '"'), a
 * column separator (default ',') and a line separator (default "\n"). write quotes each non-empty
 * cell, doubles quotes inside it and replaces the whole file. Reading splits each line with the
 * small state machine in iConvert and builds a table whose width comes from the first non-empty
 * line. Table rows and columns are counted from 1.
 */
package de.mn77.spec.csv;

import de.mn77.base.data.struct.I_Sequence;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.data.struct.table.I_Table;
import de.mn77.base.data.struct.table.MTable;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.file.I_File;
import de.mn77.base.sys.file.Lib_TextFile;

import java.io.File;

public class CSV_TableFile {

	private final File    file;
	/**
	 * Despite its name, separator_field is the quote character that encloses a field.
	 */
	private char          separator_field    = '"';
	private char          separator_col      = ',';
	private String        separator_line     = "\n";


	public CSV_TableFile( final File f ) {
		Err.ifNull( f );
		this.file = f;
	}
	public CSV_TableFile( final String file ) {
		this( new File( file ) );
	}
	public CSV_TableFile( final I_File file ) {
		this( file.getFile() );
	}


	public CSV_TableFile setSeparatorLine( final String s ) {
		this.separator_line = s;
		return this;
	}
	public CSV_TableFile setSeparatorCol( final char c ) {
		this.separator_col = c;
		return this;
	}
	public CSV_TableFile setSeparatorField( final char c ) {
		this.separator_field = c;
		return this;
	}


	public CSV_TableFile write( final I_Table<String> table ) throws Err_FileSys {
		Err.ifNull( table );
		try {
			if( this.file.exists() ) this.file.delete();
			final I_List<String> data = new MList<>();
			for( int row = 1; row <= table.size(); row++ ) {
				String line = "";
				for( int col = 1; col <= table.getWidth(); col++ ) {
					String feld = table.getCol( col ).get( row );
					if( feld == null ) feld = "";
					// The quote character is used as a regular-expression pattern here. Each quote
					// inside a cell is doubled, so ab"c becomes "ab""c" once it is enclosed.
					feld = feld.replaceAll( this.separator_field + "", "" + this.separator_field + this.separator_field );
					// Empty and null cells are written without quotes, so a row of a, null and x
					// becomes "a",,"x", which reads back as "a", "" and "x".
					if( feld.length() > 0 ) feld = this.separator_field + feld + this.separator_field;
					line += feld + ( col < table.getWidth() ? this.separator_col + "" : "" );
				}
				data.add( line );
			}
			// The last row is also followed by the line separator.
			Lib_TextFile.set( this.file, String.join( this.separator_line, data ) + this.separator_line, true );
			return this;
		}
		catch( final Exception err ) { throw Err.fsAccess( err ); }
	}

	public void write( final I_List<String> head, final I_Table<String> table ) throws Err_FileSys {
		// The table width comes from the header, and the header becomes row 1 ahead of the data
		// rows.
		final I_Table<String> tab = new MTable<>( head.size() );
		tab.add( head );
		for( final I_Sequence<String> line : table ) tab.add( line );
		this.write( tab );
	}


	public I_Table<String> get() throws Err_FileSys { return this.iGet( true, true ); }
	public I_Table<String> getWithoutFirstLine() throws Err_FileSys { return this.iGet( false, true ); }
	public I_List<String> getFirstLine() throws Err_FileSys { return this.iGet( true, false ).getRow( 1 ); }


	public char getSeparatorCol() { return this.separator_col; }
	public char getSeparatorField() { return this.separator_field; }
	public String getSeparatorLine() { return this.separator_line; }


	// - PRIVATE METHODS - - - - - - -


	private I_Table<String> iGet( final boolean first, final boolean other ) throws Err_FileSys {
		I_Table<String> result = null;
		final I_List<String> lines = Lib_TextFile.readLines( this.file, true );
		for( int line_nr = 1; line_nr <= lines.size(); line_nr++ ) {
			final String line = lines.get( line_nr );
			final String parts[] = this.iConvert( line );
			// The table width comes from the first non-empty line's field count.
			if( result == null && parts.length > 0 ) result = new MTable<>( parts.length );

			// An empty line is skipped but still counts as a line. If the first line is empty, no
			// header is read. A file without a non-empty line returns null.
			if( parts.length == 0 ) continue; // Detect empty line
			if( ( first && line_nr == 1 ) || ( other && line_nr > 1 ) ) result.add( parts );
		}
		return result;
	}

	/**
	 * Note: Does never return null!
	 */
	private String[] iConvert( final String text ) {
		// open means the scan is inside quotes, and double_tf means the next quote character is
		// the second half of a doubled pair. An empty line gives an empty array, which iGet treats
		// as an empty line.
		final I_List<String> result = new MList<>();
		boolean open = false;
		boolean double_tf = false;
		String field = "";

		for( int p = 0; p < text.length(); p++ ) {
			final char c = text.charAt( p );
			final boolean latest = p == text.length() - 1;

			if( c == this.separator_field ) {
				if( double_tf ) {
					double_tf = false;
					field += c;
				}
				else if( open ) {
					// Trace of "a""b": the first quote opens, a is added, the next quote is
					// followed by a quote so double_tf is set, the one after that adds a literal
					// quote, b is added, and the last quote closes, giving a"b.
					if( latest || text.charAt( p + 1 ) != this.separator_field ) open = false;
					else double_tf = true;
				}
				else open = true;
			}

			else if( !open && c == this.separator_col ) {
				result.add( field );
				field = "";
				// A line that ends in a column separator gets one more empty field, so a, gives
				// "a" and "".
				if( latest ) result.add( "" );
			}

			else field += c;
		}
		// An empty last field counts only when quoted, so a,"" gives a and "". After a trailing
		// column separator it was already added above.
		if( field.length() > 0 || text.endsWith( "" + this.separator_field ) ) result.add( field );
		return result.toArray( String.class );
	}

}
