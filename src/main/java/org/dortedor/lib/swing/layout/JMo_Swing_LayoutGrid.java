/*
 * Arranges Swing objects in a JPanel using a GridLayout with dx columns and dy rows, both
 * evaluated as integers in init. One dimension may be 0, but not both. setColumns is allowed only
 * when the rows were 0, and setRows only when the columns were 0. A capacity limit applies only
 * when both dimensions are fixed; in that case add counts items and refuses any beyond dx*dy.
 */
package org.dortedor.lib.swing.layout;

import java.awt.Component;
import java.awt.GridLayout;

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
import org.dortedor.tools.Lib_Error;

public class JMo_Swing_LayoutGrid extends A_Swing_Object implements I_SwingObj {

	private final JPanel		container	= new JPanel();
	private GridLayout			grid;
	private final ArgCallBuffer	par_dx, par_dy;
	/**
	 * Hold the values from init; setColumns and setRows change only the GridLayout, so their
	 * checks keep testing these original values.
	 */
	private int					calc_dx, calc_dy;
	/**
	 * Counts only items added while both dimensions are fixed; it is never decreased.
	 */
	private int					itemcount	= 0;


	public JMo_Swing_LayoutGrid( final Call dx, final Call dy ) {
		this.par_dx = new ArgCallBuffer( 1, dx );
		this.par_dy = new ArgCallBuffer( 2, dy );
	}

	@Override
	public void init( final CallRuntime cr ) {
		this.calc_dx = Lib_Convert.getIntValue( cr, this.par_dx.init( cr, this, A_IntNumber.class ) );
		this.calc_dy = Lib_Convert.getIntValue( cr, this.par_dy.init( cr, this, A_IntNumber.class ) );
		// Zero means: set later with setColumns / setRows
		Lib_Error.ifTooSmall( cr, 0L, this.calc_dx );
		Lib_Error.ifTooSmall( cr, 0L, this.calc_dy );
		// Rejected with an ExecError before the GridLayout is built; GridLayout itself refuses
		// zero rows together with zero columns.
		if( this.calc_dx == 0 && this.calc_dy == 0 ) throw new ExecError( cr, "Invalid parameters", "Either X or Y can be 0, but not both!" );
		// GridLayout takes rows first, so dy is passed before dx.
		this.grid = new GridLayout( this.calc_dy, this.calc_dx );
		this.container.setLayout( this.grid );
	}

	@Override
	public Component getSwing() { return this.container; }

	@Override
	public I_Object callMethod2( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "add":
				return this.add( cr );

			case "setColumns":
				if( this.calc_dy > 0 ) throw new ExecError( cr, "Invalid call", "New column number cannot be set because rows are not 0" );
				// The new count is read only after the row check has passed.
				final int cols = Lib_Convert.getIntValue( cr, cr.args( this, A_IntNumber.class )[0] );
				// Rows are 0 here, so at least one column is needed.
				Lib_Error.ifTooSmall( cr, 1L, cols );
				this.grid.setColumns( cols );
				// doLayout rearranges the existing children right away with the new column count.
				this.container.doLayout();
				return this;

			case "setRows":
				if( this.calc_dx > 0 ) throw new ExecError( cr, "Invalid call", "New row number cannot be set because columns are not 0" );
				final int rows = Lib_Convert.getIntValue( cr, cr.args( this, A_IntNumber.class )[0] );
				// Since columns are 0 here, at least one row is needed.
				Lib_Error.ifTooSmall( cr, 1L, rows );
				this.grid.setRows( rows );
				this.container.doLayout();
				return this;

			default:
				return null;
		}
	}

	private JMo_Swing_LayoutGrid add( final CallRuntime cr ) {
		final I_Object[] args = cr.argsFlex( this, 1, Integer.MAX_VALUE );
		for( final I_Object o : args ) {

			final I_SwingObj so = cr.argType( o, I_SwingObj.class );
			// For example, with dx=3 and dy=2 six items fit, and a seventh raises "3 x 2 = 6 Max!
			// Got 7". Items added earlier in the same call stay in the panel.
			if( this.calc_dx > 0 && this.calc_dy > 0 ) {
				if( this.itemcount >= this.calc_dx * this.calc_dy ) throw new ExecError( cr, "Too much Items", this.calc_dx + " x " + this.calc_dy + " = " + (this.calc_dx * this.calc_dy) + " Max! Got " + (this.itemcount + 1) );
				this.itemcount++;
			}
			this.container.add( so.getSwing() );
		}
		return this;
	}

	@Override
	protected ObjectCallResult callEvent( final CallRuntime cr, final String event ) { return null; }

	@Override
	protected boolean validateEvent( final CallRuntime cr, final String event ) { return false; }
}
