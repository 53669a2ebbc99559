/*
 * Fills a GridBagLayout panel row by row with a fixed width of dx columns and a height limit of dy
 * rows. Both values come from constructor calls evaluated as integers in init. Each add or put
 * places an item at the cursor (next_x, next_y) and then advances the cursor, wrapping to the next
 * row after dx columns. Once all dy rows are full, any further item raises an error.
 */
package org.dortedor.lib.swing.layout;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import org.dortedor.core.ArgCallBuffer;
import org.dortedor.core.Call;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.ExecError;
import org.dortedor.lib.swing.A_Swing_Object;
import org.dortedor.lib.swing.I_SwingObj;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.A_IntNumber;
import org.dortedor.tools.Lib_Convert;

@Deprecated
public class JMo_Swing_LayoutBrick extends A_Swing_Object implements I_SwingObj {

	private final ArgCallBuffer	dx, dy;
	private int					calc_dx;
	private int					calc_dy;
	/**
	 * Cursor for the next cell, 1-based in both directions, starting at the top left.
	 */
	private int					next_x	= 1, next_y = 1;

	private final JPanel		container;


	public JMo_Swing_LayoutBrick( final Call dx, final Call dy ) {
		this.container = new JPanel();
		this.dx = new ArgCallBuffer( 1, dx );
		this.dy = new ArgCallBuffer( 2, dy );
	}

	@Override
	public void init( final CallRuntime cr ) {
		final GridBagLayout layout = new GridBagLayout();
		this.container.setLayout( layout );
		this.container.setBackground( Color.yellow );
		// Both dimensions are read here, not in the constructor, and are not range-checked.
		this.calc_dx = Lib_Convert.getIntValue( cr, this.dx.init( cr, this, A_IntNumber.class ) );
		this.calc_dy = Lib_Convert.getIntValue( cr, this.dy.init( cr, this, A_IntNumber.class ) );
	}

	@Override
	public I_Object callMethod2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "add":
				return this.add( cr );

			default:
				return null;
		}
	}

	/**
	 * Takes exactly one Swing object and delegates to put, returning this layout.
	 */
	private I_Object add( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, I_SwingObj.class );
		final I_SwingObj swo = (I_SwingObj)args[0];
		this.put( cr, swo );
		return this;
	}

	@Override
	public Component getSwing() { return this.container; }


	/**
	 * The row check runs before placing. For example, with dx=2 and dy=2 the items go to (1,1),
	 * (2,1), (1,2) and (2,2); after the fourth item next_y becomes 3, so a fifth put raises "Too
	 * much Items". If dx is 0 or less, every item wraps at once, so each gets its own row.
	 */
	public JMo_Swing_LayoutBrick put( final CallRuntime cr, final I_SwingObj item ) {
		if( this.next_y > this.calc_dy ) throw new ExecError( cr, "Too much Items", "Maximum rowcount is " + this.calc_dy + ", want " + this.next_y );
		final GridBagConstraints gbc = new GridBagConstraints();
		// BOTH lets each item stretch to fill its whole grid cell.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = this.next_x;
		gbc.gridy = this.next_y;
		gbc.anchor = GridBagConstraints.CENTER;
		this.container.add( item.getSwing(), gbc );
		this.next_x++;
		if( this.next_x > this.calc_dx ) {
			this.next_x = 1;
			this.next_y++;
		}
		return this;
	}

	@Override
	protected ObjectCallResult callEvent( final CallRuntime cr, final String event ) { return null; }

	@Override
	protected boolean validateEvent( final CallRuntime cr, final String event ) { return false; }
}
