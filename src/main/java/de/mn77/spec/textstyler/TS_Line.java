package de.mn77.spec.textstyler;

import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.I_Sequence;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.data.struct.table.type.TypeTable2;
import de.mn77.base.error.Err;

/**
 * Collects a line's texts, fills and tab stops in order; tabs split it into fields that align
 * across lines.
 */
public class TS_Line {

	private final TextStyler						td;
	private final TypeTable2<TS_CONSTANTS, String>	content;
	private I_List<TS_Field>						puffer_bereiche;
	private int										nextTab	= 1;


	public TS_Line(final TextStyler tb) {
		this.td = tb;
		this.content = new TypeTable2<>(TS_CONSTANTS.class, String.class);
	}

	public TS_Line l(final String text) {
		Err.ifNull(text);
		this.content.add(TS_CONSTANTS.LEFT, text);
		return this;
	}

	public TS_Line r(final String text) {
		Err.ifNull(text);
		this.content.add(TS_CONSTANTS.RIGHT, text);
		return this;
	}

	public TS_Line c(final String text) {
		Err.ifNull(text);
		this.content.add(TS_CONSTANTS.CENTER, text);
		return this;
	}

	public TS_Line tc(final char c) {
		this.content.add(TS_CONSTANTS.FILL, "" + c);
		return this;
	}

	/**
	 * Legt eine automatische TAB-Position an.
	 *
	 * @param nr
	 *            (optional) Falls gesetzt, wird die TabPos darauf gesetzt und der nächste Auto-Tab wird NACH diesem gesetzt.
	 * @return this
	 */
	public TS_Line t(final int... nr) {
		// At most one tab number; an explicit number may not go below the next automatic one, so
		// tabs only move forward.
		Err.ifOutOfBounds(0.0, 1.0, nr.length);
		final int tab = nr.length == 1 ? nr[0] : this.nextTab;
		Err.ifToSmall(this.nextTab, tab);
		this.nextTab = tab + 1;
		// Stored as text; gBedarf parses it back.
		this.content.add(TS_CONSTANTS.TAB, "" + tab);
		return this;
	}

	/**
	 * r()tl() in einem
	 *
	 * @param delimiter
	 *            Trennzeichen, mind. 1x im Text
	 * @param nr
	 *            (optional) Erste Nummer für das t(nr). Hinteres Element wird "von rechts" auf der gleichen Position gesetzt.
	 */
	public TS_Line rtl(final String text, final char delimiter, final int... nr) {
		Err.ifNull(text);
		if(text.indexOf(delimiter) == -1)
			Err.invalid("Text contains no delimiter. But it is needed!");

		// The delimiter stays at the start of the left part, so "12.50" with '.' becomes r("12"),
		// tab, l(".50") and aligns on the delimiter.
		final String r = text.substring(0, text.indexOf(delimiter));
		final String l = text.substring(text.indexOf(delimiter), text.length());
		this.r(r);
		this.t(nr);
		this.l(l);
		return this;
	}

	public TextStyler gDesigner() {
		return this.td;
	}

	/**
	 * Rebuilds the fields from content, and get() relies on this having run. Entry 1 is always the
	 * field before the first tab.
	 */
	public I_Sequence<Integer> gBedarf() {
		this.puffer_bereiche = new MList<>();
		TS_Field akt_bereich = new TS_Field();
		this.puffer_bereiche.add(akt_bereich);
		int naechste_flucht = 1;

		for(final Group2<TS_CONSTANTS, String> g : this.content) {
			if(g.o1 == TS_CONSTANTS.LEFT)
				akt_bereich.left(g.o2);
			if(g.o1 == TS_CONSTANTS.CENTER)
				akt_bereich.center(g.o2);
			if(g.o1 == TS_CONSTANTS.RIGHT)
				akt_bereich.right(g.o2);
			if(g.o1 == TS_CONSTANTS.FILL)
				akt_bereich.fill(g.o2.charAt(0));
			if(g.o1 == TS_CONSTANTS.TAB) {
				final int fluchtnr = Integer.parseInt(g.o2);

				// Wenn die Flucht übersprungen wurde, muss eine Null-Breite Position dafür ein.
				// somit wird die Spalte nochmal geteilt. Manche dürfte wieder in die Spalte davor zurückfallen.
				// Der Inhalt ist aber ab jetzt immer schon rechtsbündig, das entspricht eher der Erwartung des Designers.

				for(; naechste_flucht < fluchtnr; naechste_flucht++)
					this.puffer_bereiche.add(null);
				// Tab n starts the field at position n+1; a first t(3) yields field, null, null,
				// field.
				this.puffer_bereiche.add(akt_bereich = new TS_Field());
				naechste_flucht++;
			}
		}

		final I_List<Integer> c = new MList<>();
		for(final TS_Field bereich : this.puffer_bereiche)
			c.add(bereich == null ? null : bereich.needed());
		return c;
	}

	public String get(final I_Sequence<Integer> breiten) {
		// The widths may cover more columns than this line has; the extra ones are appended as
		// null.
		Err.ifToSmall(this.puffer_bereiche.size(), breiten.size());
		while(this.puffer_bereiche.size() < breiten.size())
			this.puffer_bereiche.add(null);

		// Die Streng-Bereiche mit Null-Breiten (die nur eine Schaltfunktion hatten) werden auf 0 asugeblendet.
		// Ihr Stringe wird ja eh nicht genutzt.
		final I_List<Integer> breiten2 = new MList<>();
		// Position 1 is never null, so every null's width can be folded into a field before it.
		int letzter = 1;
		for(int bnr = 1; bnr <= this.puffer_bereiche.size(); bnr++)
			if(this.puffer_bereiche.get(bnr) == null) {
				// A null column's width joins the last real field and the column itself gets 0,
				// keeping positions aligned with breiten.
				breiten2.set(letzter, breiten2.get(letzter) + breiten.get(bnr));
				breiten2.add(0);
			}
			else {
				breiten2.add(breiten.get(bnr));
				letzter = bnr;
			}

		final StringBuilder sb = new StringBuilder();
		for(int bnr = 1; bnr <= this.puffer_bereiche.size(); bnr++) {
			final TS_Field bereich = this.puffer_bereiche.get(bnr);
			if(bereich != null)
				sb.append(bereich.get(breiten2.get(bnr)));
		}
		return sb.toString();
	}
}
