/*
 * Wraps a JLabel showing text. init creates the label and, if a title call was given, evaluates it
 * as a Str and sets it as the text. callMethod4 reads and sets the text and aligns it from a
 * position argument. Names it does not handle return null, and no events are accepted.
 */
package org.dortedor.lib.swing.comp;

import de.mn77.base.data.constant.position.Lib_Position;
import de.mn77.base.data.constant.position.POSITION;
import de.mn77.base.data.constant.position.POSITION_H;
import de.mn77.base.data.constant.position.POSITION_V;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.dortedor.core.ArgCallBuffer;
import org.dortedor.core.Call;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.ExecError;
import org.dortedor.lib.swing.I_SwingObj;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Str;
import org.dortedor.object.magic.con.MagicPosition;
import org.dortedor.tools.Lib_Convert;

public class JMo_Swing_Label extends A_Swing_JComponent implements I_Object, I_SwingObj {

	/**
	 * Buffer for the optional title argument. It is null for the no-argument constructor.
	 */
	private final ArgCallBuffer par_titel;
	private JLabel              label;

	public JMo_Swing_Label() {
		this.par_titel = null;
	}

	public JMo_Swing_Label(final Call title) {
		this.par_titel = new ArgCallBuffer(1, title);
	}


	@Override
	public void init(final CallRuntime cr) {
		this.label = new JLabel();
		if(this.par_titel != null) {
			final I_Object o = this.par_titel.init(cr, this, Str.class);
			final String s = Lib_Convert.getStringValue(cr, o);
			this.label.setText(s);
		}
	}


	@Override
	public I_Object callMethod4(final CallRuntime cr, final String method) {
		switch(method) {

		/**
		 * Get
		 */
		case "getText":
		// text is an alias of getText, and align is an alias of setAlign below.
		case "text":
			cr.args();
			final String text = this.label.getText();
			return new Str(text);

		/**
		 * Set
		 */
		case "setText":
			final Str buf = (Str)cr.args(this, Str.class)[0];
			this.label.setText(buf.getValue());
			return this;

		/**
		 * Bit 1
		 */
		case "align":
		case "setAlign":
			this.align(cr);
			return this;
		}
		return null;
	}


	@Override
	public JLabel getSwing() {
		return this.label;
	}


	@Override
	protected boolean validateEvent(final CallRuntime cr, final String event) {
		return false;
	}


	/**
	 * Maps the horizontal part to LEFT, RIGHT or CENTER and the vertical part to TOP, BOTTOM or
	 * CENTER, with CENTER_2 mapped to CENTER in both directions. For example, horizontal RIGHT
	 * with vertical BOTTOM sets SwingConstants.RIGHT and SwingConstants.BOTTOM.
	 */
	private void align(final CallRuntime cr) {
		final MagicPosition opos = (MagicPosition)cr.args(this, MagicPosition.class)[0];
		final POSITION pos = opos.get();

		int sposx;
		final POSITION_H posh = Lib_Position.getHorizontal(pos);
		if(posh == POSITION.LEFT) sposx = SwingConstants.LEFT;
		else if(posh == POSITION.RIGHT) sposx = SwingConstants.RIGHT;
		else if(posh == POSITION.CENTER_2) sposx = SwingConstants.CENTER;
		else sposx = -1;
		// The SwingConstants values used here are non-negative, so -1 flags an unsupported part
		// and raises ExecError naming the offending value.
		if(sposx < 0) throw new ExecError(cr, "Invalid position", "Only left, center and right are allowed. Got: "+posh);

		int sposy;
		final POSITION_V posv = Lib_Position.getVertical(pos);
		if(posv == POSITION.TOP) sposy = SwingConstants.TOP;
		else if(posv == POSITION.BOTTOM) sposy = SwingConstants.BOTTOM;
		else if(posv == POSITION.CENTER_2) sposy = SwingConstants.CENTER;
		else sposy = -1;
		if(sposy < 0) throw new ExecError(cr, "Invalid position", "Only top, center and bottom are allowed. Got: "+posv);

		// The alignment changes only after both parts pass, so a failed call leaves the label as
		// it was.
		this.label.setHorizontalAlignment(sposx);
		this.label.setVerticalAlignment(sposy);
	}

}
