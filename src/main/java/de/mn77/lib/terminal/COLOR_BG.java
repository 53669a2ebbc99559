package de.mn77.lib.terminal;

/**
 * Background colours of an ANSI terminal; color is the escape sequence (SGR) that sets it.
 */
public enum COLOR_BG {

	DEFAULT(49),
	BLUE(44);


	public final String color;


	COLOR_BG(final int code) {
		this.color = CSI.ESC + "[" + code + "m";
	}

}
