package org.dortedor.core;

import org.dortedor.object.passthrough.Var;

/**
 * A parameter of a function or type: optional type name, the variable and an optional default.
 */
public class FunctionPar {

	public final String	type;
	public final Var	var;
	public final Call	defaultValue;


	public FunctionPar(final String type, final Var var, final Call defaultValue) {
		this.type = type;
		this.var = var;
		this.defaultValue = defaultValue;
	}

	@Override
	public String toString() {
		return (this.type == null ? "" : this.type + " ") + this.var + (this.defaultValue == null ? "" : " = " + this.defaultValue);
	}
}
