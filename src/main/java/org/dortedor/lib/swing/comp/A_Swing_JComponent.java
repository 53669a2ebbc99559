/*
 * Adds a second dispatch level for wrappers whose Swing object is a JComponent. callMethod3
 * handles font, enabled state, tooltip and opacity, casting getSwing() to JComponent each time,
 * and forwards any other name to callMethod4. Subclasses must therefore return a JComponent from
 * getSwing() for these names to work.
 */
package org.dortedor.lib.swing.comp;

import java.awt.Font;

import javax.swing.JComponent;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.lib.swing.tools.JMo_Swing_Font;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Bool;
import org.dortedor.object.atom.Str;
import org.dortedor.tools.Lib_Convert;

public abstract class A_Swing_JComponent extends A_Swing_Component {

	@Override
	public final I_Object callMethod3(final CallRuntime cr, final String method) {
		switch(method) {

		/**
		 * Get/Set
		 */
		case "setFont":
			this.setFont(cr);
			return this;

		/**
		 * Bit 1
		 */
		case "setEnabled":
			this.setEnabled(cr);
			return this;
		// Both names map to the same tooltip setter.
		case "setToolTip":
		case "setTip":
			this.tip(cr);
			return this;

		// setTransparent and setOpaque share one helper. setTransparent passes invert=true, so
		// setTransparent(true) makes the component non-opaque.
		case "setTransparent":
			this.setOpaque(cr, true);
			return this;
		case "setOpaque":
			this.setOpaque(cr, false);
			return this;
		}

		return this.callMethod4(cr, method);
	}

	public abstract I_Object callMethod4(final CallRuntime cr, String method);

	private void setFont(final CallRuntime cr) {
		final I_Object arg = cr.args(this, JMo_Swing_Font.class)[0];
		// The argument is unwrapped through Lib_Convert.getValue before the cast to
		// JMo_Swing_Font.
		final Font font = ((JMo_Swing_Font)Lib_Convert.getValue(cr, arg)).getFont();
		((JComponent)this.getSwing()).setFont(font);
	}

	private void setEnabled(final CallRuntime cr) {
		final I_Object[] args = cr.args(this, Bool.class);
		final boolean b = Lib_Convert.getBoolValue(cr, args[0]);
		((JComponent)this.getSwing()).setEnabled(b);
	}

	private void tip(final CallRuntime cr) {
		final I_Object o = cr.args(this, Str.class)[0];
		final String s = Lib_Convert.getStringValue(cr, o);
		((JComponent)this.getSwing()).setToolTipText(s);
	}

	/**
	 * When invert is set the Bool is negated, so a true argument ends in setOpaque(false).
	 */
	private void setOpaque(CallRuntime cr, boolean invert) {
		final I_Object[] args = cr.args(this, Bool.class);
		boolean b = Lib_Convert.getBoolValue(cr, args[0]);
		if(invert) //TODO Die Bedeutung ist mir nicht klar, das ist auf jeden Fall zu kompliziert.
			b = !b;
		((JComponent)this.getSwing()).setOpaque(b);
	}

}
