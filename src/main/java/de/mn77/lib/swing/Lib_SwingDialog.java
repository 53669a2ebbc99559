package de.mn77.lib.swing;

import de.mn77.base.error.Err;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Lib_SwingDialog {

	/**
	 * Shows a modal message dialog with an OK button and returns when it is closed.
	 * The dialog is shown on the Swing event thread; a caller on another thread waits for it.
	 * parent may be null, then the dialog is centred on the screen.
	 * Returns true when OK was pressed, false when the dialog was closed otherwise.
	 */
	public static boolean okay( final Component parent, final DIALOG_TYPE type, final String title, final String msg ) {
		Err.ifNull( type );
		final int[] answer = { JOptionPane.CLOSED_OPTION };
		final Runnable show = () -> answer[0] = JOptionPane.showOptionDialog( parent, msg, title, JOptionPane.DEFAULT_OPTION, type.messageType, null, null, null );

		if( SwingUtilities.isEventDispatchThread() )
			show.run();
		else
			try {
				SwingUtilities.invokeAndWait( show );
			}
			catch( final InterruptedException e ) {
				Thread.currentThread().interrupt();
			}
			catch( final InvocationTargetException e ) {
				// For example a HeadlessException when no display is there
				if( e.getCause() instanceof RuntimeException ) throw (RuntimeException)e.getCause();
				throw Err.newRuntime( "Dialog failed", e.getCause() );
			}
		return answer[0] == JOptionPane.OK_OPTION;
	}

}
