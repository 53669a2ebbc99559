package org.dortedor.object;

import de.mn77.base.sys.MOut;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.CodeError;
import org.dortedor.object.atom.Bool;
import org.dortedor.object.atom.Nil;
import org.dortedor.object.atom.Str;
import org.dortedor.object.struct.JMo_KeyValue;
import org.dortedor.tools.Lib_Output;
import org.dortedor.tools.Lib_Type;

/**
 * Root of the script objects. call hands the method to call2 of the subclass; a null result
 * there means the method is unknown to the subclass. Then the methods every object knows are
 * tried, and at last a CodeError is raised.
 */
public abstract class A_Object implements I_Object {

	/**
	 * Plain result: the stream and block of the call still run on it.
	 */
	public static ObjectCallResult stdResult(final I_Object obj) {
		return new ObjectCallResult(obj, false);
	}

	public final ObjectCallResult call(final CallRuntime cr) {
		final String method = cr.getMethod();
		ObjectCallResult result = this.call2(cr, method);
		if(result == null) result = this.iCallStd(cr, method);
		if(result == null) throw new CodeError(cr, "Unknown method", Lib_Type.getName(this) + "." + method);
		return result;
	}

	/**
	 * Per-class dispatch. Returns null for an unknown method.
	 */
	protected abstract ObjectCallResult call2(CallRuntime cr, String method);

	public abstract void init(CallRuntime cr);

	public String toStringExt(final CallRuntime cr) {
		return this.toString();
	}

	@Override
	public String toString() {
		return Lib_Type.getName(this);
	}

	/**
	 * Loose equality for "==~". Without an own form it is equals.
	 */
	public boolean equalsLazy(final Object other) {
		return this.equals(other);
	}

	public void describe(final CallRuntime cr, final int left) {
		MOut.print("  ".repeat(left) + this.toStringExt(cr));
	}


	private ObjectCallResult iCallStd(final CallRuntime cr, final String method) {
		switch(method) {
			case "==":
				return A_Object.stdResult(Bool.getObject(this.equals(cr.args(this, I_Object.class)[0])));
			case "!=":
			case "<>":
				return A_Object.stdResult(Bool.getObject(!this.equals(cr.args(this, I_Object.class)[0])));
			case "==~":
				return A_Object.stdResult(Bool.getObject(this.equalsLazy(cr.args(this, I_Object.class)[0])));
			case "!=~":
				return A_Object.stdResult(Bool.getObject(!this.equalsLazy(cr.args(this, I_Object.class)[0])));
			case "===":
				return A_Object.stdResult(Bool.getObject(this.iSame(cr.args(this, I_Object.class)[0])));
			case "!==":
				return A_Object.stdResult(Bool.getObject(!this.iSame(cr.args(this, I_Object.class)[0])));
			case "->":
				return A_Object.stdResult(new JMo_KeyValue(this, cr.args(this, I_Object.class)[0]));
			case "print":
				cr.args(this);
				Lib_Output.out(cr, this, true);
				return A_Object.stdResult(this);
			case "echo":
				cr.args(this);
				Lib_Output.out(cr, this, false);
				return A_Object.stdResult(this);
			case "printErr":
				cr.args(this);
				Lib_Output.stdErr(cr, this, true);
				return A_Object.stdResult(this);
			case "echoErr":
				cr.args(this);
				Lib_Output.stdErr(cr, this, false);
				return A_Object.stdResult(this);
			case "toStr":
				cr.args(this);
				return A_Object.stdResult(new Str(this.toString()));
			case "toStrExt":
				cr.args(this);
				return A_Object.stdResult(new Str(this.toStringExt(cr)));
			case "type":
			case "getType":
				cr.args(this);
				return A_Object.stdResult(new Str(Lib_Type.getName(this)));
			case "isNil":
				cr.args(this);
				return A_Object.stdResult(Bool.getObject(this instanceof Nil));
			case "describe":
				cr.args(this);
				this.describe(cr, 0);
				return A_Object.stdResult(this);
			default:
				return null;
		}
	}

	private boolean iSame(final I_Object other) {
		return other != null && other.getClass() == this.getClass() && this.equals(other);
	}
}
