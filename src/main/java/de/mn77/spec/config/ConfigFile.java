/*
 * Keeps labeled settings in a Properties table that is tied to one file. read loads the file as
 * UTF-8 into the table, the typed get and set methods convert values to and from text, and write
 * stores the whole table back with the title as a header comment. close writes once more and then
 * sets the table to null, so the object cannot be used after it. Every lookup, set and remove
 * passes its label through iLabel, but getAllLabels returns the stored keys unchanged.
 */
package de.mn77.spec.config;

import de.mn77.base.data.convert.ConvObject;
import de.mn77.base.data.convert.ConvString;
import de.mn77.base.data.filter.FilterString;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.file.I_File;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Properties;
import java.util.Set;


/**
 * Settings kept in a Properties object; the get and set methods normalize labels with iLabel, so
 * "Server Port" and "serverport" name the same entry.
 */
public class ConfigFile implements I_ConfigFileUse {

	private Properties prop;
	private final String  title;
	private final I_File  file;


	public ConfigFile( final String title, final I_File file ) {
		Err.ifNull( file );
		// Keys loaded from the file are not passed through iLabel, so a stored key such as
		// "ServerPort" cannot be reached by a get, because the get looks up "serverport".
		this.prop = new Properties();
		this.file = file;
		this.title = title;
	}

	// + FILE INTERFACE +++++++++++++

	public void read( final boolean mustExist ) throws Err_FileSys {
		InputStreamReader isr = null;
		try {
			// When the file is missing and mustExist is false, the table stays as it was, so the
			// getters fall back to their defaults.
			if( this.file.exists() ) {
				isr = new InputStreamReader( new FileInputStream( this.file.getFile() ), "UTF-8" );
				this.prop.load( isr );
			}
			else if( mustExist ) throw Err.fsFailed( "File is missing", this.file );
		}
		catch( final IOException e ) { throw Err.wrap( e, "Can't read config file." ); }
		finally {
			// A failure while closing is only shown, not thrown, so a load that succeeded still
			// counts.
			try { if( isr != null ) isr.close(); }
			catch( final IOException e ) { Err.show( e ); }
		}
	}

	public void write() throws Err_FileSys {
		OutputStreamWriter osw = null;
		try {
			osw = new OutputStreamWriter( this.file.write(), "UTF-8" );
			// Properties.store writes the title as a comment line, then a timestamp comment line,
			// then all entries.
			this.prop.store( osw, this.title );
		}
		catch( final Exception e ) { throw Err.fsFailed( e, "Can't write config file" ); }
		finally {
			try {
				if( osw != null ) osw.close();
			}
			catch( final IOException e ) { Err.show( e ); }
		}
	}

	public void close() throws Err_FileSys {
		this.write();
		// Writing happens first, so if it fails the table is kept and close can be called again.
		this.prop = null;
	}

	public I_List<String> getAllLabels() {
		final Set<Object> keys = this.prop.keySet();
		final I_List<String> result = new MList<>();
		// The cast works because keys only enter through setProperty or load, and both store
		// strings.
		keys.forEach( key -> result.add( (String)key ) );
		return result;
	}

	public void remove( final String label ) {
		this.prop.remove( this.iLabel( label ) );
	}

	@Override
	public String getString( final String label ) {
		return this.getStringStd( label, null );
	}

	@Override
	public String getStringStd( final String label, final String standard ) {
		return this.prop.getProperty( this.iLabel( label ), standard );
	}

	@Override
	public Integer getInteger( final String label ) {
		return this.getIntegerStd( label, null );
	}

	@Override
	public Integer getIntegerStd( final String label, final Integer standard ) {
		// The default is turned into text before conversion: a default of 5 becomes "5" and is
		// parsed back, while a null default becomes the text "null".
		return ConvString.toInteger( this.getStringStd( label, "" + standard ) );
	}

	@Override
	public Boolean getBoolean( final String label ) {
		return this.getBooleanStd( label, null );
	}

	@Override
	public Boolean getBooleanStd( final String label, final Boolean standard ) {
		return ConvString.toBoolean( this.getStringStd( label, "" + standard ) );
	}

	@Override
	public void setString( final String label, final String wert ) {
		// The table is included in the check, so a set after close goes through Err.ifNull instead
		// of setProperty.
		Err.ifNull( this.prop, label, wert );
		this.prop.setProperty( this.iLabel( label ), wert );
	}

	@Override
	public void setInteger( final String label, final Integer wert ) {
		this.setString( label, ConvObject.toText( wert ) );
	}

	@Override
	public void setBoolean( final String label, final Boolean wert ) {
		this.setString( label, ConvObject.toText( wert ) );
	}

	/**
	 * Normalizes a label to lower case letters, digits and "_.-".
	 */
	private String iLabel( final String label ) {
		Err.ifNull( label );
		// The label is lower-cased first, then every character outside a-z, 0-9, "_", "." and "-"
		// is dropped. "Server Port!" becomes "serverport", and "a b" and "ab" name the same key.
		final String allow = ( "abcdefghijklmnopqrstuvwxyz".toLowerCase() ) + "0123456789" + "_.-";
		return FilterString.only( allow.toCharArray(), label.toLowerCase() );
	}

}
