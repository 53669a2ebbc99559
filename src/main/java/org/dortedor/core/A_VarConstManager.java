/*
 * Keeps the variables and constants of one scope in three parallel lists (raw name, modifier,
 * created object) and chains to a parent scope for lookups. Names may end in modifier suffixes,
 * which iSplitName strips: "?" marks nilable, "??" or "¿" marks open, and no suffix marks safe. At
 * parse time, define and use_ParseTime create entries and check blocked names and modifier
 * consistency. At run time, use_RunTime only looks names up and fails on unknown ones.
 */
package org.dortedor.core;

import de.mn77.base.data.Lib_Array;
import de.mn77.base.data.group.Group2;
import de.mn77.base.error.Err;
import de.mn77.base.sys.MOut;

import java.util.ArrayList;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.CodeError;
import org.dortedor.error.DebugInfo;
import org.dortedor.error.ParseError;
import org.dortedor.object.I_Object;
import org.dortedor.parser.Parser_Script;
import org.dortedor.tools.BLOCKED;
import org.dortedor.tools.Lib_Parser;

/**
 * This is the common core of the Var_ConstManager on parse time and run time.
 */
public abstract class A_VarConstManager<T extends I_Object> {

	/**
	 * The enclosing scope, searched when a name is not found here; it is null at the outermost
	 * scope.
	 */
	private final A_VarConstManager<T>	parent;
	/**
	 * The three lists are parallel: index i in each belongs to the same entry, so define appends
	 * to all three together.
	 */
	private final ArrayList<MODIFIER>	varsModifier	= new ArrayList<>();
	private final ArrayList<String>		varsRaw			= new ArrayList<>();
	private final ArrayList<T>			varsObject		= new ArrayList<>();


	public A_VarConstManager(final A_VarConstManager<T> parent) {
		this.parent = parent;
	}

	/**
	 * Only for the parser!
	 */
	public T define(final String name, final DebugInfo debug) {
		final Group2<String, MODIFIER> g = this.iSplitName(name, debug);
		final char c0 = name.charAt(0);
		// The first character chooses the blocked list: lower case means variable and upper case
		// means constant. Any other first character skips both checks.
		if(c0 >= 'a' && c0 <= 'z' && Lib_Array.knows(BLOCKED.VAR_CONST_LOW, g.o1)) throw new ParseError("Invalid variable!", "This name can't be used: " + g.o1, debug);
		if(c0 >= 'A' && c0 <= 'Z' && Lib_Array.knows(BLOCKED.VAR_CONST_HIGH, g.o1)) throw new ParseError("Invalid constant!", "This name can't be used: " + g.o1, debug);
		if(g.o2 == MODIFIER.OPEN && c0 >= 'A' && c0 <= 'Z') throw new ParseError("Invalid constant!", "Modifiers ?? and ¿ are not allowed: " + name, debug);
		this.varsRaw.add(g.o1);
		this.varsModifier.add(g.o2);
		final T vo = this.pCreateNew(name);
		this.varsObject.add(vo);
		return vo;
	}

	/**
	 * Only for the parser!
	 *
	 * @param onlyDefine Control if the variable/const NOT yet exists!
	 */
	public T use_ParseTime(final Parser_Script parser, final String name, final boolean onlyDefine) {
		// The lookup also searches parent scopes, so onlyDefine rejects a name already defined in
		// an enclosing scope. A new entry is always created in this scope.
		final T vo = this.iUse(parser.app, name, false, parser.getDebugInfo());

		if(vo != null) {
			if(onlyDefine) throw new ParseError("Variable/Const already defined", "Name: " + name, parser.getDebugInfo());
			return vo;
		}

		return this.define(name, parser.getDebugInfo());
	}

	/**
	 * Only for the runner!
	 */
	public T use_RunTime(final CallRuntime cr, final String name) {
		return this.iUse(cr.getApp(), name, true, cr.getDebugInfo());
	}

	public boolean knowsRaw(final String rawname) {
		if(!this.varsRaw.contains(rawname)) if(this.parent == null || !this.parent.knowsRaw(rawname)) return false;
		return true;
	}

	public boolean parentKnowsRaw(final String rawname) {
		if(this.parent != null && this.parent.knowsRaw(rawname)) return true;
		return false;
	}

	public int getCount() {
		return this.varsRaw.size();
	}

	public void describe(final CallRuntime cr, final int depth) {
		for(final T t : this.varsObject)
			t.describe(cr, depth);
	}

	public void describe(final int left) {
		final String space = Lib_Parser.space(left);
		MOut.print(space + "Items:");

		if(!this.varsObject.isEmpty())
			for(final T t : this.varsObject)
				MOut.print(Lib_Parser.space(left + 1) + t.toString());

		else MOut.print(space + "  none");

		MOut.print(space + "Parent:");
		if(this.parent == null) MOut.print(space + "  none");
		else this.parent.describe(left + 1);
	}


	protected abstract T pCreateNew(String name);

	protected T iUse(final App app, final String name, final boolean isRuntime, final DebugInfo debug) {
		if(this.parent == this) Err.invalid(name);

		final Group2<String, MODIFIER> g = this.iSplitName(name, debug);
		final int idx = this.varsRaw.indexOf(g.o1);

		if(idx >= 0) {

			if(!isRuntime) {
				final MODIFIER modifOriginal = this.varsModifier.get(idx);

				// Example: a variable defined as "x?" and queried as "x??" fails here. A plain "x"
				// is accepted and passed to the strict check with its full form "x?".
				if(modifOriginal != g.o2)
					if(g.o2 != MODIFIER.SAFE) { // A different modifier than the defined one is only allowed when omitted
						final char c0 = g.o1.charAt(0);
						final String vc = c0 >= 'A' && c0 <= 'Z' ? "Const" : "Var";
						throw new CodeError("Invalid modifier for Var/Const", vc + " '" + g.o1 + "' is '" + modifOriginal.title + "' but the query is: '" + g.o2.title + "'", debug);
					}
					else
						if(g.o2 == MODIFIER.SAFE) {
							final String full = g.o1 + (modifOriginal == MODIFIER.NILABLE ? "?" : "??");
							app.strict.checkVarConstShortcut(debug, name, full);
						}
			}

			return this.varsObject.get(idx);
		}

		// The parent is called with isRuntime false, so the parent's modifier check runs even at
		// run time.
		if(this.parent != null && this.parent.knowsRaw(g.o1))
			return this.parent.iUse(app, name, false, debug);

		// An unknown name throws only at run time. At parse time, null tells use_ParseTime to
		// define the name.
		if(isRuntime) throw Err.forbidden("Access to unknown variable: " + name);
		return null;
	}

	private Group2<String, MODIFIER> iSplitName(final String name, final DebugInfo debug) {
		int len = name.length();
		boolean unsafe = false, nilable = false;
		if(len == 0) throw new ParseError("Invalid variable/constant", "Missing name of variable/constant", debug);
		// Examples: "x" gives SAFE, "x?" gives NILABLE, and "x??" and "x¿" give OPEN. A final "¿"
		// skips the second check, so "x?¿" keeps the raw name "x?".
		char c_l1 = name.charAt(len - 1);
		if(c_l1 == '?') {
			len--;
			nilable = true;
		}
		if(c_l1 == '¿') {
			len--;
			unsafe = true;
		}

		if(!unsafe && len > 0) {
			char c_l2 = name.charAt(len - 1);
			if(c_l2 == '?') {
				len--;
				unsafe = true;
			}
		}

		final String rawname = name.substring(0, len);
		final MODIFIER modifier = unsafe ? MODIFIER.OPEN : nilable ? MODIFIER.NILABLE : MODIFIER.SAFE;
		return new Group2<>(rawname, modifier);
	}
}
