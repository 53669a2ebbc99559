package org.dortedor.object.pseudo;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.A_Object;
import org.dortedor.object.passthrough.Var;

/**
 * Argument that names a variable to be set by the called object (e.g. the item variable of
 * Map.each). It is passed as it is, not replaced by the value of the variable.
 */
public class VarLet extends A_Object {

	private final Var var;


	public VarLet(final Var var) {
		this.var = var;
	}

	public Var getVar() {
		return this.var;
	}

	@Override
	public void init(final CallRuntime cr) {}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		return null;
	}

	@Override
	public String toString() {
		return ":" + this.var.toString();
	}
}
