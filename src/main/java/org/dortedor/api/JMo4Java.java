package org.dortedor.api;

import de.mn77.base.stream.Lib_Stream;
import de.mn77.base.sys.file.Lib_Jar;

import java.io.File;
import java.io.InputStream;

import org.dortedor.core.App;
import org.dortedor.parser.Parser_App;
import org.dortedor.tools.Lib_Java;

/**
 * Use this API to execute JMo code from inside java classes.
 * Note: To exchange values between JMo code an Java code use {@link Lib_Java}!
 */
public class JMo4Java {

	/**
	 * Execute given JMo code and return the result!
	 */
	public static String exec(final String jmo) {
		// A null args array is passed on the same way as no arguments.
		return JMo4Java.exec(jmo, null);
	}

	/**
	 * Execute given JMo code and return the result!
	 */
	public static String exec(final String jmo, final String[] args) {
		// Each call uses its own new parser and App, so no state is shared between calls.
		final Parser_App parser = new Parser_App();
		final App app = parser.parseText(jmo);
		// Returns "" when the code yields no result, otherwise the result's toString().
		return app.exec(args);
	}

	/**
	 * Execute a .jmo file and return the result!
	 */
	public static String execFile(final File f) throws Exception {
		return JMo4Java.execFile(f, null);
	}

	/**
	 * Execute a .jmo file and return the result!
	 */
	public static String execFile(final File f, final String[] args) throws Exception {
		final Parser_App parser = new Parser_App();
		final App app = parser.parseFile(f);
		return app.exec(args);
	}

	/**
	 * Execute a .jmo file found at the given path and return the result!
	 */
	public static String execJarFile(final String path) throws Exception {
		return JMo4Java.execJarFile(path, null);
	}

	/**
	 * Execute a .jmo file found at the given path and return the result!
	 */
	public static String execJarFile(final String path, final String[] args) throws Exception {
		// The located file is read as UTF-8 text and then run like exec().
		final InputStream is = Lib_Jar.getJarStream(path);
		final String jmo = Lib_Stream.readUTF8(is);
		return JMo4Java.exec(jmo, args);
	}

	/**
	 * This returns a parser to get a analyzed results of JMo code
	 */
	public static Parser_App getParser() {
		// Each call returns a fresh parser.
		return new Parser_App();
	};

}
