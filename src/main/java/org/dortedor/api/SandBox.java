/*
 * Lets JMo code use a Java object that implements JMo_Object. The object is built through its
 * no-argument constructor. init evaluates the call arguments and passes them on as Java values.
 * Every method call forwards the method name, the converted arguments and a toolbox that writes to
 * the app output. Exceptions thrown on the Java side become CodeErrors.
 */
package org.dortedor.api;

import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Exception;

import org.dortedor.core.App;
import org.dortedor.core.Call;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.CodeError;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_Object;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Java;
import org.dortedor.tools.Lib_Type;

public final class SandBox extends A_Object {

	private final JMo_Object	obj;
	private final Call[]		args;
	private final ToolBox		toolbox;


	public SandBox(final App app, final Class<? extends JMo_Object> type, final Call[] args) {
		this.args = args;

		try {
			// newInstance needs an accessible no-argument constructor; otherwise the failure is
			// wrapped and the program exits.
			this.obj = type.newInstance();
		}
		catch(InstantiationException | IllegalAccessException e) {
			Err_Exception wrapped = Err.wrap(e, "Maybe the object has no blank constructor");
			throw Err.exit(wrapped);
		}

		this.toolbox = new ToolboxImpl(app);
	}


	@Override
	public void init(final CallRuntime cr) {
		// A null argument array counts as no arguments.
		final int len = this.args == null ? 0 : this.args.length;
		final Object[] javaArgs = new Object[len];

		for(int p = 0; p < len; p++) {
			I_Object o = Lib_Convert.getValue(cr, cr.execInit(this.args[p], this));
			javaArgs[p] = Lib_Java.jmoToJava(o);
		}

		try {
			this.obj.init(javaArgs);
		}
		catch(final Throwable t) {
			throw new CodeError(cr, "Can't instantiate Object", t.getMessage());
		}
	}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		final I_Object[] args = cr.argsVar(this, 0, 0);
		final Object[] javaArgs = new Object[args.length];

		for(int p = 0; p < args.length; p++)
			javaArgs[p] = Lib_Java.jmoToJava(args[p]);

		Object result = null;

		try {
			result = this.obj.call(method, javaArgs, this.toolbox);
		}
		catch(final Throwable t) {
			throw new CodeError(cr, "Execution error", t.getMessage());
		}

		// A null result from the Java object is returned as null and is not converted.
		if(result == null) return null;
		I_Object jmo = Lib_Java.javaToJmo(result);
		return A_Object.stdResult(jmo);
	}

	@Override
	public String toStringExt(final CallRuntime cr) {
		return this.toString();
	}

	@Override
	public String toString() {
		return Lib_Type.getName(this.obj.getClass(), null);
	}
}
