/*
 * Creates, writes and reads back a config file in a temporary folder, checking defaults, label
 * normalisation and removal. Each ConfigFile reads the file anew, so the values seen by cf2 and
 * cf3 come only from what earlier instances wrote.
 */
package de.mn77.spec.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.file.MFile;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigFileTest {

	@Test
	void readChangeWrite( @TempDir final Path dir ) throws Exception {
		final File f = dir.resolve( "app.conf" ).toFile();
		final ConfigFile cf = new ConfigFile( "Test", new MFile( f ) );
		// read(true) demands the file; read(false) accepts its absence and leaves the values to
		// the defaults of the *Std getters.
		assertThrows( Err_FileSys.class, () -> cf.read( true ) );
		cf.read( false );
		assertEquals( "std", cf.getStringStd( "Name", "std" ) );
		assertEquals( 8080, cf.getIntegerStd( "Port", 8080 ) );
		assertTrue( cf.getBooleanStd( "Debug", true ) );

		// The label "Server Name!" is stored as "servername", losing case, space and "!", as the
		// later checks show.
		cf.setString( "Server Name!", "K\u00f6ln = 1" );
		cf.setInteger( "Port", 80 );
		cf.setBoolean( "Debug", false );
		cf.write();

		final ConfigFile cf2 = new ConfigFile( "Test", new MFile( f ) );
		cf2.read( true );
		// Lookup ignores the case of the label.
		assertEquals( "K\u00f6ln = 1", cf2.getString( "servername" ) );
		assertEquals( 80, cf2.getInteger( "PORT" ) );
		assertFalse( cf2.getBoolean( "debug" ) );
		assertEquals( 80, cf2.getIntegerStd( "port", 1 ) );
		assertEquals( "[debug, port, servername]", cf2.getAllLabels().stream().sorted().toList().toString() );

		cf2.setInteger( "port", 81 );
		cf2.remove( "debug" );
		// The cf3 checks show that close writes both the change and the removal.
		cf2.close();
		final ConfigFile cf3 = new ConfigFile( "Test", new MFile( f ) );
		cf3.read( true );
		assertEquals( 81, cf3.getInteger( "port" ) );
		// A removed label gives null for both string and integer lookup.
		assertEquals( null, cf3.getString( "debug" ) );
		assertEquals( null, cf3.getInteger( "debug" ) );
	}

}
