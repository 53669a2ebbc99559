/*
 * Runs scripts that create and call the Java class SandBoxSample through the shared run helper,
 * checking the printed output and the CodeError raised for each failure.
 */
package org.dortedor.api;

import static org.dortedor.object.sys.JMo_JavaTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.dortedor.error.CodeError;
import org.junit.jupiter.api.Test;

class SandBoxTest {

	@Test
	void javaClassInScript() {
		// The arguments reach init as Integer, String and Double; greet prints "Hello World"
		// through the toolbox and returns true; later the short class name resolves too.
		assertEquals("[1,\"a\",2.5]\nList\n6\nHello World\ntrue\nSandBoxSample\n", run("""
			s = org.dortedor.api.SandBoxSample(1, "a", 2.5)
			s.input.toStrExt.print
			s.input.type.print
			s.sum(1, 2, 3).print
			s.greet("World").print
			SandBoxSample().print
			"""));
	}

	@Test
	void errors() {
		// An exception thrown in init turns into this message.
		assertEquals("Can't instantiate Object", assertThrows(CodeError.class, () -> run("SandBoxSample(\"bad\")")).getMessage());
		final CodeError e = assertThrows(CodeError.class, () -> run("SandBoxSample().fail"));
		assertEquals("Execution error", e.getMessage());
		// The Java exception's message is kept as the error detail.
		assertEquals("failed on purpose", e.getDetail());
		// A null result: the method is unknown to the Java class
		assertEquals("Unknown method", assertThrows(CodeError.class, () -> run("SandBoxSample().foo")).getMessage());
	}
}
