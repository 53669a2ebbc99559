package org.dortedor.lib.swing.comp;

import java.awt.Component;

import javax.swing.JTextArea;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.I_Object;

/**
 * A text area of several lines; its text methods come from A_Swing_JTextComponent.
 */
public class JMo_Swing_TextArea extends A_Swing_JTextComponent {

	private JTextArea text;


	@Override
	public void init(final CallRuntime cr) {
		this.text = new JTextArea();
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
