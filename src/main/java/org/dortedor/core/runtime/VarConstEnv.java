package org.dortedor.core.runtime;

import java.util.HashMap;

import org.dortedor.object.I_Object;
import org.dortedor.object.LoopHandle;
import org.dortedor.object.passthrough.Var;

/**
 * Values of variables and constants during a run. Lookups continue in the parent environment.
 * An environment made for a loop also holds its LoopHandle.
 */
public class VarConstEnv {

	private final VarConstEnv				parent;
	private final LoopHandle				loop;
	private final HashMap<Var, I_Object>	values	= new HashMap<>();


	public VarConstEnv(final VarConstEnv parent) {
		this(parent, null);
	}

	public VarConstEnv(final VarConstEnv parent, final LoopHandle loop) {
		this.parent = parent;
		this.loop = loop;
	}

	public VarConstEnv getParent() {
		return this.parent;
	}

	/**
	 * The value, or null if the variable has none here or in a parent.
	 */
	public synchronized I_Object get(final Var v) {
		final I_Object o = this.values.get(v);
		if(o != null) return o;
		return this.parent == null ? null : this.parent.get(v);
	}

	/**
	 * Sets the value where the variable already has one, otherwise here.
	 */
	public void set(final Var v, final I_Object value) {
		VarConstEnv env = this;
		while(env != null) {
			synchronized(env) {
				if(env.values.containsKey(v)) {
					env.values.put(v, value);
					return;
				}
			}
			env = env.parent;
		}
		this.setLocal(v, value);
	}

	/**
	 * Sets the value in this environment only.
	 */
	public synchronized void setLocal(final Var v, final I_Object value) {
		this.values.put(v, value);
	}

	/**
	 * The handle of the innermost loop, or null outside of loops.
	 */
	public LoopHandle loopGet(final CallRuntime cr) {
		VarConstEnv env = this;
		while(env != null) {
			if(env.loop != null) return env.loop;
			env = env.parent;
		}
		return null;
	}
}
