/*
 * Parses JMo programs with Parser_App and runs them with output redirected into a StringBuilder,
 * checking return values, termination from another thread and Exit without ending the JVM.
 */
package org.dortedor.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.dortedor.parser.Parser_App;
import org.junit.jupiter.api.Test;

class AppTest {

	@Test
	void hostedRun() {
		final App app = new Parser_App().parseText("Print(\"hi\")\nEcho(1, 2)\nReturn(\"r\")");
		final StringBuilder sb = new StringBuilder();
		app.setOutputRedirection(sb::append);
		// execToExt gives the returned value in its extended form, so the string keeps its quotes;
		// Print ends with a line break, Echo does not.
		assertEquals("\"r\"", app.execToExt(null));
		assertEquals("hi\n12", sb.toString());
	}

	@Test
	void terminateStopsEndlessLoop() throws Exception {
		final App app = new Parser_App().parseText("Loop\n\tx = 1\nPrint(2)");
		final StringBuilder sb = new StringBuilder();
		app.setOutputRedirection(sb::append);
		// A second thread stops the endless loop after about 200 ms; join waits for it before the
		// check.
		final Thread t = new Thread(() -> {
			try {
				Thread.sleep(200);
			}
			catch(final InterruptedException e) {}
			app.terminate();
		});
		t.start();
		app.exec(null);
		t.join();
		// The loop never ends by itself, so Print(2) is never reached.
		assertEquals("", sb.toString());
	}

	@Test
	void exitWithoutHardExit() {
		final App app = new Parser_App().parseText("this.@exit\n\tPrint(\"handler\")\nPrint(\"a\")\nExit(2)\nPrint(\"b\")");
		final StringBuilder sb = new StringBuilder();
		app.setOutputRedirection(sb::append);
		// setNoHardExit lets exec return after Exit(2), so the checks can still run.
		app.setNoHardExit();
		app.doAtCalledExit(() -> sb.append("proc\n"));
		app.exec(null);
		// The doAtCalledExit action runs before the @exit handler, and nothing after Exit(2) is
		// printed.
		assertEquals("a\nproc\nhandler\n", sb.toString());
	}
}
