package de.mn77.lib.terminal;

/**
 * Text colours of an ANSI terminal; color is the escape sequence (SGR) that sets it.
 */
public enum COLOR_FG {

	DEFAULT(39),
	RED(31),
	GREEN(32),
	YELLOW(33),
	DARKGRAY(90),
	LIGHTBLUE(94),
	LIGHTMAGENTA(95),
	WHITE(97);


	public final String color;


	COLOR_FG(final int code) {
		this.color = CSI.ESC + "[" + code + "m";
	}

}
