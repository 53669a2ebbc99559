package org.dortedor.cli;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.dortedor.parser.Parser_App;
import org.junit.jupiter.api.Test;

class CLITest {

	/** Runs JMo with piped input. os.name "none" keeps MTerminal in plain line mode, so no stty touches a real terminal. */
	private static String run(final String input, final String... args) throws Exception {
		final String[] cmd = { Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Dos.name=none", "-cp",
			System.getProperty("java.class.path"), JMo.class.getName() };
		final String[] all = new String[cmd.length + args.length];
		System.arraycopy(cmd, 0, all, 0, cmd.length);
		System.arraycopy(args, 0, all, cmd.length, args.length);
		final Process p = new ProcessBuilder(all).redirectErrorStream(true).start();
		try(OutputStream in = p.getOutputStream()) {
			in.write(input.getBytes(StandardCharsets.UTF_8));
		}
		final String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		return out;
	}

	@Test
	void session() throws Exception {
		final String out = run("1 + 2\n\"a\\nb\"\n3.foo\nq\n1\n");
		assertTrue(out.startsWith("JM°  " + new Parser_App().getVersionString(false, false) + "  /  CLI 0.6.2  /  "), out);
		assertTrue(out.contains("\n\nJM°> =>   3\nJM°> =>   a¶…\nJM°> "), out);
		assertTrue(out.contains("Unknown method") && out.contains("=>   Error\nJM°> "), out);
		// "q" ends the session before the last line, and "Good Bye!" still shows after the terminal is closed
		assertTrue(out.endsWith("JM°> \r\nGood Bye!\r\n"), out);
	}

	@Test
	void parseOnlyUntilEndOfInput() throws Exception {
		final String out = run("1 + 2\n3.foo\n(\n", "-t");
		assertTrue(out.contains("JM°> =>   \nJM°> =>   \nJM°> "), out);
		assertTrue(out.contains("=>   Error\nJM°> \r\nGood Bye!\r\n"), out);
	}
}
