/*
 * Collects lines and renders them as a table of aligned tab fields. get() asks every line for its
 * per-field widths and pads all lists to the same field count. It then spreads each field's width
 * over the empty slots after it, takes each column's maximum and renders every line with those
 * widths, optionally inside a frame.
 */
package de.mn77.spec.textstyler;

import de.mn77.base.data.Lib_Math;
import de.mn77.base.data.Lib_String;
import de.mn77.base.data.struct.I_Sequence;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.data.struct.potlist.I_PotList;
import de.mn77.base.data.struct.potlist.PotList;

public class TextStyler implements I_TextStyler {

	private final I_List<TS_Line>	lines;
	private boolean					border	= false;

	public TextStyler() {
		this.lines = new MList<>();
	}

	@Override
	public TS_Line newLine() {
		final TS_Line line = new TS_Line(this);
		this.lines.add(line);
		return line;
	}

	@Override
	public void addBorder() {
		this.border = true;
	}

	@Override
	public String get() {
		final I_PotList<Integer> requirements = new PotList<>(); // Holt den Bedarf ab.
		int maxRanges = 0;
		for(final TS_Line line : this.lines) {
			final I_Sequence<Integer> lineRequire = line.gBedarf();
			requirements.addRow(lineRequire);
			maxRanges = Lib_Math.max(maxRanges, lineRequire.size());
		}

		// Bedarfe aufbereiten
		final I_List<Integer> widthList = new MList<>();
		for(int i = 1; i <= maxRanges; i++)
			widthList.add(0);

		// Normalize requires
		for(final I_Sequence<Integer> requireLine : requirements)
			while(requireLine.size() < maxRanges)
				((I_List<Integer>)requireLine).add(null);

		// Aufteilen des Bedarfs auf Null_Bereiche
		for(final I_Sequence<Integer> lineRequires : requirements) {
			// last holds the latest non-null position and nulling counts the null slots after it;
			// positions count from 1.
			int last = 1;
			int nulling = 0;
			for(int nr = 1; nr <= lineRequires.size(); nr++) {
				if(lineRequires.get(nr) == null)
					nulling++;
				if(lineRequires.get(nr) != null || nr == lineRequires.size()) {
					// Aufteilen
					if(nulling > 0) {
						final int value = lineRequires.get(last);
						// The width is split evenly, rounded up, over the field and its null
						// slots, so [10, null, null, 4] becomes [4, 4, 4, 4]. A trailing run is
						// split once the end is reached.
						final int part = Lib_Math.roundUp(value / (nulling + 1.0));
						for(int nr2 = last; nr2 <= last + nulling; nr2++)
							((I_List<Integer>)lineRequires).set(nr2, part);
						nulling = 0;
					}
					last = nr;
				}
			}
		}

		// Maximum-Breite pro Bereich ermitteln
		for(final I_Sequence<Integer> lineRequires : requirements)
			for(int i = 1; i <= lineRequires.size(); i++)
				widthList.set(i, Lib_Math.max(widthList.get(i), lineRequires.get(i)));

		int widthOverAll = 0;
		for(final Integer width : widthList)
			widthOverAll += width;

		final StringBuilder result = new StringBuilder();

		// The frame is two chars wider than the summed widths, to cover the "| " and " |" added
		// around each line.
		if(this.border)
			result.append("/" + Lib_String.sequence('¯', widthOverAll + 2) + "\\\n");

		for(int pos = 1; pos <= this.lines.size(); pos++) {
			if(pos > 1)
				result.append('\n');
			final TS_Line line = this.lines.get(pos);
			result.append(this.border ? "| " + line.get(widthList) + " |" : line.get(widthList));
		}

		if(this.border)
			result.append("\n\\" + Lib_String.sequence('_', widthOverAll + 2) + "/\n");
		return result.toString();
	}

	@Override
	public String toString() {
		return this.get();
	}
}
