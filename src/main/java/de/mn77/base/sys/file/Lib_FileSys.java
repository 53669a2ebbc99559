package de.mn77.base.sys.file;

import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

public class Lib_FileSys {

	/**
	 * The part of the name after the last dot, e.g. "txt" for "notes.v2.txt". A name without a dot,
	 * or with only a leading dot like ".profile", has the suffix "".
	 */
	public static String getSuffix(final File f) {
		final String name = f.getName();
		final int dot = name.lastIndexOf('.');
		return dot <= 0 ? "" : name.substring(dot + 1);
	}

	/**
	 * Creates the directory with all missing parents. An existing directory is fine.
	 */
	public static void createPathStructure(final String path) throws Err_FileSys {
		final File dir = new File(path);
		if(!dir.mkdirs() && !dir.isDirectory())
			throw Err.fsFailed("Can't create directory", path);
	}

	/**
	 * Opens the file with the program the desktop assigns to it. Fails where there is no desktop
	 * (e.g. headless) or the file is missing.
	 */
	public static void start(final File f) throws Err_FileSys {
		Err.fsIfMissing(f);
		if(!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
			throw Err.fsFailed("No desktop to open the file", f);
		try {
			Desktop.getDesktop().open(f);
		}
		catch(final IOException e) {
			throw Err.wrap(e, f);
		}
	}

}
