/*
 * Holds a script type: its parameters, functions, events and the block run when an instance is
 * built. Parameters become variables of that block, both at construction and when setPars replaces
 * them. Function and event names are checked for duplicates only within this type, while
 * getFunction and hasEvent also climb the parent chain. So a subtype's function with a parent's
 * name shadows it rather than failing.
 */
package org.dortedor.core;

import de.mn77.base.sys.MOut;

import java.util.ArrayList;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.DebugInfo;
import org.dortedor.error.ParseError;

/**
 * A script type: its block (run when an instance is built), its parameters, functions and events.
 * The program itself is the type "Root".
 */
public class Type {

	private final String				name;
	private final Type					parent;
	private FunctionPar[]				pars;
	private boolean						varArgs;
	private final boolean				isAbstract;
	private final Call[]				parentArgs;
	private final DebugInfo				debug;

	private final Block					block;
	private final ArrayList<Function>	functions	= new ArrayList<>();
	private final ArrayList<Event>		events		= new ArrayList<>();


	public Type(final String name, final Type parent, final FunctionPar[] pars, final boolean varArgs, final boolean isAbstract, final Call[] parentArgs, final DebugInfo debug) {
		this.name = name;
		this.parent = parent;
		this.pars = pars;
		this.varArgs = varArgs;
		this.isAbstract = isAbstract;
		this.parentArgs = parentArgs;
		this.debug = debug;
		// The type's block has no parent block, so lookups from it, and from function blocks
		// chained to it, stop here.
		this.block = new Block(this, null);
		this.iDefinePars();
	}

	public String getName() {
		return this.name;
	}

	public Type getParent() {
		return this.parent;
	}

	public Call[] getParentArgs() {
		return this.parentArgs;
	}

	public Block getBlock() {
		return this.block;
	}

	public FunctionPar[] getPars() {
		return this.pars;
	}

	public boolean isVarArgs() {
		return this.varArgs;
	}

	public boolean isAbstract() {
		return this.isAbstract;
	}

	public DebugInfo getDebugInfo() {
		return this.debug;
	}

	public void setPars(final FunctionPar[] pars, final boolean varArgs) {
		this.pars = pars;
		this.varArgs = varArgs;
		// The new parameters are defined in the same block as any earlier ones.
		this.iDefinePars();
	}

	public void addFunction(final Function f) {
		// Every alias of the new function is compared against every alias of this type's
		// functions: adding 'a|b' fails if a known function is named 'b'.
		for(final String n : f.getNames())
			for(final Function known : this.functions)
				if(known.hasName(n)) throw new ParseError("Function already defined", "Function '" + n + "' in type " + this.name, f.getDebugInfo());
		this.functions.add(f);
	}

	/**
	 * Searches this type, then the parent types. null if unknown.
	 */
	public Function getFunction(final String fname) {
		for(final Function f : this.functions)
			if(f.hasName(fname)) return f;
		// This type is searched first, so its function hides one of the same name in a parent
		// type.
		return this.parent == null ? null : this.parent.getFunction(fname);
	}

	public void addEvent(final Event e) {
		// The error reports the type's debug position, as Event carries none.
		if(this.hasEvent(e.getName())) throw new ParseError("Event already defined", "Event '" + e.getName() + "' in type " + this.name, this.debug);
		this.events.add(e);
	}

	public boolean hasEvent(final String ename) {
		for(final Event e : this.events)
			if(e.getName().equals(ename)) return true;
		return this.parent != null && this.parent.hasEvent(ename);
	}

	public void describe(final CallRuntime cr, final int left) {
		final String space = "  ".repeat(left);
		MOut.print(space + "Type " + this.name + (this.parent == null ? "" : " : " + this.parent.getName()));
		for(final Event e : this.events)
			MOut.print(space + "  Event " + e.getName());
		for(final Function f : this.functions)
			f.describe(cr, left + 1);
		this.block.describe(cr, left + 1);
	}


	private void iDefinePars() {
		// null parameters mean the type takes none.
		if(this.pars != null) for(final FunctionPar p : this.pars)
			this.block.defineVar(p.var, this.debug);
	}
}
