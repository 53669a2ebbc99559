/*
 * Wraps a JPanel with a BorderLayout that holds one content component in its center and carries a
 * configurable border and optional title. Each border method and setTitle stores its part in a
 * field and then calls iSet, which rebuilds the panel border from the current border and title.
 * Because of this they can be called in any order, and the latest border is combined with the
 * latest title. No events are accepted.
 */
package org.dortedor.lib.swing.layout;

import de.mn77.base.data.constant.position.POSITION;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.lib.graphic.JMo_ColorRGB;
import org.dortedor.lib.swing.I_SwingObj;
import org.dortedor.lib.swing.comp.A_Swing_JComponent;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Bool;
import org.dortedor.object.atom.I_Atomic;
import org.dortedor.object.atom.I_Integer;
import org.dortedor.object.magic.con.MagicPosition;
import org.dortedor.tools.Lib_Convert;

public class JMo_Swing_LayoutPanel extends A_Swing_JComponent implements I_SwingObj {

	/**
	 * Styles chosen by the parameterless border methods and mapped to BorderFactory calls in
	 * borderSimple.
	 */
	private enum SIMPLE {
		ETCHED_RAISED, ETCHED_LOWERED, BEVEL_RAISED, BEVEL_LOWERED
	}

	private final JPanel	panel	= new JPanel();
	/**
	 * Null until a border method or iSet runs; iSet replaces null with an empty border, so it is
	 * never null afterwards.
	 */
	private Border			border	= null;
	/**
	 * A null or empty title means the border is set without a title wrapper.
	 */
	private String			title	= null;
	/**
	 * Null keeps the default title justification.
	 */
	private POSITION		titlePos	= null;


	@Override
	public void init( final CallRuntime cr ) {
		final BorderLayout layout = new BorderLayout();
		this.panel.setLayout( layout );
	}

	@Override
	public Component getSwing() { return this.panel; }

	/**
	 * Several names are aliases for one style; for example "borderEtchedRaised" and
	 * "borderRaisedEtched" both give a raised etched border. Every handled name returns this.
	 */
	@Override
	public I_Object callMethod4( final CallRuntime cr, final String method ) {
		switch( method ) {
			case "add":
				this.add( cr );
				return this;

			case "border":
				this.border( cr );
				return this;

			case "borderLine":
				this.borderLine( cr );
				return this;

			case "borderEtchedLowered":
				this.borderSimple( cr, SIMPLE.ETCHED_LOWERED );
				return this;

			case "borderLoweredEtched":
				this.borderSimple( cr, SIMPLE.ETCHED_LOWERED );
				return this;

			case "borderEtchedRaised":
			case "borderRaisedEtched":
				this.borderSimple( cr, SIMPLE.ETCHED_RAISED );
				return this;

			case "borderBevelLowered":
			case "borderLoweredBevel":
				this.borderSimple( cr, SIMPLE.BEVEL_LOWERED );
				return this;

			case "borderBevelRaised":
			case "borderRaisedBevel":
				this.borderSimple( cr, SIMPLE.BEVEL_RAISED );
				return this;

			case "setTitle":
				this.setTitle( cr );
				return this;

			default:
				return null;
		}
	}

	/**
	 * Always uses the CENTER region, so a later add replaces the earlier content in the layout.
	 */
	private void add( final CallRuntime cr ) {
		final I_SwingObj arg = (I_SwingObj)cr.args( this, I_SwingObj.class )[0];
		this.panel.add( arg.getSwing(), BorderLayout.CENTER );
	}

	private void border( final CallRuntime cr ) {
		final I_Object[] args = cr.argsFlex( this, 1, 4 );
		final int[] trbl = Lib_Layout.border( cr, args );
		// Lib_Layout returns top, right, bottom, left, while createEmptyBorder takes top, left,
		// bottom, right, hence the index order 0, 3, 2, 1; for example trbl {1,2,3,4} gives top 1,
		// left 4, bottom 3, right 2.
		this.border = BorderFactory.createEmptyBorder( trbl[0], trbl[3], trbl[2], trbl[1] );
		this.iSet();
	}

	private void borderLine( final CallRuntime cr ) {
		// Takes up to three optional arguments: color, thickness and rounded corners, with
		// defaults black, 1 and false. For example, borderLine(c, 3) draws a 3 pixel line with
		// square corners in color c.
		final I_Object[] args = cr.argsFlex( this, 0, 3 );

		Color color = Color.black;
		int thickness = 1;
		boolean round = false;

		if( args.length >= 1 ) color = cr.argType( args[0], JMo_ColorRGB.class ).getColor();
		if( args.length >= 2 ) thickness = Lib_Convert.getIntValue( cr, cr.argType( args[1], I_Integer.class ) );
		if( args.length == 3 ) round = Lib_Convert.getBoolValue( cr, cr.argType( args[2], Bool.class ) );
		this.border = BorderFactory.createLineBorder( color, thickness, round );
		this.iSet();
	}

	private void borderSimple( final CallRuntime cr, final SIMPLE style ) {
		// Called without types because these border styles take no arguments.
		cr.args();
		switch( style ) {
			case ETCHED_RAISED:
				this.border = BorderFactory.createEtchedBorder( EtchedBorder.RAISED );
				break;

			case ETCHED_LOWERED:
				this.border = BorderFactory.createEtchedBorder( EtchedBorder.LOWERED );
				break;

			case BEVEL_RAISED:
				this.border = BorderFactory.createRaisedBevelBorder();
				break;

			case BEVEL_LOWERED:
				this.border = BorderFactory.createLoweredBevelBorder();
				break;
		}
		this.iSet();
	}

	private void setTitle( final CallRuntime cr ) {
		final I_Object[] args = cr.argsFlex( this, 1, 2 );
		// Any atomic value is accepted and converted to its string form.
		this.title = Lib_Convert.getStringValue( cr, cr.argType( args[0], I_Atomic.class ) );

		// With only one argument, titlePos keeps its previous value instead of being reset.
		if( args.length == 2 ) {
			final MagicPosition pos = cr.argType( args[1], MagicPosition.class );
			this.titlePos = pos.get();
		}
		this.iSet();
	}

	@Override
	protected ObjectCallResult callEvent( final CallRuntime cr, final String event ) { return null; }

	@Override
	protected boolean validateEvent( final CallRuntime cr, final String event ) { return false; }

	private void iSet() {
		// If a title is set before any border, an empty border is used as its base.
		if( this.border == null ) this.border = BorderFactory.createEmptyBorder();
		Border toSet = this.border;

		if( this.title != null && this.title.length() != 0 ) {
			// Starts with the default justification. Positions other than LEFT, RIGHT and
			// CENTER_2 keep it.
			int pos = TitledBorder.DEFAULT_JUSTIFICATION;
			if( this.titlePos != null ) {
				if( this.titlePos == POSITION.LEFT ) pos = TitledBorder.LEFT;
				if( this.titlePos == POSITION.RIGHT ) pos = TitledBorder.RIGHT;
				if( this.titlePos == POSITION.CENTER_2 ) pos = TitledBorder.CENTER;
			}
			// Only the horizontal justification comes from titlePos; the vertical placement always
			// stays the default. If the title is later set to an empty string, the plain border is
			// set without the title.
			toSet = BorderFactory.createTitledBorder( this.border, this.title, pos, TitledBorder.DEFAULT_POSITION );
		}
		this.panel.setBorder( toSet );
	}
}
