/*
 * Starts the JMo command line in a separate JVM with the current class path and checks its
 * combined output for -e, -t, -d, help, license, version and a missing script file.
 */
package org.dortedor.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.dortedor.parser.Parser_App;
import org.junit.jupiter.api.Test;

class JMoTest {

	/**
	 * Standard error is merged into the output, which is read to its end before waitFor, so a full
	 * pipe cannot block the child.
	 */
	private static String run(final String... args) throws Exception {
		final List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"), JMo.class.getName()));
		cmd.addAll(List.of(args));
		final Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		final String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		return out;
	}

	@Test
	void execTakesAllFollowingWords() throws Exception {
		// Words after -e that start with '-' belong to the code, too
		assertEquals("-1\n", run("-e", "Print(1", "-", "2)"));
		// With -t the code is only parsed, so the test message appears instead of a result.
		assertTrue(run("-t", "-e", "Print(1", "-d)").startsWith("Test okay"));
	}

	@Test
	void helpAndLicense() throws Exception {
		assertTrue(run("--help").contains("-e, --exec"));
		assertTrue(run("--license").startsWith("JM°  Copyright (C):  " + JMo.COPYRIGHT + "\n\n"));
		assertEquals("JM°  " + new Parser_App().getVersionString(true, false) + "\n", run("--version"));
		// The missing file is reported by its absolute path.
		assertEquals("Missing file: " + Path.of("nofile.jmo").toAbsolutePath() + "\n", run("nofile.jmo", "x"));
	}

	@Test
	void debugShowsJavaErrors() throws Exception {
		// A Java exception inside a method: only its message, with -d also its stack trace and the parsed program
		final String code = "\"(\".match(\"(\")";
		// Without -d only the Java error's type and message appear, with no "\tat " stack lines.
		final String plain = run("-e", code);
		assertTrue(plain.startsWith("Error: Runtime error: Java error\n  PatternSyntaxException: ") && !plain.contains("\tat "), plain);
		final String debug = run("-d", "-e", code);
		// With -d the parsed program is printed first, then the Java stack trace.
		assertTrue(debug.startsWith("Unknown App\nType Root\n  \"(\".match(\"(\")\njava.util.regex.PatternSyntaxException: "), debug);
		assertTrue(debug.contains("\tat org.dortedor.object.atom.Str.match("), debug);
	}
}
