/*
 * Wraps a JSlider created in init. Its change listener runs the @changed script event, the only
 * event validateEvent accepts. callMethod4 reads the value as an Int and sets the minimum, maximum
 * and value from integer arguments.
 */
package org.dortedor.lib.swing.comp;

import java.awt.Component;

import javax.swing.JSlider;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.A_IntNumber;
import org.dortedor.object.atom.Int;
import org.dortedor.tools.Lib_Convert;

public class JMo_Swing_Slider extends A_Swing_JComponent {

	private JSlider slider;


	@Override
	public void init(final CallRuntime cr) {
		this.slider = new JSlider();
		// The listener can also fire for changes made by setValue, setMinimum or setMaximum, not
		// only for user drags.
		this.slider.addChangeListener(e -> this.eventRun(cr, "@changed", this));
	}


	@Override
	public I_Object callMethod4(final CallRuntime cr, final String method) {
		int min, max;
		switch(method) {

		// getValue returns the current value as an Int, even while the user is still dragging the
		// knob.
		case "getValue":
			cr.args();
			final int val = this.slider.getValue();
			return new Int(val);

		case "setMin":
		case "setMinimum":
			min = Lib_Convert.getIntValue(cr, cr.args(this, A_IntNumber.class)[0]);
			this.slider.setMinimum(min);
			return this;

		case "setMax":
		case "setMaximum":
			max = Lib_Convert.getIntValue(cr, cr.args(this, A_IntNumber.class)[0]);
			this.slider.setMaximum(max);
			return this;

		case "setValue":
			final int value = Lib_Convert.getIntValue(cr, cr.args(this, A_IntNumber.class)[0]);
			this.slider.setValue(value);
			return this;
		}

		return null;
	}


	@Override
	public Component getSwing() {
		return this.slider;
	}


	@Override
	protected boolean validateEvent(final CallRuntime cr, final String event) {
		switch(event) {
		case "@changed": return true;
		}
		return false;
	}
}
