package org.dortedor.object.pseudo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.ExecError;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_Object;
import org.dortedor.tools.Lib_Error;

/**
 * Stands in a Call for an object that is written as TypeName(args). Each run of the call builds a
 * new object with the constructor and the (unevaluated) arguments, so no state is shared between
 * runs. A first object is built at once; it serves for the text forms and shows constructor
 * errors at parse time.
 */
public class NewObject extends A_Object implements I_ObjToReplace {

	private final Constructor<? extends I_Object>	constructor;
	private final Object[]							args;
	private final I_Object							first;


	public NewObject(final Constructor<? extends I_Object> constructor, final Object[] args) throws ReflectiveOperationException {
		this.constructor = constructor;
		this.args = args;
		this.first = constructor.newInstance(args);
	}

	/**
	 * A new object for one run.
	 */
	public I_Object create(final CallRuntime cr) {
		try {
			return this.constructor.newInstance(this.args);
		}
		catch(final InvocationTargetException e) {
			if(e.getCause() instanceof RuntimeException) throw (RuntimeException)e.getCause();
			throw new ExecError(cr, "Can't build object", Lib_Error.collectMessages(e));
		}
		catch(final ReflectiveOperationException e) {
			throw new ExecError(cr, "Can't build object", Lib_Error.collectMessages(e));
		}
	}

	public I_Object getFirst() {
		return this.first;
	}

	@Override
	public void init(final CallRuntime cr) {}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		return null;
	}

	@Override
	public String toStringExt(final CallRuntime cr) {
		return this.first.toStringExt(cr);
	}

	@Override
	public String toString() {
		return this.first.toString();
	}
}
