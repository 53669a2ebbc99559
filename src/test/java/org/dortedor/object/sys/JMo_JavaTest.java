/*
 * Tests the script type Java, which reaches Java objects and classes from a script. Output is
 * compared as printed text, and failures are checked by exception type and message. Short class
 * names such as ArrayList, Math or Integer work beside full ones.
 */
package org.dortedor.object.sys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.dortedor.core.App;
import org.dortedor.error.CodeError;
import org.dortedor.error.ExecError;
import org.dortedor.parser.Parser_App;
import org.junit.jupiter.api.Test;

public class JMo_JavaTest {

	/**
	 * Runs the script and gives its output; also used by other tests.
	 */
	public static String run(final String code) {
		// Runs on the calling thread, so an exception from exec reaches the caller. The error
		// tests rely on this.
		final App app = new Parser_App().parseText(code);
		final StringBuilder sb = new StringBuilder();
		app.setOutputRedirection(sb::append);
		app.exec(null);
		return sb.toString();
	}

	@Test
	void objectMethodsAndResults() {
		// Printing the object itself gives Java("ArrayList"), while toString gives the list's
		// contents. An element read back has the script type Str.
		assertEquals("2\nabc\nStr\n[abc, 5]\nJava(\"ArrayList\")\n", run("""
			l = Java("java.util.ArrayList")
			l.add("abc")
			l.add(5)
			l.size.print
			l.get(0).print
			l.get(0).type.print
			l.toString.print
			l.print
			"""));
	}

	@Test
	void staticMembers() {
		// Math and Integer have no public constructor without parameters: only static members
		assertEquals("8\n3.141592653589793\n2147483647\n", run("""
			Java("Math").max(3, 8).print
			Java("java.lang.Math").PI.print
			Java("Integer").MAX_VALUE.print
			"""));
		// intValue is an instance method, so calling it on the class alone is a code error.
		assertThrows(CodeError.class, () -> run("Java(\"Integer\").intValue"));
	}

	@Test
	void errors() {
		// An exception thrown by the called Java method becomes an ExecError named after the call,
		// with a detail that contains the bad input.
		final ExecError e = assertThrows(ExecError.class, () -> run("Java(\"Integer\").parseInt(\"12x\")"));
		assertEquals("Invocation error: Java(\"Integer\").parseInt", e.getMessage());
		assertTrue(e.getDetail().contains("12x"));
		assertEquals("Unknown Java class", assertThrows(ExecError.class, () -> run("Java(\"no.Such\")")).getMessage());
		assertEquals("Unknown method", assertThrows(CodeError.class, () -> run("Java(\"ArrayList\").foo(1)")).getMessage());
		// An overload needs assignable arguments: an Int is no long
		assertThrows(CodeError.class, () -> run("Java(\"Long\").valueOf(5)"));
	}
}
