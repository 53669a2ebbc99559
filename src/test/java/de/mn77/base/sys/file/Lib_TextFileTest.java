/*
 * Checks the text-file helpers on files in a JUnit temporary folder: reading lines with mixed
 * breaks, replacing or padding one line by index, errors for a missing file or class-path
 * resource, and suffix extraction.
 */
package de.mn77.base.sys.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.error.Err_FileSys;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Lib_TextFileTest {

	@TempDir
	Path dir;


	@Test
	void readLinesAcceptsEveryBreak() throws Exception {
		final File f = this.dir.resolve("b.txt").toFile();
		// After the append the file holds "a\r\nb\rcd\n", so CRLF, CR and LF each end a line and
		// the final break adds no empty line.
		Lib_TextFile.set(f, "a\r\nb\rc", true);
		Lib_TextFile.append(f, "d\n", true);
		final I_List<String> back = Lib_TextFile.readLines(f, true);
		assertEquals(3, back.size());
		// The list is indexed from 1, so index 3 is the last of the three lines.
		assertEquals("cd", back.get(3));
	}

	@Test
	void setLineReplacesOrPads() throws Exception {
		final File f = this.dir.resolve("c.txt").toFile();
		Lib_TextFile.set(f, 1L, "two", true);
		assertEquals("\ntwo\n", Lib_TextFile.read(f, true));
		Lib_TextFile.set(f, 0L, "one", true);
		assertEquals("one\ntwo\n", Lib_TextFile.read(f, true));
	}

	@Test
	void missingFileOrResource() {
		assertThrows(Err_FileSys.class, () -> Lib_TextFile.read(this.dir.resolve("none").toFile(), true));
		assertThrows(Err_FileSys.class, () -> Lib_Jar.getJarStream("/none/help.txt"));
		assertEquals("txt", Lib_FileSys.getSuffix(new File("/x/a.b.txt")));
		// A name whose only dot comes first has no suffix.
		assertEquals("", Lib_FileSys.getSuffix(new File("/x/.profile")));
	}

}
