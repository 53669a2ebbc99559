/*
 * Wraps a JButton. init creates the button, evaluates the optional title call once to set its
 * text, and registers an action listener that runs the @select script event. validateEvent accepts
 * @select as its only event.
 */
package org.dortedor.lib.swing.comp;

import javax.swing.JButton;

import org.dortedor.core.Call;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.I_AtomicValue;
import org.dortedor.object.atom.Str;
import org.dortedor.tools.Lib_Convert;

public class JMo_Swing_Button extends A_Swing_JComponent {

	/**
	 * Title call given at construction. init clears it, so it is evaluated only once.
	 */
	private Call         titel;
	private JButton button;

	public JMo_Swing_Button() {
		this(null);
	}

	public JMo_Swing_Button(final Call titel) {
		this.titel = titel;
	}


	@Override
	public void init(final CallRuntime cr) {
		this.button = new JButton();
		if(this.titel != null) {
			final I_Object o = cr.execInit(this.titel, this);
			final String s = Lib_Convert.getStringValue(cr, o);
			this.button.setText(s);
			this.titel = null;
		}
		// Each action on the button runs the @select event through eventRun.
		this.button.addActionListener(e -> this.eventRun(cr, "@select", this));
	}


	@Override
	public I_Object callMethod4(final CallRuntime cr, final String method) {
		switch(method) {
		case "getText":
			final String s = this.button.getText();
			return new Str(s);
		case "setText":
			final I_Object o = cr.args(this, I_AtomicValue.class)[0];
			this.button.setText(Lib_Convert.getStringValue(cr, o));
			return this;
		}
		return null;
	}


	@Override
	protected boolean validateEvent(final CallRuntime cr, final String event) {
		switch(event) {
		case "@select": return true;
		}
		return false;
	}


	@Override
	public JButton getSwing() {
		return this.button;
	}


	@Override
	public String toStringExt(final CallRuntime cr) {
		// Before init the button is null, so an empty title is shown.
		final String s = this.button==null ? "" : this.button.getText();
		return this.toString()+"(\""+s+"\")";
	}
}
