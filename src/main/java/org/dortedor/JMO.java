/*
 * Holds the library version, a debug-output switch that is off, and the base package name.
 */
package org.dortedor;

import de.mn77.base.version.VersionData_ABC;

public class JMO {

	public static final VersionData_ABC	VERSION				= new VersionData_ABC( 0, 17, 0, 0 );
	/**
	 * Use this for more debug messages
	 */
	public static final boolean			DEVELOPMENT			= false;
	public static final String			PACKAGE_DOMAIN_BASE	= "org.dortedor";
}
