package de.mn77.base.sys.file;

/**
 * A directory on the file system.
 */
public interface I_Directory {

	/**
	 * The file "name.suffix" in this directory, or "name" when suffix is null, whether it exists or not.
	 */
	I_File fileFlex(String name, String suffix);

}
