/*
 * Wraps a JLabel used to show an image. init creates a label centered in both directions and, if
 * an image call was given, evaluates it as a JMo_Image and sets that image's icon. Script methods
 * can replace the image or realign it. No events are accepted.
 */
package org.dortedor.lib.swing.comp;

import de.mn77.base.data.constant.position.Lib_Position;
import de.mn77.base.data.constant.position.POSITION;
import de.mn77.base.data.constant.position.POSITION_H;
import de.mn77.base.data.constant.position.POSITION_V;

import javax.swing.JLabel;

import org.dortedor.core.ArgCallBuffer;
import org.dortedor.core.Call;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.ExecError;
import org.dortedor.lib.graphic.JMo_Image;
import org.dortedor.lib.swing.I_SwingObj;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Str;
import org.dortedor.object.magic.con.MagicPosition;
import org.dortedor.tools.Lib_Convert;

public class JMo_Swing_Image extends A_Swing_JComponent implements I_Object, I_SwingObj {

	/**
	 * Buffer for the single optional constructor argument. It is null when the no-argument
	 * constructor was used.
	 */
	private final ArgCallBuffer par_image;
	private JLabel              label;

	public JMo_Swing_Image() {
		this.par_image = null;
	}

	public JMo_Swing_Image(final Call image) {
		this.par_image = new ArgCallBuffer(1, image);
	}


	@Override
	public void init(final CallRuntime cr) {
		this.label = new JLabel();
		// The label stays centered both ways until setAlign changes it.
		this.label.setHorizontalAlignment(JLabel.CENTER);
		this.label.setVerticalAlignment(JLabel.CENTER);
		if(this.par_image != null) {
			final JMo_Image img = this.par_image.init(cr, this, JMo_Image.class);
			// The icon comes from the internal image held by the JMo_Image.
			this.label.setIcon(img.internalGet().getIcon());
		}
	}


	@Override
	public I_Object callMethod4(final CallRuntime cr, final String method) {
		switch(method) {

		/**
		 * Get/Set
		 */
		case "setImage":
			final JMo_Image img = (JMo_Image)cr.args(this, JMo_Image.class)[0];
			this.label.setIcon(img.internalGet().getIcon());
			return this;

		/**
		 * Bit 1
		 */
		case "setAlign":
			this.align(cr);
			return this;
		case "setTip":
			this.tip(cr);
			return this;
		}
		return null;
	}


	@Override
	protected boolean validateEvent(final CallRuntime cr, final String event) {
		return false;
	}


	@Override
	public ObjectCallResult callEvent(final CallRuntime cr, final String event) {
		return null;
	}


	@Override
	public JLabel getSwing() {
		return this.label;
	}


	/**
	 * Splits a position argument into a horizontal and a vertical part and maps each to a JLabel
	 * constant. For example, a horizontal LEFT with a vertical CENTER_2 gives JLabel.LEFT and
	 * JLabel.CENTER.
	 */
	private void align(final CallRuntime cr) {
		final MagicPosition opos = (MagicPosition)cr.args(this, MagicPosition.class)[0];
		final POSITION pos = opos.get();

		int sposx;
		final POSITION_H posh = Lib_Position.getHorizontal(pos);
		if(posh == POSITION.LEFT) sposx = JLabel.LEFT;
		else if(posh == POSITION.RIGHT) sposx = JLabel.RIGHT;
		else if(posh == POSITION.CENTER_2) sposx = JLabel.CENTER;
		else sposx = -1;
		// The JLabel constants used here are non-negative, so -1 marks an unmapped part. Any other
		// horizontal value raises ExecError before the label is touched.
		if(sposx < 0) throw new ExecError(cr, "Invalid position", "Only left, center and right are allowed. Got: "+posh);

		int sposy;
		final POSITION_V posv = Lib_Position.getVertical(pos);
		if(posv == POSITION.TOP) sposy = JLabel.TOP;
		else if(posv == POSITION.BOTTOM) sposy = JLabel.BOTTOM;
		else if(posv == POSITION.CENTER_2) sposy = JLabel.CENTER;
		else sposy = -1;
		if(sposy < 0) throw new ExecError(cr, "Invalid position", "Only top, center and bottom are allowed. Got: "+posv);

		// Both alignments are applied only after both parts passed their checks, so a bad vertical
		// part leaves the label unchanged.
		this.label.setHorizontalAlignment(sposx);
		this.label.setVerticalAlignment(sposy);
	}


	private void tip(final CallRuntime cr) {
		final I_Object o = cr.args(this, Str.class)[0];
		final String s = Lib_Convert.getStringValue(cr, o);
		this.label.setToolTipText(s);
	}

}
