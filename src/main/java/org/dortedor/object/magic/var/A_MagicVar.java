/*
 * Base class for magic variables. It stores whether a variable may be used without a dot, makes
 * initialization an empty final step, and raises a not-allowed error for any call that a subclass
 * does not handle. The extended string form reuses toString.
 */
package org.dortedor.object.magic.var;

import org.dortedor.object.A_Object;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.tools.Lib_Error;

abstract public class A_MagicVar extends A_Object {

	/**
	 * Fixed at construction; subclasses decide through their constructors, and readers use
	 * withoutDot.
	 */
	private final boolean allowWithoutDot;


	public A_MagicVar( final boolean allowWithoutDot ) {
		this.allowWithoutDot = allowWithoutDot;
	}

	final public boolean withoutDot() {
		return this.allowWithoutDot;
	}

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
