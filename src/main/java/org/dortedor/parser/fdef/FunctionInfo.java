/*
 * Immutable result of ParseFDef's scan, carrying the split-up parts of a function definition into
 * Function construction.
 */
package org.dortedor.parser.fdef;

public class FunctionInfo {

	public final String[]	names;
	public final boolean	isPrivate;
	public final boolean	control;
	public final String		args;
	public final String		returnType;
	public final boolean	returnNil;
	public final String		returnDef;

	public FunctionInfo( final String[] names, final boolean priv, final boolean con, final String args, final String rType, final boolean rNil, final String rDef ) {
		this.names = names;
		this.isPrivate = priv;
		this.control = con;
		this.args = args;
		// An empty type is stored as null, so readers need to test only for null.
		this.returnType = rType == null || rType.length() == 0 ? null : rType;
		this.returnNil = rNil;
		this.returnDef = rDef;
	}
}
