/*
 * Wraps an AWT Container with a BorderLayout so script code can place Swing objects in its five
 * regions with "put" and a position. The container exists from construction, but it gets its
 * layout, green background and 100x200 size only in init, so init must run before any put. No
 * events are accepted.
 */
package org.dortedor.lib.swing.layout;

import de.mn77.base.data.constant.position.POSITION;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.ExecError;
import org.dortedor.lib.swing.A_Swing_Object;
import org.dortedor.lib.swing.I_SwingObj;
import org.dortedor.object.I_Object;
import org.dortedor.object.magic.con.MagicPosition;

public class JMo_Swing_LayoutBorder extends A_Swing_Object implements I_SwingObj {

	private final Container container = new Container();


	@Override
	public void init( final CallRuntime cr ) {
		this.container.setLayout( new BorderLayout() );
		this.container.setBackground( Color.GREEN );
		this.container.setSize( 100, 200 );
	}

	@Override
	public Component getSwing() { return this.container; }

	@Override
	public I_Object callMethod2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "put":
				return this.add( cr );

			default:
				return null;
		}
	}

	/**
	 * Maps TOP, LEFT, CENTER_2, RIGHT and BOTTOM to BorderLayout's North, West, Center, East and
	 * South; for example LEFT becomes "West". Any other position leaves dir null and raises an
	 * ExecError before anything is added. If a second object is put into a region that is already
	 * used, BorderLayout lays out the newer one. The method returns this, so calls can be chained.
	 */
	private JMo_Swing_LayoutBorder add( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, MagicPosition.class, I_SwingObj.class );
		final MagicPosition mpos = (MagicPosition)args[0];
		final POSITION pos = mpos.get();
		final I_SwingObj so = (I_SwingObj)args[1];
		String dir = null;
		if( pos == POSITION.TOP ) dir = "North";
		if( pos == POSITION.LEFT ) dir = "West";
		if( pos == POSITION.CENTER_2 ) dir = "Center";
		if( pos == POSITION.RIGHT ) dir = "East";
		if( pos == POSITION.BOTTOM ) dir = "South";
		if( dir == null ) throw new ExecError( cr, "Invalid position", "Only allowed are: top,left,center,right,bottom / Got: " + pos );
		this.container.add( so.getSwing(), dir );
		return this;
	}

	/**
	 * This layout has no events, so no event is valid and no event call is handled.
	 */
	@Override
	protected ObjectCallResult callEvent( final CallRuntime cr, final String event ) { return null; }

	@Override
	protected boolean validateEvent( final CallRuntime cr, final String event ) { return false; }
}
