package org.dortedor.core.runtime;

import org.dortedor.core.App;
import org.dortedor.core.Call;
import org.dortedor.core.Function;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.Type;
import org.dortedor.error.CodeError;
import org.dortedor.object.A_EventObject;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_HasConstructor;
import org.dortedor.object.I_Object;

/**
 * Instance of a script type. The parser builds a prototype with the argument calls; each run of
 * that call builds a new instance through constructor: the arguments are bound to the parameters
 * of the type and the block of the type runs in the environment of the new instance.
 */
public class Instance extends A_EventObject implements I_HasConstructor {

	private final App			app;
	private final Type			type;
	private final Call[]		args;
	private VarConstEnv			env	= null;


	/**
	 * @param app null only for the App itself
	 * @param args the argument calls of a prototype, null for a built instance
	 */
	public Instance(final App app, final Type type, final Call[] args) {
		this.app = app;
		this.type = type;
		this.args = args;
	}

	public Type getType() {
		return this.type;
	}

	public VarConstEnv getEnv() {
		return this.env;
	}

	public void setMainEnv(final VarConstEnv env) {
		this.env = env;
	}

	@Override
	public void init(final CallRuntime cr) {}

	@Override
	public I_Object constructor(final CallRuntime cr) {
		if(this.args == null) return this;
		if(this.type.isAbstract()) throw new CodeError(cr, "Abstract type", "Can't build an instance of: " + this.type.getName());

		final Instance inst = new Instance(cr.getApp(), this.type, null);
		final VarConstEnv main = cr.getApp().getEnv();
		inst.setMainEnv(new VarConstEnv(main));
		final CallRuntime crNew = cr.copyFunction(inst, inst.getEnv());
		Function.bindPars(cr, crNew, this, this.type.getPars(), this.type.isVarArgs());
		this.iRunTypeBlocks(crNew, this.type);
		return inst;
	}

	@Override
	protected ObjectCallResult callMethod(final CallRuntime cr, final String method) {
		final Function f = this.type.getFunction(method);
		if(f == null) return null;
		return A_Object.stdResult(f.exec(cr, this));
	}

	@Override
	protected boolean validateEvent(final CallRuntime cr, final String event) {
		return this.type.hasEvent(event);
	}

	@Override
	public String toString() {
		return this.type.getName();
	}


	private void iRunTypeBlocks(final CallRuntime crNew, final Type t) {
		final Type parent = t.getParent();
		if(parent != null) {
			final Call[] pArgs = t.getParentArgs();
			final CallRuntime crParent = crNew.copyCall(new Call(t.getBlock(), this, null, pArgs == null ? new Call[0] : pArgs, t.getDebugInfo()), false);
			Function.bindPars(crParent, crNew, this, parent.getPars(), parent.isVarArgs());
			this.iRunTypeBlocks(crNew, parent);
		}
		t.getBlock().execDirect(crNew, null);
	}

}
