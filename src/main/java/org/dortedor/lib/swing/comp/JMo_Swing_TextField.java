/*
 * A one-line text field whose JTextField is made anew on each init. It adds no methods and knows
 * no events, so its calls rely on A_Swing_JTextComponent.
 */
package org.dortedor.lib.swing.comp;

import java.awt.Component;

import javax.swing.JTextField;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.I_Object;

/**
 * A one-line text field; its text methods come from A_Swing_JTextComponent.
 */
public class JMo_Swing_TextField extends A_Swing_JTextComponent {

	private JTextField text;


	@Override
	public void init(final CallRuntime cr) {
		// Until this runs, getSwing returns null.
		this.text = new JTextField();
	}


	@Override
	public I_Object callMethod5(final CallRuntime cr, final String method) {
		return null;
	}


	@Override
	public Component getSwing() {
		return this.text;
	}


	@Override
	protected boolean validateEvent(final CallRuntime cr, final String event) {
		return false;
	}
}
