package org.dortedor.lib.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import org.dortedor.core.ArgCallBuffer;
import org.dortedor.core.Call;
import org.dortedor.core.App;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.A_IntNumber;
import org.dortedor.object.atom.Str;
import org.dortedor.tools.Lib_Convert;

/**
 * The main window. It holds one layout (or component) and is the parent of dialogs.
 * Script: Swing_Main("Title").setLayout(layout).setSize(400, 300).show
 * After "show" the script keeps running until the window is closed.
 */
public class JMo_Swing_Main extends A_Swing_Object {

	private final ArgCallBuffer	par_title;
	private JFrame				frame	= null;
	private boolean				sized	= false;


	public JMo_Swing_Main() {
		this.par_title = null;
	}

	public JMo_Swing_Main( final Call title ) {
		this.par_title = new ArgCallBuffer( 1, title );
	}


	@Override
	public void init( final CallRuntime cr ) {
		String title = "";
		if( this.par_title != null ) title = Lib_Convert.getStringValue( cr, this.par_title.init( cr, this, Str.class ) );
		this.frame = new JFrame( title );
		this.sized = false;
		this.frame.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
		final App app = cr.getApp();
		// Closing the window ends the wait of the app that "show" started (not a dispose on exit, which
		// would stop the @exit handlers).
		this.frame.addWindowListener( new WindowAdapter() {

			@Override
			public void windowClosing( final WindowEvent e ) {
				app.terminate();
			}
		} );
		// Exiting the app closes the window, so the open window does not keep the program running.
		app.doAtCalledExit( this.frame::dispose );
	}

	@Override
	public JFrame getSwing() {
		return this.frame;
	}

	@Override
	protected I_Object callMethod2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "setLayout":
				this.setLayout( cr );
				return this;
			case "setTitle":
				final I_Object title = cr.args( this, Str.class )[0];
				this.frame.setTitle( Lib_Convert.getStringValue( cr, title ) );
				return this;
			case "setSize":
				final I_Object[] size = cr.args( this, A_IntNumber.class, A_IntNumber.class );
				this.frame.setSize( Lib_Convert.getIntValue( cr, size[0] ), Lib_Convert.getIntValue( cr, size[1] ) );
				this.sized = true;
				return this;
			case "show":
				cr.args( this );
				this.show( cr );
				return this;

			default:
				return null;
		}
	}

	@Override
	protected boolean validateEvent( final CallRuntime cr, final String event ) {
		return false;
	}


	/**
	 * The window holds one layout; a new one replaces the old.
	 */
	private void setLayout( final CallRuntime cr ) {
		final I_SwingObj layout = (I_SwingObj)cr.args( this, I_SwingObj.class )[0];
		final Component comp = layout.getSwing();
		this.frame.getContentPane().removeAll();
		this.frame.getContentPane().add( comp, BorderLayout.CENTER );
		this.frame.getContentPane().validate();
	}

	/**
	 * Without setSize the window gets the preferred size of its content.
	 */
	private void show( final CallRuntime cr ) {
		if( !this.sized ) this.frame.pack();
		this.frame.setLocationRelativeTo( null );
		// The app waits for the window; closing it terminates the app.
		cr.getApp().setKeep( cr );
		this.frame.setVisible( true );
	}

}
