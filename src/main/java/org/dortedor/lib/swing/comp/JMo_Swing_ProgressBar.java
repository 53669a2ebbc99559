/*
 * Wraps a JProgressBar created in init. callMethod4 sets its minimum, maximum and current value
 * from integer arguments and returns this for chaining, or null for any other name. No events are
 * accepted.
 */
package org.dortedor.lib.swing.comp;

import java.awt.Component;

import javax.swing.JProgressBar;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.A_IntNumber;
import org.dortedor.tools.Lib_Convert;

public class JMo_Swing_ProgressBar extends A_Swing_JComponent {

	private JProgressBar bar;


	@Override
	public void init(final CallRuntime cr) {
		this.bar = new JProgressBar();
	}


	@Override
	public I_Object callMethod4(final CallRuntime cr, final String method) {
		switch(method) {

		// The short and long names are aliases, here and for setMax. JProgressBar adjusts the
		// other bound and the value to stay consistent with a new minimum.
		case "setMin":
		case "setMinimum":
			final int min = Lib_Convert.getIntValue(cr, cr.args(this, A_IntNumber.class)[0]);
			this.bar.setMinimum(min);
			return this;

		case "setMax":
		case "setMaximum":
			final int max = Lib_Convert.getIntValue(cr, cr.args(this, A_IntNumber.class)[0]);
			this.bar.setMaximum(max);
			return this;

		case "setValue":
			final int value = Lib_Convert.getIntValue(cr, cr.args(this, A_IntNumber.class)[0]);
			this.bar.setValue(value);
			return this;
		}

		return null;
	}


	@Override
	public Component getSwing() {
		return this.bar;
	}


	@Override
	protected boolean validateEvent(final CallRuntime cr, final String event) {
		return false;
	}
}
