/*
 * Adds Swing objects to a SpringLayout container and returns a Swing_FlexItem built around the
 * last component added, together with the container, the layout and the current border offsets, so
 * later placement works through that item. "border" stores top/right/bottom/left offsets computed
 * by Lib_Layout.border. It is refused once any put has happened, so every item is built with the
 * same border array.
 */
package org.dortedor.lib.swing.layout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.SpringLayout;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.ExecError;
import org.dortedor.lib.swing.A_Swing_Object;
import org.dortedor.lib.swing.I_SwingObj;
import org.dortedor.object.I_Object;

public class JMo_Swing_LayoutFlex extends A_Swing_Object implements I_SwingObj {

	private final Container		container	= new Container();
	private final SpringLayout	layout		= new SpringLayout();
	/**
	 * Stays null until border is called; each Swing_FlexItem receives whatever value it has at
	 * that moment.
	 */
	private int[]				borders_trbl	= null;
	/**
	 * Set by the first put and never reset, so border is refused from then on.
	 */
	private boolean				hasComponents	= false;

	@Override
	public void init( final CallRuntime cr ) {
		this.container.setLayout( this.layout );
		this.container.setBackground( Color.yellow );
	}

	@Override
	public Component getSwing() { return this.container; }

	@Override
	public I_Object callMethod2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "put":
				return this.put( cr );

			case "border":
				this.border( cr );
				return this;

			default:
				return null;
		}
	}

	private Swing_FlexItem put( final CallRuntime cr ) {
		// All arguments are added to the container, but only the last one goes into the returned
		// item; put(a, b) adds both and returns an item for b.
		final I_Object[] args = cr.argsFlex( this, 1, Integer.MAX_VALUE );
		this.hasComponents = true;
		Component soc = null;
		for( final I_Object o : args ) {
			soc = cr.argType( o, I_SwingObj.class ).getSwing();
			this.container.add( soc );
		}
		return new Swing_FlexItem( this.container, this.layout, soc, this.borders_trbl );
	}

	private void border( final CallRuntime cr ) {
		// The arguments (one to four) are read before the hasComponents check, so a late border
		// call fails only after they are parsed.
		final I_Object[] args = cr.argsFlex( this, 1, 4 );
		if( this.hasComponents ) throw new ExecError( cr, "Components have already been added!", "Border must be set before all 'puts'!" );
		this.borders_trbl = Lib_Layout.border( cr, args );
	}

	@Override
	protected ObjectCallResult callEvent( final CallRuntime cr, final String event ) { return null; }

	@Override
	protected boolean validateEvent( final CallRuntime cr, final String event ) { return false; }
}
