/*
 * Runs JMo code from a string, a file and a class-path resource through JMo4Java, and parses a
 * program to check the tree that describe prints. That output goes to System.out, which is swapped
 * for a buffer and restored in a finally block.
 */
package org.dortedor.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.dortedor.core.App;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JMo4JavaTest {

	@Test
	void execCodeFileAndJarFile(@TempDir final Path dir) throws Exception {
		// The result comes back as text, and 2 * 3 binds before the addition.
		assertEquals("7", JMo4Java.exec("Return(1 + 2 * 3)"));
		final Path f = dir.resolve("s.jmo");
		Files.writeString(f, "Return(_FILE)");
		// _FILE gives the file name, not its path.
		assertEquals("s.jmo", JMo4Java.execFile(f.toFile()));
		// A script from the class path
		assertEquals("[x,y]", JMo4Java.execJarFile("/org/dortedor/api/args.jmo", new String[]{ "x", "y" }));
	}

	@Test
	void strictDecimalsEndWithTheirApp() {
		// After _APP.strict a division gives 12 decimal places; the next exec starts a new app and
		// shows full double precision again.
		assertEquals("0.333333333333", JMo4Java.exec("_APP.strict\n1.0 / 3"));
		assertEquals("0.3333333333333333", JMo4Java.exec("1.0 / 3"));
	}

	@Test
	void parseAndDescribe() {
		final App app = JMo4Java.getParser().parseText("::@e\n::f(Int a, b = 2) = a\nIf(true)\n\tPrint(f(1))");
		final PrintStream old = System.out;
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			// describe writes to System.out, so it must run while the buffer is installed.
			app.describe();
		}
		finally {
			System.setOut(old);
		}
		assertEquals("Unknown App\nType Root\n  Event @e\n  Function f(Int a,b = 2) (one line)\n    f(Int a,b = 2).return(a)\n    Vars/Consts:\n      Var a\n      Var b\n  If(true)\n    Print(this.f(1))\n", bytes.toString());
	}
}
