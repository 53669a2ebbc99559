/*
 * Shows a message dialog whose parent, title and text come from three constructor arguments, then
 * fires "@ok" or "@abort" depending on the dialog's boolean result. The arguments are buffered at
 * construction, bound to their expected types in init, and read only when "show" runs, so init has
 * to come before show.
 */
package org.dortedor.lib.swing.dialog;

import de.mn77.lib.swing.DIALOG_TYPE;
import de.mn77.lib.swing.Lib_SwingDialog;

import java.awt.Component;

import org.dortedor.core.ArgCallBuffer;
import org.dortedor.core.Call;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.lib.swing.JMo_Swing_Main;
import org.dortedor.object.A_EventObject;
import org.dortedor.object.A_Object;
import org.dortedor.object.atom.Str;
import org.dortedor.tools.Lib_Convert;

public class JMo_Swing_DialogMessage extends A_EventObject {

	private final ArgCallBuffer	argParent;
	private final ArgCallBuffer	argTitle, argMsg;


	public JMo_Swing_DialogMessage( final Call parent, final Call title, final Call msg ) {
		// Each buffer gets its own index, 1 to 3, in the same order as the constructor parameters.
		this.argParent = new ArgCallBuffer( 1, parent );
		this.argTitle = new ArgCallBuffer( 2, title );
		this.argMsg = new ArgCallBuffer( 3, msg );
	}

	@Override
	public void init( final CallRuntime cr ) {
		// The parent must be a JMo_Swing_Main and both title and message must be Str; the cast in
		// iShow relies on the first of these.
		this.argParent.init( cr, this, JMo_Swing_Main.class );
		this.argTitle.init( cr, this, Str.class );
		this.argMsg.init( cr, this, Str.class );
	}

	@Override
	protected ObjectCallResult callMethod( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "show":
				this.iShow( cr );
				// "show" returns this object wrapped as a standard result; any other method name
				// yields null.
				return A_Object.stdResult( this );

			default:
				return null;
		}
	}

	@Override
	protected boolean validateEvent( final CallRuntime cr, final String event ) {
		// Only "@ok" and "@abort" are accepted as event names.
		return switch( event ) {
			case "@ok" -> true;
			case "@abort" -> true;
			default -> false;
		};
	}


	private void iShow( final CallRuntime cr ) {
		final String title = Lib_Convert.getStringValue( cr, this.argTitle.get() );
		final String msg = Lib_Convert.getStringValue( cr, this.argMsg.get() );

		final Component parent = ((JMo_Swing_Main)this.argParent.get()).getSwing();
		// The dialog type is always INFO; no argument can change it.
		final DIALOG_TYPE type = DIALOG_TYPE.INFO;
		final boolean ok = Lib_SwingDialog.okay( parent, type, title, msg );
		// OK runs "@ok", closing the dialog otherwise runs "@abort"
		this.eventRun( cr, ok ? "@ok" : "@abort", this );
	}
}
