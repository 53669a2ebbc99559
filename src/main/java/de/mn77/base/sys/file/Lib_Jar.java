package de.mn77.base.sys.file;

import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;

import java.io.InputStream;

public class Lib_Jar {

	/**
	 * Opens a resource of the class path (jar), e.g. "/jar/image/logo.png". The caller closes it.
	 */
	public static InputStream getJarStream(final String path) throws Err_FileSys {
		final InputStream is = Lib_Jar.class.getResourceAsStream(path);
		if(is == null)
			throw Err.newFileSys("Resource not found", path);
		return is;
	}

}
