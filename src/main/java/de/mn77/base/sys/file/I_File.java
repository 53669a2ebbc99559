package de.mn77.base.sys.file;

import de.mn77.base.error.Err_FileSys;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file on the file system, which need not exist yet.
 */
public interface I_File {

	File getFile();

	String getPathAbsolute();

	boolean exists();

	/** Opens the file for reading; the caller closes the stream. */
	InputStream read() throws Err_FileSys;

	/** Opens the file for writing from the start, replacing its content; the caller closes the stream. */
	OutputStream write() throws Err_FileSys;

}
