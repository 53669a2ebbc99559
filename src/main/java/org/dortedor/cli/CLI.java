/*
 * Runs an interactive read-evaluate-print loop for the language on a terminal. start builds a
 * parser and a terminal, registers a shutdown hook that closes the terminal, prints a headline and
 * then calls runTerminal until it returns false. Each runTerminal call reads one line and either
 * ends the loop on an exit word or hands the line to exec. exec parses the line, runs it unless in
 * parse-only mode, and reduces the result to its first line plus a success flag. In raw mode the
 * output uses CR LF and colours; otherwise it is plain text.
 */
package org.dortedor.cli;

import de.mn77.base.data.Lib_String;
import de.mn77.base.data.group.Group2;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.MOut;
import de.mn77.base.version.Lib_Version;
import de.mn77.base.version.VersionData_ABC;
import de.mn77.lib.terminal.COLOR_BG;
import de.mn77.lib.terminal.COLOR_FG;
import de.mn77.lib.terminal.MTerminal;

import java.io.IOException;

import org.dortedor.core.App;
import org.dortedor.error.ErrorBaseDebug;
import org.dortedor.parser.Parser_App;

/**
 * Command Line Interface
 */
public class CLI {

	private static final VersionData_ABC VERSION = new VersionData_ABC( 0, 6, 2 );
	private static final String JMO = "JM°";

	public static void main( final String[] args ) {
		MOut.debugNo();
		MOut.setJavaErrors( false );
		MOut.setLineBreak( "\r\n" );

		try {
			Lib_Version.init( CLI.VERSION, false );
			final CLI cli = new CLI();
			// Starts with execution enabled and without terminal debug output.
			cli.start( false, false );
		}
		catch( final Throwable e ) {
			Err.exit( e );
		}
	}


	public void start( final boolean parseOnly, final boolean debug ) throws IOException, Err_FileSys {
		MOut.setLineBreak( "\r\n" );
		Lib_Version.initKeep( CLI.VERSION );
		final Parser_App parser = new Parser_App( true );
		final MTerminal terminal = new MTerminal();
		if( debug ) terminal.setDebug();
		parser.setTerminalRawMode( terminal.isInRawMode() );
		// The hook closes the terminal even when the JVM shuts down by a path other than the exit
		// command, for example after an uncaught error.
		Runtime.getRuntime().addShutdownHook( new Thread() {
			@Override
			public void run() {
				terminal.closeTerminal();
			}
		} );

		this.headline( terminal, parser );

		boolean run = true;
		while( run ) run = this.runTerminal( parser, terminal, null, parseOnly );

		MOut.print( "Good Bye!" );
	}

	public boolean runTerminal(
		final Parser_App parser,
		final MTerminal terminal,
		final String in,
		final boolean parseOnly ) throws IOException, Err_FileSys {

		String uin = in;
		// Input is read from the terminal only when the caller supplies none, and a null read is
		// treated like the exit command, so the loop ends.
		if( uin == null ) uin = this.readline( terminal );
		if( uin == null )
			uin = "exit";

		if( uin.equals( "exit" ) || uin.equals( "quit" ) || uin.equals( "q" ) ) {
			terminal.print( "\r\n" );
			terminal.closeTerminal();
			return false;
		}

		final Group2<String, Boolean> result = this.exec( parser, uin, parseOnly );
		// With supplied input and a null terminal, the line is still executed but nothing is
		// printed here.
		if( terminal != null ) {
			if( terminal.isInRawMode() ) {
				// Green marks a successful parse and run, red a caught error.
				final COLOR_FG color = result.o2 ? COLOR_FG.GREEN : COLOR_FG.RED;
				final String output = Lib_String.replace( result.o1, '\n', "\n\r" );
				terminal.print( color, "\r=>   ", output, "\r\n", COLOR_FG.DEFAULT );
			}
			else
				terminal.print( "=>   ", result.o1, "\n" );
		}
		return true;
	}

	// --- --- --- Internal --- --- ---


	private Group2<String, Boolean> exec( final Parser_App parser, final String s, final boolean testOnly ) throws Err_FileSys {
		String result = null;
		boolean ok = false;

		try {
			final App app = parser.parseText( s );
			// In test-only mode the parsed app is not executed, so result stays null and becomes
			// an empty string below, while ok still reports a parse without errors.
			result = testOnly ? null : app.exec( null );
			ok = true;
		}
		catch( final ErrorBaseDebug t ) {
			MOut.print( t.toInfo() );
			result = "Error";
		}
		catch( final Throwable t ) {
			MOut.print( "Error   : Java-Error\r\n" + t.getMessage() );
			result = "Error";
		}

		if( result == null ) result = "";
		// Only the first line of the result is shown: "a\nb" becomes "a¶…", while "a" stays as is.
		final int nextLineBreak = result.indexOf( '\n' );
		result = nextLineBreak == -1 ? result : result.substring( 0, nextLineBreak ) + "¶…";

		return new Group2<>( result, ok );
	}

	private void headline( final MTerminal terminal, final Parser_App parser ) {
		final String version_parser = parser.getVersionString( false, false );
		final String version_cli = CLI.VERSION.toFormat( "CLI %1.%2.%3" );
		final String version_date = parser.getVersion().toFormat( "%dd.mm.yyyy" );
		final String delimiter = "  /  ";

		if( terminal.isInRawMode() ) {
			terminal.print( COLOR_BG.BLUE, COLOR_FG.WHITE, JMO, COLOR_BG.DEFAULT );
			terminal.print( COLOR_FG.YELLOW, "  " + version_parser );
			terminal.print( COLOR_FG.DARKGRAY, delimiter );
			terminal.print( COLOR_FG.GREEN, version_cli );
			terminal.print( COLOR_FG.DARKGRAY, delimiter );
			terminal.print( COLOR_FG.LIGHTMAGENTA, version_date );
			terminal.print( "\r\n\n" );
		}
		else
			terminal.print( JMO + "  " + version_parser + delimiter + version_cli + delimiter + version_date + "\n\n" );
	}

	private String readline( final MTerminal terminal ) throws IOException {
		if( terminal.isInRawMode() ) {
			terminal.print( COLOR_BG.DEFAULT, COLOR_FG.LIGHTBLUE, "JM°> ", COLOR_FG.DEFAULT );
			final String input = terminal.readln();
			// After a read in raw mode a CR LF is printed so that the next output starts on a
			// fresh line.
			terminal.print( "\r\n" );
			return input;
		}
		terminal.print( "JM°> " );
		return terminal.readln();
	}
}
