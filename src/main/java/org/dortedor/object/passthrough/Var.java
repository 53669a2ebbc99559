package org.dortedor.object.passthrough;

import de.mn77.base.sys.MOut;

import org.dortedor.core.MODIFIER;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.ExecError;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.I_AtomicValue;
import org.dortedor.object.atom.Nil;
import org.dortedor.tools.Lib_AtomConv;
import org.dortedor.tools.Lib_Function;

/**
 * A variable or constant, as defined by the parser (one object per definition). The value lives in
 * the VarConstEnv of the run. Calls pass through to the value, except the assignment-style methods
 * (=, +=, let, ...), which are handled here.
 * A name starting upper-case is a constant: it can be set once per environment.
 */
public class Var implements I_Object {

	private final String	name;
	private final String	rawName;
	private final MODIFIER	modifier;
	private final boolean	isConst;


	public Var(final String name) {
		this.name = name;
		if(name.endsWith("??")) {
			this.rawName = name.substring(0, name.length() - 2);
			this.modifier = MODIFIER.OPEN;
		}
		else if(name.endsWith("¿")) {
			this.rawName = name.substring(0, name.length() - 1);
			this.modifier = MODIFIER.OPEN;
		}
		else if(name.endsWith("?")) {
			this.rawName = name.substring(0, name.length() - 1);
			this.modifier = MODIFIER.NILABLE;
		}
		else {
			this.rawName = name;
			this.modifier = MODIFIER.SAFE;
		}
		final char c0 = this.rawName.length() == 0 ? ' ' : this.rawName.charAt(0);
		this.isConst = c0 >= 'A' && c0 <= 'Z';
	}

	public String getName() {
		return this.rawName;
	}

	public boolean isConst() {
		return this.isConst;
	}

	/**
	 * The current value. Raises an ExecError when nothing was assigned yet.
	 */
	public I_Object get(final CallRuntime cr) {
		final I_Object value = cr.vce.get(this);
		if(value == null) throw new ExecError(cr, "Access to unset " + (this.isConst ? "constant" : "variable"), this.rawName);
		return value;
	}

	/**
	 * Sets the value with the checks of modifier and constant.
	 */
	public void set(final CallRuntime cr, final I_Object value) {
		this.iCheck(cr, value);
		if(this.isConst && cr.vce.get(this) != null) throw new ExecError(cr, "Constant is already set", this.rawName);
		cr.vce.set(this, value);
	}

	/**
	 * Sets the value in the environment of crNew, checked with crOld.
	 */
	public void let(final CallRuntime crOld, final CallRuntime crNew, final I_Object value) {
		this.iCheck(crOld, value);
		crNew.vce.set(this, value);
	}

	/**
	 * Only the assignment-style methods reach this; all other calls are made on the value.
	 */
	@Override
	public ObjectCallResult call(final CallRuntime cr) {
		final String method = cr.getMethod();
		final byte state = Lib_Function.isVarFunction(method);
		if(state < 0) return this.get(cr).call(cr);

		final I_Object result;
		switch(method) {
			case "=":
			case "let":
				result = cr.args(this, I_Object.class)[0];
				break;
			case "=~":
			case "convertLet":
				// Converts the new value to the kind of atom the variable holds.
				final I_Object newValue = cr.args(this, I_Object.class)[0];
				final I_Object old = cr.vce.get(this);
				result = old instanceof I_AtomicValue && !(old instanceof Nil) && newValue instanceof I_AtomicValue
					? Lib_AtomConv.convert(cr, old.getClass(), (I_AtomicValue)newValue)
					: newValue;
				break;
			default:
				result = Lib_Function.calcLet(cr, method, state, this.get(cr));
		}
		this.set(cr, result);
		return new ObjectCallResult(result, false);
	}

	@Override
	public void init(final CallRuntime cr) {}

	@Override
	public String toStringExt(final CallRuntime cr) {
		return this.name;
	}

	@Override
	public void describe(final CallRuntime cr, final int left) {
		MOut.print("  ".repeat(left) + (this.isConst ? "Const " : "Var ") + this.name);
	}

	@Override
	public String toString() {
		return this.name;
	}


	private void iCheck(final CallRuntime cr, final I_Object value) {
		if(value == null || value instanceof Nil && this.modifier == MODIFIER.SAFE)
			throw new ExecError(cr, "Invalid value", "Nil is not allowed for '" + this.rawName + "', use '" + this.rawName + "?'");
	}
}
