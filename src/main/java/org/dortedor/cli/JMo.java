/*
 * Starts the language from the command line by handling leading options first and then running one
 * of three modes. With no remaining arguments and no -e code, the interactive CLI starts. With -e,
 * the given code is parsed; otherwise the first argument names a script file and the rest are
 * passed to the program. Options that only print information end start before any parsing, and the
 * test option replaces execution with a success message.
 */
package org.dortedor.cli;

import de.mn77.base.data.Lib_Array;
import de.mn77.base.data.convert.ConvArray;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.error.Err_Runtime;
import de.mn77.base.sys.MOut;
import de.mn77.base.sys.file.I_File;
import de.mn77.base.sys.file.MFile;

import java.io.IOException;

import org.dortedor.JMO;
import org.dortedor.cli.info.Lib_CliInfo;
import org.dortedor.core.App;
import org.dortedor.parser.Parser_App;
import org.dortedor.tools.Lib_Error;

public class JMo {

	public static final String COPYRIGHT = "2017-2021  Jane Example (XX, Sampletown)";

	private boolean parseOnly = false;
	private String directExec = null;
	private boolean debug = false;


	public static void main( final String[] args ) {
		MOut.debugNo();
		MOut.setJavaErrors( false );

		try {
			final JMo jmo = new JMo();
			jmo.start( args );
		}
		catch( final Throwable t ) {
			Err.exit( Lib_Error.wrap( t ) );
		}
	}


	public void start( String[] args ) throws Err_FileSys, IOException {

		args = this.args( args );
		// A null array means an information option has already been printed.
		if( args == null ) return;

		if( args.length == 0 && this.directExec == null ) {
			final CLI cli = new CLI();
			cli.start( this.parseOnly, this.debug );
			return;
		}

		final Parser_App parser = new Parser_App( false );
		if( this.debug ) parser.setDebug();

		App app = null;

		if( this.directExec != null )
			app = parser.parseText( this.directExec.trim() );
		else {
			final I_File file = new MFile( args[0] );
			if( false == file.exists() ) {
				MOut.print( "Missing file: " + file.getPathAbsolute() );
				return;
			}
			app = parser.parseFile( file.getFile() );
			// The script path is removed so that the program receives only its own arguments.
			args = Lib_Array.cutFrom( args, 1 );
		}

		if( this.parseOnly )
			MOut.print( "Test okay, no parse errors found." );
		else
			app.exec( args );
	}


	/**
	 * Reads options until the first argument without a leading dash and returns that argument and
	 * the rest; for example ["-d", "x", "a"] sets debug and returns ["x", "a"]. Option -e consumes
	 * every following argument, so ["-e", "print", "1"] stores "print 1" and returns an empty
	 * array. Any other dash argument, including a lone "-", throws.
	 */
	private String[] args( final String[] args ) {

		for( int i = 0; i < args.length; i++ ) {
			final String s = args[i];
			if( s.startsWith( "-" ) == false ) return Lib_Array.cutFrom( args, i );

			switch( s ) {
				case "--debug":
				case "-d":
					this.debug = true;
					MOut.setJavaErrors( true );
					MOut.debugDetail();
					continue;

				case "--license":
					MOut.print( "JM°  Copyright (C):  " + COPYRIGHT + "\n\n" + Lib_CliInfo.license() );
					return null;

				case "--version":
					MOut.print( "JM°  " + JMO.VERSION.toFormat( "%1.%2.%3%D" ) );
					return null;

				case "--help":
					MOut.print( Lib_CliInfo.help() );
					return null;

				case "--test":
				case "-t":
					this.parseOnly = true;
					continue;

				case "--exec":
				case "-e":
					final int len = args.length - i - 1;
					if( len == 0 ) throw new Err_Runtime( "Invalid arguments", "Missing code after \"-e/--exec\"" );
					i++;
					this.directExec = ConvArray.toString( " ", Lib_Array.cutFrom( args, i ) );
					return new String[0];

				default:
					throw new Err_Runtime( "Unknown argument for JM°", s );
			}
		}
		return new String[0];
	}

}
