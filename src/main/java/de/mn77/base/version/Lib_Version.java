package de.mn77.base.version;

import de.mn77.base.error.Err;

/**
 * Holds the version of the running program.
 */
public class Lib_Version {

	private static VersionData_ABC version = null;


	/**
	 * Sets the version. With replace false, a version set before is an error.
	 */
	public static void init(final VersionData_ABC v, final boolean replace) {
		Err.ifNull(v);
		if(Lib_Version.version != null && !replace)
			throw Err.invalid("Version is already set", Lib_Version.version, v);
		Lib_Version.version = v;
	}

	/**
	 * Sets the version unless one is set already.
	 */
	public static void initKeep(final VersionData_ABC v) {
		Err.ifNull(v);
		if(Lib_Version.version == null)
			Lib_Version.version = v;
	}

}
