/*
 * Loads the bundled license and help texts from jar resources as UTF-8. On any exception the error
 * is shown and a fixed notice is returned, so callers always get a string to print.
 */
package org.dortedor.cli.info;

import de.mn77.base.error.Err;
import de.mn77.base.stream.Lib_Stream;
import de.mn77.base.sys.file.Lib_Jar;

import java.io.InputStream;

public class Lib_CliInfo {

	public static String license() {
		try {
			final InputStream is = Lib_Jar.getJarStream( "/org/dortedor/info/license.txt" );
			return Lib_Stream.readUTF8( is );
		}
		catch( final Exception e ) {
			Err.show( e );
			return "!! Can't read license file !!";
		}
	}

	public static String help() {
		try {
			final InputStream is = Lib_Jar.getJarStream( "/org/dortedor/info/help.txt" );
			return Lib_Stream.readUTF8( is );
		}
		catch( final Exception e ) {
			Err.show( e );
			return "!! Can't read help file !!";
		}
	}

}
