/*
 * Wraps a non-null java.io.File and reports its path and existence. It also opens a new stream on
 * each read or write call and turns any IOException from opening into Err_FileSys via Err.wrap.
 */
package de.mn77.base.sys.file;

import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MFile implements I_File {

	private final File file;


	public MFile(final File file) {
		Err.ifNull(file);
		this.file = file;
	}

	public MFile(final String path) {
		this(new File(path));
	}


	@Override
	public File getFile() {
		return this.file;
	}

	@Override
	public String getPathAbsolute() {
		return this.file.getAbsolutePath();
	}

	@Override
	public boolean exists() {
		return this.file.exists();
	}

	@Override
	public InputStream read() throws Err_FileSys {
		try {
			// A missing or unreadable file fails here; the returned stream belongs to the caller.
			return new FileInputStream(this.file);
		}
		catch(final IOException e) {
			throw Err.wrap(e, this.file);
		}
	}

	@Override
	public OutputStream write() throws Err_FileSys {
		try {
			// Without an append flag, FileOutputStream creates the file or truncates its existing
			// content.
			return new FileOutputStream(this.file);
		}
		catch(final IOException e) {
			throw Err.wrap(e, this.file);
		}
	}

	@Override
	public String toString() {
		return this.file.getPath();
	}

}
