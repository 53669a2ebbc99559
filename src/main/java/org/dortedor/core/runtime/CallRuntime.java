package org.dortedor.core.runtime;

import java.util.ArrayList;
import java.util.Arrays;

import org.dortedor.core.App;
import org.dortedor.core.Block;
import org.dortedor.core.Call;
import org.dortedor.core.I_AutoBlockDo;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.StrictManager;
import org.dortedor.error.CodeError;
import org.dortedor.error.DebugInfo;
import org.dortedor.error.ErrorBaseDebug;
import org.dortedor.error.ExecError;
import org.dortedor.error.ReturnException;
import org.dortedor.object.I_HasConstructor;
import org.dortedor.object.I_Object;
import org.dortedor.object.LoopHandle;
import org.dortedor.object.atom.Nil;
import org.dortedor.object.passthrough.Var;
import org.dortedor.object.pseudo.Return;
import org.dortedor.object.struct.JMo_List;
import org.dortedor.tools.Lib_Function;
import org.dortedor.tools.Lib_MagicVar;
import org.dortedor.tools.Lib_Type;

/**
 * The runtime of one call: app, instance ('this'), the call, the environment of variables, the
 * incoming value ('cur') and the value for 'each'. Objects read their arguments through it.
 */
public class CallRuntime {

	private final App			app;
	public final Instance		instance;
	public final Call			call;
	public final VarConstEnv	vce;
	/**
	 * The incoming value: object of a call without object (the result before it in the chain).
	 */
	private final I_Object		streamIt;
	/**
	 * The value of 'cur': the value handed to the block or stream this line runs in.
	 */
	private final I_Object		curIt;
	private final I_Object		eachIt;


	/**
	 * Root runtime of an app, with a new environment.
	 */
	public CallRuntime(final App app, final Call call) {
		this(app, app, call, new VarConstEnv(null), null, null, null);
	}

	private CallRuntime(final App app, final Instance instance, final Call call, final VarConstEnv vce, final I_Object streamIt, final I_Object curIt, final I_Object eachIt) {
		this.app = app;
		this.instance = instance;
		this.call = call;
		this.vce = vce;
		this.streamIt = streamIt;
		this.curIt = curIt;
		this.eachIt = eachIt;
	}


	// --- Access ---

	public App getApp() {
		return this.app;
	}

	public StrictManager getStrict() {
		return this.app.strict;
	}

	public String getMethod() {
		return this.call == null ? null : this.call.method;
	}

	public DebugInfo getDebugInfo() {
		return this.call == null ? null : this.call.getDebugInfo();
	}

	/**
	 * The block the current call stands in.
	 */
	public Block getSurrBlock() {
		return this.call == null ? null : this.call.getSurrBlock();
	}

	/**
	 * The block that belongs to the current call (the indented lines below it).
	 */
	public Block getCallBlock() {
		return this.call == null ? null : this.call.getBlock();
	}

	public Call getStream() {
		return this.call == null ? null : this.call.getStream();
	}

	public int argCount() {
		return this.call == null ? 0 : this.call.argCount();
	}


	// --- Copies ---

	/**
	 * Same context, another call. With newEnv, the variables get a child environment.
	 */
	public CallRuntime copyCall(final Call c, final boolean newEnv) {
		return new CallRuntime(this.app, this.instance, c, newEnv ? new VarConstEnv(this.vce) : this.vce, this.streamIt, this.curIt, this.eachIt);
	}

	/**
	 * For the laps of a loop: a child environment that holds the handle.
	 */
	public CallRuntime copyLoop(final LoopHandle handle) {
		return new CallRuntime(this.app, this.instance, this.call, new VarConstEnv(this.vce, handle), this.streamIt, this.curIt, this.eachIt);
	}

	/**
	 * Passes the call on unchanged.
	 */
	public CallRuntime copyPass() {
		return new CallRuntime(this.app, this.instance, this.call, this.vce, this.streamIt, this.curIt, this.eachIt);
	}

	/**
	 * For argsEach: arguments evaluated with an "each" value.
	 */
	public CallRuntime copyEach(final String method) {
		return new CallRuntime(this.app, this.instance, this.call, this.vce, this.streamIt, this.curIt, this.eachIt);
	}

	/**
	 * Same call in another environment.
	 */
	public CallRuntime copyEnv(final VarConstEnv env) {
		return new CallRuntime(this.app, this.instance, this.call, env, this.streamIt, this.curIt, this.eachIt);
	}

	/**
	 * For running a function or type block of the instance.
	 */
	public CallRuntime copyFunction(final Instance inst, final VarConstEnv env) {
		return new CallRuntime(this.app, inst, this.call, env, null, null, null);
	}


	// --- Arguments ---

	/**
	 * No argument allowed.
	 */
	public void args() {
		this.iCount(null, 0, 0);
	}

	/**
	 * No argument allowed.
	 */
	public void args(final I_Object obj) {
		this.iCount(obj, 0, 0);
	}

	/**
	 * Exactly one argument per type, each of its type.
	 */
	public I_Object[] args(final I_Object obj, final Class<?>... types) {
		this.iCount(obj, types.length, types.length);
		final I_Object[] result = new I_Object[types.length];
		for(int i = 0; i < types.length; i++)
			result[i] = (I_Object)this.argType(this.iArg(i, null), types[i]);
		return result;
	}

	/**
	 * Per position one set of allowed types.
	 */
	public I_Object[] argsExt(final I_Object obj, final Class<?>[]... types) {
		this.iCount(obj, types.length, types.length);
		final I_Object[] result = new I_Object[types.length];
		for(int i = 0; i < types.length; i++)
			result[i] = this.argTypeExt(this.iArg(i, null), types[i]);
		return result;
	}

	/**
	 * min to max arguments of any type.
	 */
	public I_Object[] argsFlex(final I_Object obj, final int min, final int max) {
		this.iCount(obj, min, max);
		return this.iArgsAll();
	}

	/**
	 * At least min arguments of any type. 'fixed' is the number of leading arguments that are not
	 * part of the variable list.
	 */
	public I_Object[] argsVar(final I_Object obj, final int min, final int fixed) {
		this.iCount(obj, min, -1);
		return this.iArgsAll();
	}

	/**
	 * Evaluates only the argument at idx.
	 */
	public I_Object argsOneAdvance(final I_Object obj, final int idx, final Class<?> type) {
		this.iCountMin(obj, idx + 1);
		return (I_Object)this.argType(this.iArg(idx, null), type);
	}

	/**
	 * Evaluates the argument at idx with "each" = eachValue.
	 */
	public I_Object argEach(final I_Object obj, final int idx, final I_Object eachValue, final Class<?> type) {
		this.iCountMin(obj, idx + 1);
		return (I_Object)this.argType(this.iArg(idx, eachValue), type);
	}

	/**
	 * Evaluates the argument at idx with "each" = the value (one) or a list of the values.
	 */
	public <T> T argsEach(final I_Object obj, final int idx, final I_Object[] each, final Class<T> type) {
		this.iCountMin(obj, idx + 1);
		final I_Object e = each.length == 1 ? each[0] : new JMo_List(new ArrayList<>(Arrays.asList(each)));
		return this.argType(this.iArg(idx, e), type);
	}

	/**
	 * Checks the type of an evaluated argument. A null type accepts any object.
	 */
	@SuppressWarnings("unchecked")
	public <T> T argType(final Object arg, final Class<T> type) {
		if(type != null && !type.isInstance(arg)) throw new CodeError(this, "Invalid type of argument", this.iTypeText(arg, type));
		return (T)arg;
	}

	/**
	 * Checks that an evaluated argument is of one of the types.
	 */
	public I_Object argTypeExt(final Object arg, final Class<?>... types) {
		for(final Class<?> t : types)
			if(t.isInstance(arg)) return (I_Object)arg;
		throw new CodeError(this, "Invalid type of argument", this.iTypeText(arg, types));
	}


	// --- Execution ---

	/**
	 * Runs the call with the incoming value 'it' (null: the current one). With blockStream, the block and the stream of
	 * the call run too, unless the method did that already.
	 */
	public I_Object exec(final I_Object it, final boolean blockStream) {
		final CallRuntime cr = it == null || it == this.streamIt ? this : new CallRuntime(this.app, this.instance, this.call, this.vce, it, it, this.eachIt);
		return cr.iExec(blockStream);
	}

	/**
	 * Runs the call c (with block and stream) in this environment, with the incoming value it. A
	 * call without object (a stream) runs on it, and it is its cur; a call with an object (e.g. an
	 * argument of a constructor) keeps the cur of this call.
	 */
	public I_Object execInit(final Call c, final I_Object it) {
		return new CallRuntime(this.app, this.instance, c, this.vce, it, c.object == null ? it : this.curIt, this.eachIt).iExec(true);
	}

	/**
	 * Evaluates an argument call. cur stays the one of this call; each is the given value or the
	 * current one.
	 */
	public I_Object execArg(final Call c, final I_Object[] each) {
		final I_Object e = each == null ? this.eachIt : each.length == 1 ? each[0] : new JMo_List(new ArrayList<>(Arrays.asList(each)));
		return new CallRuntime(this.app, this.instance, c, this.vce, this.streamIt, this.curIt, e).iExec(true);
	}

	/**
	 * Runs a line of a block: cur is 'it', no each.
	 */
	public I_Object execStatement(final Call c, final I_Object it) {
		return new CallRuntime(this.app, this.instance, c, this.vce, it, it, null).iExec(true);
	}


	// --- Private ---

	private I_Object iExec(final boolean blockStream) {
		try {
			return this.iExec2(blockStream);
		}
		catch(final ErrorBaseDebug | ReturnException e) {
			throw e;
		}
		catch(final RuntimeException e) {
			if(this.app.isDebug()) e.printStackTrace();
			final ExecError err = new ExecError(this, "Java error", e.getClass().getSimpleName() + (e.getMessage() == null ? "" : ": " + e.getMessage()));
			err.initCause(e);
			throw err;
		}
	}

	private I_Object iExec2(final boolean blockStream) {
		final Call c = this.call;
		final String method = c.method;
		I_Object obj = c.object;
		boolean fromCall = true;

		if(obj == null) {
			obj = this.streamIt;
			fromCall = false;
			if(obj == null) throw new CodeError(this, "Missing object", "No value for: " + c);
		}
		else {
			final I_Object replaced = Lib_MagicVar.replace(obj, this, this.curIt, this.eachIt);
			if(replaced != obj) {
				obj = replaced;
				fromCall = false;
			}
		}

		if(obj instanceof Var && (method == null || Lib_Function.isVarFunction(method) < 0)) {
			obj = ((Var)obj).get(this);
			fromCall = false;
		}

		if(fromCall) {
			obj.init(this);
			if(obj instanceof I_HasConstructor) {
				obj = ((I_HasConstructor)obj).constructor(this);
				if(obj instanceof Return) return obj;
			}
		}

		I_Object result;
		boolean done = false;

		if(method == null) {
			if(blockStream && c.hasBlock() && obj instanceof I_AutoBlockDo) {
				result = ((I_AutoBlockDo)obj).autoBlockDo(this);
				done = true;
			}
			else result = obj;
		}
		else {
			final ObjectCallResult ocr = obj.call(this);
			result = ocr.obj;
			done = ocr.done;
		}

		if(result == null) result = Nil.NIL;
		if(done || !blockStream || result instanceof Return) return result;

		if(c.hasBlock()) result = c.getBlock().exec(this, result);
		if(c.hasStream()) result = new CallRuntime(this.app, this.instance, c.getStream(), this.vce, result, this.curIt, this.eachIt).iExec(true);
		return result;
	}

	private I_Object iArg(final int idx, final I_Object each) {
		final Call ac = this.call.argCalls[idx];
		final I_Object e = each == null ? this.eachIt : each;
		return new CallRuntime(this.app, this.instance, ac, this.vce, this.streamIt, this.curIt, e).iExec(true);
	}

	private I_Object[] iArgsAll() {
		final int len = this.argCount();
		final I_Object[] result = new I_Object[len];
		for(int i = 0; i < len; i++)
			result[i] = this.iArg(i, null);
		return result;
	}

	/**
	 * max -1 = no upper bound.
	 */
	private void iCount(final I_Object obj, final int min, final int max) {
		final int n = this.argCount();
		if(n < min || max >= 0 && n > max) {
			final String need = min == max ? "" + min : max < 0 ? "at least " + min : min + " to " + max;
			throw new CodeError(this, "Invalid amount of arguments", this.iCallName(obj) + " needs " + need + ", but got " + n);
		}
	}

	private void iCountMin(final I_Object obj, final int min) {
		this.iCount(obj, min, -1);
	}

	private String iCallName(final I_Object obj) {
		final String m = this.getMethod();
		final String o = obj == null ? "" : Lib_Type.getName(obj);
		return m == null ? o : o.length() == 0 ? m : o + "." + m;
	}

	private String iTypeText(final Object arg, final Class<?>... types) {
		final StringBuilder sb = new StringBuilder("Expected ");
		for(int i = 0; i < types.length; i++) {
			if(i > 0) sb.append(" or ");
			sb.append(Lib_Type.getName(types[i], null));
		}
		sb.append(", but got ");
		sb.append(arg instanceof I_Object ? Lib_Type.getName((I_Object)arg) + ": " + arg : String.valueOf(arg));
		if(this.getMethod() != null) sb.append(" (").append(this.getMethod()).append(')');
		return sb.toString();
	}
}
