/*
 * Third dispatch level for text components. callMethod4 reads and writes the text of the
 * JTextComponent returned by getSwing() and toggles whether it is editable. Reads return a new
 * Str, setters return this, and all other names go on to callMethod5.
 */
package org.dortedor.lib.swing.comp;

import javax.swing.text.JTextComponent;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Bool;
import org.dortedor.object.atom.Str;
import org.dortedor.tools.Lib_Convert;

public abstract class A_Swing_JTextComponent extends A_Swing_JComponent {

	@Override
	public final I_Object callMethod4(final CallRuntime cr, final String method) {
		switch(method) {

		/**
		 * Get
		 */
		case "get":
		case "getText":
			cr.args(this);
			final String text = ((JTextComponent)this.getSwing()).getText();
			return new Str(text);

		/**
		 * Set
		 */
		case "set":
		// set and setText are aliases, as are get and getText above. The text is taken from the
		// value of a Str argument.
		case "setText":
			final Str buf = (Str)cr.args(this, Str.class)[0];
			((JTextComponent)this.getSwing()).setText(buf.getValue());
			return this;

		/**
		 * Bit 1
		 */
		case "setEditable":
			final I_Object[] args = cr.args(this, Bool.class);
			final boolean b = Lib_Convert.getBoolValue(cr, args[0]);
			((JTextComponent)this.getSwing()).setEditable(b);
			return this;
		}
		return this.callMethod5(cr, method);
	}

	public abstract I_Object callMethod5(final CallRuntime cr, String method);
}
