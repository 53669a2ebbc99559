package org.dortedor.core;

import de.mn77.base.sys.MOut;

import java.util.ArrayList;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.core.runtime.VarConstEnv;
import org.dortedor.error.DebugInfo;
import org.dortedor.error.ReturnException;
import org.dortedor.object.I_Object;
import org.dortedor.object.passthrough.Var;
import org.dortedor.object.pseudo.Return;

/**
 * The lines of one indent level: a list of calls, run in order. Each block has its own manager of
 * variables and constants; lookups continue in the parent block.
 */
public class Block {

	private final Block						parent;
	private Function						function	= null;
	private final ArrayList<Call>			calls		= new ArrayList<>();
	private final A_VarConstManager<Var>	vars;
	private Var								preset		= null;


	public Block(final Type type, final Block parent) {
		this.parent = parent;
		this.vars = new A_VarConstManager<>(parent == null ? null : parent.vars) {

			@Override
			protected Var pCreateNew(final String name) {
				return Block.this.preset != null ? Block.this.preset : new Var(name);
			}
		};
	}

	public void add(final Call c) {
		this.calls.add(c);
	}

	public A_VarConstManager<Var> getVarManager() {
		return this.vars;
	}

	/**
	 * Defines the given variable (e.g. a parameter) in the manager of this block.
	 */
	public void defineVar(final Var v, final DebugInfo debug) {
		this.preset = v;
		try {
			this.vars.define(v.toString(), debug);
		}
		finally {
			this.preset = null;
		}
	}

	void setFunction(final Function f) {
		this.function = f;
	}

	/**
	 * The function this block belongs to, or null outside of a function.
	 */
	public Function getFunction(final CallRuntime cr) {
		Block b = this;
		while(b != null) {
			if(b.function != null) return b.function;
			b = b.parent;
		}
		return null;
	}

	/**
	 * Runs the lines in a new child environment, cur is 'it'. A Return leaves as ReturnException.
	 */
	public I_Object exec(final CallRuntime cr, final I_Object it) {
		return this.execDirect(cr.copyEnv(new VarConstEnv(cr.vce)), it);
	}

	/**
	 * Runs the root block of the app in the environment of cr.
	 */
	public I_Object execAppRoot(final CallRuntime cr) {
		return this.execDirect(cr, null);
	}

	/**
	 * Runs the lines in the environment of cr. A Return leaves as ReturnException.
	 */
	public I_Object execDirect(final CallRuntime cr, final I_Object it) {
		I_Object result = it;
		for(final Call c : this.calls) {
			// A terminated app (Exit, _APP.exit, terminate) stops at the next line.
			if(cr.getApp().toBeTerminated()) throw new ReturnException(new Return(Return.LEVEL.END, null));
			result = cr.execStatement(c, it);
			if(result instanceof Return) throw new ReturnException((Return)result);
		}
		return result;
	}

	public void describe(final CallRuntime cr, final int left) {
		for(final Call c : this.calls)
			c.describe(cr, left);
		if(this.vars.getCount() > 0) {
			MOut.print("  ".repeat(left) + "Vars/Consts:");
			this.vars.describe(cr, left + 1);
		}
	}
}
