package org.dortedor.lib.swing;

import java.awt.Component;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.A_EventObject;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_Object;

/**
 * Base of the Swing objects. Event handlers ("@select" …) are registered and fired by
 * A_EventObject; a Swing listener fires them with eventRun(cr, event, this).
 * Methods go to callMethod2; a name unknown there goes to callEvent.
 */
public abstract class A_Swing_Object extends A_EventObject {

	@Override
	protected final ObjectCallResult callMethod( final CallRuntime cr, final String method ) {
		final I_Object result = this.callMethod2( cr, method );
		if( result != null ) return A_Object.stdResult( result );
		return this.callEvent( cr, method );
	}

	/**
	 * Null for an unknown method.
	 */
	protected abstract I_Object callMethod2( CallRuntime cr, String method );

	/**
	 * Object specific handling of a name that is no method. Null for an unknown name.
	 */
	protected ObjectCallResult callEvent( final CallRuntime cr, final String event ) {
		return null;
	}

	/**
	 * The AWT/Swing component; null before init has run.
	 */
	public abstract Component getSwing();

}
