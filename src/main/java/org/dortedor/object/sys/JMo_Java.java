package org.dortedor.object.sys;

import org.dortedor.core.ArgCallBuffer;
import org.dortedor.core.Call;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.ExecError;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Str;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Error;
import org.dortedor.tools.Lib_Java;

/**
 * A Java object in a script. Java("ClassName") builds a new object of the class with its
 * constructor without parameters (a class without one gives access to its static members only).
 * Short names are also searched in java.lang and java.util. Methods, array access and public
 * fields are reached through Lib_Java.exec.
 */
public class JMo_Java extends A_Object {

	private final ArgCallBuffer	className;
	private Object				javaObj;
	private Class<?>			javaClass;


	public JMo_Java(final Call className) {
		this.className = new ArgCallBuffer(1, className);
		this.javaObj = null;
		this.javaClass = null;
	}

	public JMo_Java(final Object javaObj) {
		this.className = null;
		this.javaObj = javaObj;
		this.javaClass = javaObj.getClass();
	}

	public Object getJavaObject() {
		return this.javaObj;
	}

	@Override
	public void init(final CallRuntime cr) {
		if(this.className == null) return;
		final String name = Lib_Convert.getStringValue(cr, this.className.init(cr, this, Str.class));
		this.javaClass = this.iFindClass(cr, name);
		try {
			this.javaObj = this.javaClass.getConstructor().newInstance();
		}
		catch(final NoSuchMethodException e) {
			this.javaObj = null;
		}
		catch(final ReflectiveOperationException | RuntimeException e) {
			throw new ExecError(cr, "Can't build Java object", name + ": " + Lib_Error.collectMessages(e));
		}
	}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		return Lib_Java.exec(cr, this.javaObj, this.javaClass, method, this);
	}

	@Override
	public boolean equals(final Object other) {
		if(this == other) return true;
		return this.javaObj != null && other instanceof JMo_Java && this.javaObj.equals(((JMo_Java)other).javaObj);
	}

	@Override
	public int hashCode() {
		return this.javaObj != null ? this.javaObj.hashCode() : super.hashCode();
	}

	/**
	 * Java("ArrayList"): the simple name of the class, as in the error texts of Lib_Java.
	 */
	@Override
	public String toString() {
		if(this.javaClass != null) return "Java(\"" + this.javaClass.getSimpleName() + "\")";
		return "Java(" + this.className + ")";
	}


	private Class<?> iFindClass(final CallRuntime cr, final String name) {
		for(final String prefix : new String[]{"", "java.lang.", "java.util."})
			try {
				return Class.forName(prefix + name);
			}
			catch(final ClassNotFoundException e) {}
		throw new ExecError(cr, "Unknown Java class", name);
	}
}
