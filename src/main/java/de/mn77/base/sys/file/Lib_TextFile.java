package de.mn77.base.sys.file;

import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;

/**
 * Reads and writes whole text files. With utf8 false the platform charset is used.
 * Lines are written with "\n" after each; reading accepts "\n", "\r\n" and "\r", and a break at
 * the end of the file gives no extra empty line. Bytes that are invalid in the charset are read as
 * U+FFFD.
 */
public class Lib_TextFile {

	public static String read(final File f, final boolean utf8) throws Err_FileSys {
		try {
			return new String(Files.readAllBytes(f.toPath()), Lib_TextFile.iCharset(utf8));
		}
		catch(final IOException e) {
			throw Err.wrap(e, f);
		}
	}

	public static I_List<String> readLines(final File f, final boolean utf8) throws Err_FileSys {
		final I_List<String> result = new MList<>();
		for(final String line : Lib_TextFile.iLines(Lib_TextFile.read(f, utf8)))
			result.add(line);
		return result;
	}

	public static void append(final File f, final String s, final boolean utf8) throws Err_FileSys {
		Lib_TextFile.iWrite(f, s, utf8, StandardOpenOption.APPEND);
	}

	/** Replaces the whole content. */
	public static void set(final File f, final String s, final boolean utf8) throws Err_FileSys {
		Lib_TextFile.iWrite(f, s, utf8, StandardOpenOption.TRUNCATE_EXISTING);
	}

	/**
	 * Replaces the line at the 0-based index. A missing file counts as empty; when the file has
	 * fewer lines, empty lines are added up to the index.
	 */
	public static void set(final File f, final long line0, final String s, final boolean utf8) throws Err_FileSys {
		final ArrayList<String> lines = f.exists() ? Lib_TextFile.iLines(Lib_TextFile.read(f, utf8)) : new ArrayList<>();
		while(lines.size() <= line0)
			lines.add("");
		lines.set((int)line0, s);
		Lib_TextFile.set(f, Lib_TextFile.iJoin(lines), utf8);
	}


	private static Charset iCharset(final boolean utf8) {
		return utf8 ? StandardCharsets.UTF_8 : Charset.defaultCharset();
	}

	private static ArrayList<String> iLines(final String text) {
		final ArrayList<String> lines = new ArrayList<>();
		try(BufferedReader reader = new BufferedReader(new StringReader(text))) {
			String line;
			while((line = reader.readLine()) != null)
				lines.add(line);
		}
		catch(final IOException e) {
			throw Err.impossible(e);
		}
		return lines;
	}

	private static String iJoin(final Iterable<String> lines) {
		final StringBuilder sb = new StringBuilder();
		for(final String line : lines)
			sb.append(line).append('\n');
		return sb.toString();
	}

	private static void iWrite(final File f, final String s, final boolean utf8, final StandardOpenOption mode) throws Err_FileSys {
		try {
			Files.writeString(f.toPath(), s, Lib_TextFile.iCharset(utf8), StandardOpenOption.CREATE, StandardOpenOption.WRITE, mode);
		}
		catch(final IOException e) {
			throw Err.wrap(e, f);
		}
	}

}
