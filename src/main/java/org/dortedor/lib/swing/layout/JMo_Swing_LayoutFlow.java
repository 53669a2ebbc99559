/*
 * Lays out Swing objects in a JPanel with a default FlowLayout, in the order they are added. The
 * layout is created and set in init, and "add" appends any number of objects and returns this for
 * chaining.
 */
package org.dortedor.lib.swing.layout;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.lib.swing.A_Swing_Object;
import org.dortedor.lib.swing.I_SwingObj;
import org.dortedor.object.I_Object;

@Deprecated
public class JMo_Swing_LayoutFlow extends A_Swing_Object implements I_SwingObj {

	private final JPanel	container;
	/**
	 * Assigned only in init; the panel has no FlowLayout before then.
	 */
	private FlowLayout		layout;


	public JMo_Swing_LayoutFlow() {
		this.container = new JPanel();
	}

	@Override
	public void init( final CallRuntime cr ) {
		this.layout = new FlowLayout();
		this.container.setLayout( this.layout );
	}

	@Override
	public Component getSwing() { return this.container; }

	@Override
	protected I_Object callMethod2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "add":
				return this.add( cr );

			default:
				return null;
		}
	}

	/**
	 * Each argument is checked and added one at a time, so if a later argument is not a Swing
	 * object, the earlier ones stay in the panel.
	 */
	private JMo_Swing_LayoutFlow add( final CallRuntime cr ) {
		final I_Object[] args = cr.argsFlex( this, 1, Integer.MAX_VALUE );
		for( final I_Object o : args ) {
			final I_SwingObj so = cr.argType( o, I_SwingObj.class );
			this.container.add( so.getSwing() );
		}
		return this;
	}

	@Override
	protected ObjectCallResult callEvent( final CallRuntime cr, final String event ) { return null; }

	@Override
	protected boolean validateEvent( final CallRuntime cr, final String event ) { return false; }
}
