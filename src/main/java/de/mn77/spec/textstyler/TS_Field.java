/*
 * Lays out one tab field of a line. Texts are queued as left, centered or right parts, with fill
 * characters between them. needed() computes the minimum width and caches it, and get(width) joins
 * the parts and pads the gaps to exactly that width. Call needed() before get(), because get()
 * checks against the cached value.
 */
package de.mn77.spec.textstyler;

import de.mn77.base.data.Lib_Math;
import de.mn77.base.data.Lib_String;
import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.error.Err;

public class TS_Field {

	private final I_List<Group2<TS_CONSTANTS, String>> content;
	private int buffer_needed;

	public TS_Field() {
		this.content = new MList<>();
	}

	public void left(final String text) {
		this.content.add(new Group2<>(TS_CONSTANTS.LEFT, text));
	}

	public void center(final String text) {
		this.content.add(new Group2<>(TS_CONSTANTS.CENTER, text));
	}

	public void right(final String text) {
		this.content.add(new Group2<>(TS_CONSTANTS.RIGHT, text));
	}

	public void fill(final char c) {
		this.content.add(new Group2<>(TS_CONSTANTS.FILL, "" + c));
	}

	/**
	 * Each alignment group sums its text lengths plus one separator per extra text, so left "ab"
	 * then left "cd" counts 5, like "ab cd".
	 */
	public int needed() {
		int l = 0;
		int m = 0;
		int r = 0;
		for(final Group2<TS_CONSTANTS, String> g : this.content) {
			if(g.o1 == TS_CONSTANTS.LEFT) {
				if(l > 0)
					l++;
				l += g.o2.length();
			}
			if(g.o1 == TS_CONSTANTS.CENTER) {
				if(m > 0)
					m++;
				m += g.o2.length();
			}
			if(g.o1 == TS_CONSTANTS.RIGHT) {
				if(r > 0)
					r++;
				r += g.o2.length();
			}
		}

		// With a center text, both sides reserve the wider outer width so the center stays
		// centered: l=3, m=4, r=1 gives 3+1+4+1+3=12. Without one, a single gap is added only when
		// left text exists.
		int outside = Lib_Math.max(l, r);
		int flm = m > 0 ? 1 : 0;
		int fmr = l > 0 || m > 0 ? 1 : 0;
		int needs = m > 0 ? outside + flm + m + fmr + outside : l + flm + m + fmr + r;
		this.buffer_needed = needs;
		return needs;
	}

	/**
	 * Der Aufrufer soll sicherstellen, dass needed abgearbeitet wurde!
	 * wantedWidth muss wenigstens so gross sein, wie needed() ergeben hat!
	 */
	public String get(final int wantedWidth) {
		// Checks the width against the value cached by the last needed() call; that value stays 0
		// if needed() never ran.
		Err.ifToSmall(this.buffer_needed, wantedWidth);
		String l = "";
		String m = "";
		String r = "";
		int lz = 0;
		int mz = 0;
		int rz = 0;
		char cur_fill = ' ';
		char fill_right = ' ';
		char fill_left = ' ';
		for(final Group2<TS_CONSTANTS, String> g : this.content) {
			if(g.o1 == TS_CONSTANTS.LEFT) {
				// Parts must come in the order left, center, right, though a right text may follow
				// anything.
				if(mz > 0 || rz > 0)
					Err.invalid("Left after Center or Right");
				if(lz > 0)
					l += cur_fill;
				l += g.o2;
				lz++;
			}
			if(g.o1 == TS_CONSTANTS.CENTER) {
				if(rz > 0)
					Err.invalid("Center after Right");
				if(mz > 0)
					m += cur_fill;
				m += g.o2;
				mz++;
			}
			if(g.o1 == TS_CONSTANTS.RIGHT) {
				if(rz > 0)
					r += cur_fill;
				r += g.o2;
				rz++;
			}
			if(g.o1 == TS_CONSTANTS.FILL) {
				// A fill char sets the separator for later texts of the same kind. It also sets
				// the left gap fill if no center or right text came yet, and the right gap fill if
				// no right text came yet.
				cur_fill = g.o2.charAt(0);
				if(mz == 0 && rz == 0)
					fill_left = cur_fill;
				if(rz == 0)
					fill_right = cur_fill;
			}
		}

		if(mz == 0)
			fill_right = fill_left;

		int remL; // Länge der linken Leere
		int remR; // Länge der rechten Leere
		int rem; // Rest zum füllen

		// Wenn ein Zentriertext vorhanden, bleibt der immer an Ort und Stelle,
		// die linken und rechten Texte behalten nicht den gleichen Abstand.

		if(m.length() > 0) {
			final int outside = Math.max(l.length(), r.length());
			rem = wantedWidth - 2 * outside - m.length();
			remL = outside - l.length() + rem / 2;
			remR = outside - r.length() + rem / 2;
		}
		else {
			rem = wantedWidth - l.length() - r.length() - m.length();
			remL = rem / 2;
			remR = rem / 2;
		}

		// An odd remainder gives its extra char to the right gap: width 10 with "ab" and "c"
		// leaves 7, split into gaps of 3 and 4.
		if(!Lib_Math.isEven(rem))
			remR++;

		return l + Lib_String.sequence(fill_left, remL) + m + Lib_String.sequence(fill_right, remR) + r;
	}
}
