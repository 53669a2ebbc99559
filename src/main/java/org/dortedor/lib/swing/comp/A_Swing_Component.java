/*
 * Dispatches script method calls by name for objects that wrap a Swing component. callMethod2
 * handles focus, foreground and background color, and visibility itself, and passes every other
 * name down to callMethod3, the next level of the chain, which subclasses implement.
 */
package org.dortedor.lib.swing.comp;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.lib.graphic.JMo_ColorRGB;
import org.dortedor.lib.swing.A_Swing_Object;
import org.dortedor.lib.swing.I_SwingObj;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Bool;

public abstract class A_Swing_Component extends A_Swing_Object implements I_Object, I_SwingObj {

	/*
	 * ACHTUNG: Zugriff erfordert evtl. SwingUtilities.invokeLater(...) zum
	 * nebenläufiegn Ausführen!
	 */

	@Override
	public final I_Object callMethod2(final CallRuntime cr, final String method) {
		// Each setter branch returns this, so script calls on the component can be chained.
		switch(method) {
		/**
		 * Get/Set
		 */
		case "hasFocus":
			return Bool.getObject(this.getSwing().hasFocus());

		/**
		 * Bit 1
		 */
		case "setForeground":
			this.foreground(cr);
			return this;
		case "setBackground":
			this.background(cr);
			return this;
		case "setVisible":
			// cr.args is given Bool.class as the expected type of the single argument before the
			// cast.
			final Bool visible = (Bool)cr.args(this, Bool.class)[0];
			this.getSwing().setVisible(visible.getValue());
			return this;
		}
		// Names not matched above fall through to the subclass level.
		return this.callMethod3(cr, method);
	}

	public abstract I_Object callMethod3(CallRuntime cr, String method);

	private void foreground(final CallRuntime cr) {
		final JMo_ColorRGB rgb = (JMo_ColorRGB)cr.args(this, JMo_ColorRGB.class)[0];
		this.getSwing().setForeground(rgb.getColor());
	}

	private void background(final CallRuntime cr) {
		final JMo_ColorRGB rgb = (JMo_ColorRGB)cr.args(this, JMo_ColorRGB.class)[0];
		this.getSwing().setBackground(rgb.getColor());
	}

}
