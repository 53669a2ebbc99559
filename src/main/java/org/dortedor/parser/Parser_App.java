package org.dortedor.parser;

import de.mn77.base.version.VersionData_ABC;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.dortedor.JMO;
import org.dortedor.core.App;

/**
 * Parses a script (text or file) into an App, which then can be run.
 * Every parse gives a new App.
 */
public class Parser_App {

	/**
	 * True when the code comes from the interactive terminal.
	 */
	private final boolean	terminal;
	private boolean			terminalRawMode	= false;
	private boolean			debug			= false;


	public Parser_App() {
		this( false );
	}

	public Parser_App( final boolean terminal ) {
		this.terminal = terminal;
	}

	public void setDebug() {
		this.debug = true;
	}

	public void setTerminalRawMode( final boolean rawMode ) {
		this.terminalRawMode = rawMode;
	}

	public VersionData_ABC getVersion() {
		return JMO.VERSION;
	}

	/**
	 * The version like "0.17.0"; with the fourth part (if not 0) and / or the build date "(dd.mm.yyyy)".
	 */
	public String getVersionString( final boolean withBuild, final boolean withDate ) {
		final String format = "%1.%2.%3" + (withBuild ? "%D" : "") + (withDate ? " (%dd.mm.yyyy)" : "");
		return JMO.VERSION.toFormat( format );
	}

	public App parseText( final String code ) {
		return this.iParse( this.terminal ? "Terminal" : "Text", null, code );
	}

	public App parseFile( final File file ) throws IOException {
		final String code = Files.readString( file.toPath(), StandardCharsets.UTF_8 );
		return this.iParse( file.getName(), file, code );
	}


	/**
	 * file: the script file (its folder is the base of imports), or null for text (base: the working folder).
	 */
	private App iParse( final String fileName, final File file, final String code ) {
		final App app = new App( this.terminalRawMode, this.debug );
		if( file != null ) {
			// The script counts as imported already, so an import of it doesn't parse it twice.
			app.importsAdd( Parser_Script.importPath( null, file.getPath() ) );
			app.importsNext();
		}
		final Parser_Script parser = new Parser_Script( app, fileName, file == null ? null : file.getAbsoluteFile().toPath().getParent() );
		parser.parse( code );
		if( this.debug ) app.describe();
		return app;
	}
}
