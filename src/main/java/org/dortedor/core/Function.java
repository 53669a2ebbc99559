/*
 * Runs one script function on an instance and hands back its checked result. The constructor gives
 * the function its own block, chained to the type's block, and defines each parameter variable
 * there. exec binds the caller's arguments to those variables in a fresh environment over the
 * instance's environment, then runs the block. It catches the Return that 'func.return(...)' (from
 * call2) or 'Return(...)' raises, and checks the value against the declared return type and nil
 * rule.
 */
package org.dortedor.core;

import de.mn77.base.sys.MOut;

import java.util.ArrayList;
import java.util.Arrays;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.core.runtime.Instance;
import org.dortedor.core.runtime.VarConstEnv;
import org.dortedor.error.CodeError;
import org.dortedor.error.DebugInfo;
import org.dortedor.error.ExecError;
import org.dortedor.error.ReturnException;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Nil;
import org.dortedor.object.pseudo.Return;
import org.dortedor.object.struct.JMo_List;
import org.dortedor.tools.Lib_Type;

/**
 * A function of a type. Its result is the value given to 'func.return(...)' or 'Return(...)', or
 * nil. Inside, 'func' is this object.
 */
public class Function extends A_Object {

	private final Type			type;
	private final String[]		names;
	private final FunctionPar[]	pars;
	private final boolean		isPrivate;
	private final String		returnType;
	private final boolean		returnNil;
	private final DebugInfo		debug;
	private final Block			block;
	private boolean				oneLine	= false;
	private boolean				varArgs	= false;


	public Function(final Type type, final String[] names, final FunctionPar[] pars, final boolean control, final boolean isPrivate, final String returnType, final boolean returnNil, final DebugInfo debug) {
		this.type = type;
		this.names = names;
		// A null parameter array becomes empty, so the loops here, in toString and in bindPars
		// never meet null.
		this.pars = pars == null ? new FunctionPar[0] : pars;
		this.isPrivate = isPrivate;
		this.returnType = returnType;
		this.returnNil = returnNil;
		this.debug = debug;
		// The parent block is the type's block, so a name not found among the function's own
		// variables is looked up in the type's block.
		this.block = new Block(type, type == null ? null : type.getBlock());
		this.block.setFunction(this);
		// defineVar hands the given Var to the manager, so the same Var object that bindPars later
		// fills with let is what the function's code sees.
		for(final FunctionPar p : this.pars)
			this.block.defineVar(p.var, debug);
	}

	public Block getBlock() {
		return this.block;
	}

	public String[] getNames() {
		return this.names;
	}

	public boolean hasName(final String name) {
		for(final String n : this.names)
			if(n.equals(name)) return true;
		return false;
	}

	public DebugInfo getDebugInfo() {
		return this.debug;
	}

	public void setOneLine() {
		this.oneLine = true;
	}

	public void setVarArgs() {
		this.varArgs = true;
	}

	/**
	 * Runs this function on the instance. crCaller is the runtime of the calling call, its
	 * arguments are bound to the parameters.
	 */
	public I_Object exec(final CallRuntime crCaller, final Instance inst) {
		// Access is judged by identity of the calling instance, so a private function is refused
		// when called on any other instance, even of the same type.
		if(this.isPrivate && crCaller.instance != inst) throw new CodeError(crCaller, "Access to private function", this.names[0]);

		// Each call gets a new VarConstEnv over the instance's environment, so locals and bound
		// parameters of one call do not carry into the next.
		final CallRuntime crNew = crCaller.copyFunction(inst, new VarConstEnv(inst.getEnv()));
		Function.bindPars(crCaller, crNew, inst, this.pars, this.varArgs);

		I_Object result = Nil.NIL;
		try {
			this.block.execDirect(crNew, null);
		}
		catch(final ReturnException e) {
			final Return ret = e.get();
			// Only a Return of level END ends this function; any other level is rethrown to an
			// outer handler.
			if(ret.getLevel() != Return.LEVEL.END) throw e;
			result = ret.getResult();
		}

		// A nil result, from no return or 'return' without argument, is allowed only with
		// returnNil; a non-nil result is checked only when a return type is declared.
		if(result instanceof Nil) {
			if(!this.returnNil) throw new ExecError(crCaller, "Invalid result of function", "Function '" + this.names[0] + "' may not return nil");
		}
		else if(this.returnType != null && !Lib_Type.isType(result, this.returnType))
			throw new ExecError(crCaller, "Invalid result of function", "Function '" + this.names[0] + "' must return " + this.returnType + ", but got " + Lib_Type.getName(result));
		return result;
	}

	/**
	 * Binds the arguments of crCaller to the parameters, in the environment of crNew.
	 */
	public static void bindPars(final CallRuntime crCaller, final CallRuntime crNew, final I_Object owner, final FunctionPar[] pars, final boolean varArgs) {
		final int len = pars == null ? 0 : pars.length;
		// required is one past the last parameter without default, the varargs one excluded: for
		// (a, b=1, c) it is 3, for (a, b=1, c=2) it is 1.
		int required = 0;
		for(int i = 0; i < len - (varArgs ? 1 : 0); i++)
			if(pars[i].defaultValue == null) required = i + 1;

		// With varArgs, len - 1 fixed parameters are passed to argsVar; otherwise between required
		// and len arguments are accepted.
		final I_Object[] args = varArgs ? crCaller.argsVar(owner, required, len - 1) : crCaller.argsFlex(owner, required, len);

		for(int i = 0; i < len; i++) {
			final FunctionPar par = pars[i];
			I_Object value;
			// The varargs parameter takes every argument from its index on: with two fixed
			// parameters and four arguments, the list holds args[2] and args[3]; with none left it
			// is empty.
			if(varArgs && i == len - 1) {
				final ArrayList<I_Object> rest = new ArrayList<>();
				if(args.length > i) rest.addAll(Arrays.asList(args).subList(i, args.length));
				value = new JMo_List(rest);
			}
			else if(i < args.length) value = args[i];
			else value = crNew.execInit(par.defaultValue, null);

			// nil passes any declared parameter type.
			if(par.type != null && !(value instanceof Nil) && !Lib_Type.isType(value, par.type))
				throw new CodeError(crCaller, "Invalid type of argument", "Argument '" + par.var.getName() + "' must be " + par.type + ", but got " + Lib_Type.getName(value));
			par.var.let(crCaller, crNew, value);
		}
	}

	@Override
	public void init(final CallRuntime cr) {}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		switch(method) {
			case "return":
				final I_Object[] args = cr.argsFlex(this, 0, 1);
				// 'return' with no argument yields nil; done is true, so the caller does not run a
				// block or stream on the Return.
				return new ObjectCallResult(new Return(Return.LEVEL.END, args.length == 0 ? Nil.NIL : args[0]), true);
			default:
				return null;
		}
	}

	@Override
	public void describe(final CallRuntime cr, final int left) {
		MOut.print("  ".repeat(left) + "Function " + this.toString() + (this.oneLine ? " (one line)" : ""));
		this.block.describe(cr, left + 1);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(String.join("|", this.names));
		sb.append('(');
		for(int i = 0; i < this.pars.length; i++) {
			if(i > 0) sb.append(',');
			sb.append(this.pars[i]);
		}
		if(this.varArgs) sb.append("...");
		sb.append(')');
		if(this.returnType != null) sb.append(' ').append(this.returnType).append(this.returnNil ? "?" : "");
		return sb.toString();
	}
}
