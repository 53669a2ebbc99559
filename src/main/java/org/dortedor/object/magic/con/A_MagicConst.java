/*
 * Base class for magic constants. Initialization does nothing, and the extended string form reuses
 * toString. Subclasses override call2 to add methods; a subclass that does not override it raises
 * a not-allowed error for every call.
 */
package org.dortedor.object.magic.con;

import org.dortedor.object.A_Object;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.tools.Lib_Error;

abstract public class A_MagicConst extends A_Object {

	@Override
	final public void init( CallRuntime cr ) {}

	@Override
	protected ObjectCallResult call2( CallRuntime cr, final String method ) {
		throw Lib_Error.notAllowed( cr );
	}

	@Override
	public String toStringExt( CallRuntime cr ) {
		return this.toString();
	}

}
