package de.mn77.base.sys;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Facts about the running system and small system actions.
 */
public class Sys {

	private static boolean charsetCorrected = false;


	/** The working directory of the process. */
	public static String getCurrentDir() {
		return System.getProperty("user.dir");
	}

	/** The separator between directory names, e.g. "/" or "\". */
	public static String getSeparatorDir() {
		return File.separator;
	}

	public static boolean isLinux() {
		return Sys.iOsName().contains("linux");
	}

	public static boolean isMac() {
		final String os = Sys.iOsName();
		return os.startsWith("mac") || os.contains("darwin");
	}

	/**
	 * Sets standard output and error to UTF-8 when the platform default is another charset, so
	 * text is written the same way on every system. Later calls do nothing.
	 */
	public static void correctCharset() {
		if(Sys.charsetCorrected)
			return;
		Sys.charsetCorrected = true;
		final String stdout = System.getProperty("sun.stdout.encoding");
		final boolean stdoutUtf8 = stdout == null || Charset.forName(stdout).equals(StandardCharsets.UTF_8);
		if(Charset.defaultCharset().equals(StandardCharsets.UTF_8) && stdoutUtf8)
			return;
		System.out.flush();
		System.err.flush();
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true, StandardCharsets.UTF_8));
	}

	/**
	 * An interrupt ends the sleep early and is kept as the thread's interrupt flag.
	 */
	public static void sleepSeconds(final int seconds) {
		try {
			Thread.sleep(seconds * 1000L);
		}
		catch(final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static String iOsName() {
		return System.getProperty("os.name", "").toLowerCase();
	}

}
