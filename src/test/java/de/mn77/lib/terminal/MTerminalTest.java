package de.mn77.lib.terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

class MTerminalTest {

	private static final String	E		= "\u001b";
	private static final String	LEFT	= E + "[D", RIGHT = E + "[C", UP = E + "[A", DOWN = E + "[B";
	private static final String	HOME	= E + "[H", END = E + "[F", DEL = E + "[3~", BS = "\u007f";

	/** Gives one key (a char or a whole escape sequence) per read, as a terminal does. */
	private static final class Keys extends Reader {

		private final String[]	keys;
		private int				key	= 0, pos = 0;

		Keys(final String... keys) {
			this.keys = keys;
		}

		@Override
		public int read(final char[] buf, final int off, final int len) {
			if(this.key == this.keys.length) return -1;
			final String k = this.keys[this.key];
			final int n = Math.min(len, k.length() - this.pos);
			k.getChars(this.pos, this.pos + n, buf, off);
			this.pos += n;
			if(this.pos == k.length()) {
				this.key++;
				this.pos = 0;
			}
			return n;
		}

		@Override
		public void close() {}
	}

	private static void set(final MTerminal t, final String field, final Object value) throws Exception {
		final Field f = MTerminal.class.getDeclaredField(field);
		f.setAccessible(true);
		f.set(t, value == null ? f.getType().getEnumConstants()[1] : value); // null: MODE.RAW
	}

	@Test
	void rawEditingAndHistory() throws Exception {
		final String os = System.getProperty("os.name");
		System.setProperty("os.name", "none"); // no stty on a real terminal
		final MTerminal t;
		try {
			t = new MTerminal();
		}
		finally {
			System.setProperty("os.name", os);
		}
		final StringWriter screen = new StringWriter();
		set(t, "out", new PrintWriter(screen));
		set(t, "currentMode", null);
		set(t, "input", new Keys("1", "+", "5", LEFT, LEFT, BS, "2", "*", END, "0", HOME, RIGHT, RIGHT, DEL, "\r",
			"a", "b", "c", "\r", "x", "y", LEFT, UP, UP, UP, DOWN, "\r", "z", "\u0004"));

		assertEquals("2*50", t.readln());
		assertEquals("abc", t.readln());
		screen.getBuffer().setLength(0);
		assertEquals("abc", t.readln());
		// Up from the middle of "xy" goes back to the prompt only, then the oldest line stays
		assertEquals("xy" + E + "[1D" + E + "[1D" + E + "[Kabc" + E + "[3D" + E + "[K2*50" + E + "[4D" + E + "[K2*50" + E + "[4D" + E
			+ "[Kabc", screen.toString());
		assertNull(t.readln()); // Ctrl+D
		assertNull(t.readln()); // end of input
	}
}
