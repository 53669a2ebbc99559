package org.dortedor.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class JMoTest {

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
		assertTrue(run("-t", "-e", "Print(1", "-d)").startsWith("Test okay"));
	}

	@Test
	void helpAndLicense() throws Exception {
		assertTrue(run("--help").contains("-e, --exec"));
		assertTrue(run("--license").startsWith("JM°  Copyright (C):  " + JMo.COPYRIGHT + "\n\n"));
	}
}
