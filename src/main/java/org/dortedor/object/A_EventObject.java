package org.dortedor.object;

import java.util.ArrayList;
import java.util.HashMap;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.CodeError;
import org.dortedor.tools.Lib_Exec;
import org.dortedor.tools.Lib_Type;

/**
 * Base of objects with events. A method starting with '@' is an event: with a block or stream the
 * call registers them as handler, without them it fires the event. All other methods go to
 * callMethod.
 */
public abstract class A_EventObject extends A_Object {

	private final HashMap<String, ArrayList<CallRuntime>> handlers = new HashMap<>();


	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		if(method.length() > 1 && method.charAt(0) == '@') return this.iEvent(cr, method);
		return this.callMethod(cr, method);
	}

	/**
	 * Per-class dispatch. Returns null for an unknown method.
	 */
	protected abstract ObjectCallResult callMethod(CallRuntime cr, String method);

	/**
	 * True if the object knows this event.
	 */
	protected abstract boolean validateEvent(CallRuntime cr, String event);

	/**
	 * Registers the block and stream of cr's call as handler of the event.
	 */
	public void eventAdd(final CallRuntime cr, final String event) {
		synchronized(this.handlers) {
			this.handlers.computeIfAbsent(event, k -> new ArrayList<>()).add(cr.copyPass());
		}
	}

	/**
	 * Checks the event and runs its handlers with cur = it.
	 */
	public void eventRun(final CallRuntime cr, final String event, final I_Object it) {
		if(!this.validateEvent(cr, event)) throw new CodeError(cr, "Unknown event", Lib_Type.getName(this) + "." + event);
		this.eventRunRaw(cr, event, it);
	}

	/**
	 * Runs the handlers of the event with cur = it. A Return only ends its handler.
	 */
	public void eventRunRaw(final CallRuntime cr, final String event, final I_Object it) {
		final ArrayList<CallRuntime> list;
		synchronized(this.handlers) {
			final ArrayList<CallRuntime> al = this.handlers.get(event);
			if(al == null) return;
			list = new ArrayList<>(al);
		}
		for(final CallRuntime handler : list)
			Lib_Exec.execBlockStream(handler, it);
	}

	@Override
	public String toStringExt(final CallRuntime cr) {
		return this.toString();
	}

	@Override
	public String toString() {
		return Lib_Type.getName(this);
	}


	private ObjectCallResult iEvent(final CallRuntime cr, final String event) {
		if(!this.validateEvent(cr, event)) throw new CodeError(cr, "Unknown event", Lib_Type.getName(this) + "." + event);

		if(cr.getCallBlock() != null || cr.getStream() != null) {
			cr.args(this);
			this.eventAdd(cr, event);
			return new ObjectCallResult(this, true);
		}

		final I_Object[] args = cr.argsFlex(this, 0, 1);
		this.eventRunRaw(cr, event, args.length == 1 ? args[0] : this);
		return A_Object.stdResult(this);
	}

}
