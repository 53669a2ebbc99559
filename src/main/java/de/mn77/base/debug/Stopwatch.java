package de.mn77.base.debug;

import de.mn77.base.data.Lib_Math;
import de.mn77.base.data.type.datetime.MTime;
import de.mn77.base.sys.MOut;

/**
 * This is a stopwatch, you can measure time in various units. You can view the time since the start of the watch, or the interval.
 * A lap starts when the watch was created or last printed.
 */
public class Stopwatch {

	/**
	 * Fixed at construction; total times are always measured from here.
	 */
	private final        long  start;
	/** Transient value for lap time. */
	private              Long  diff;


	public Stopwatch() {
		this.start = System.currentTimeMillis();
		// The lap starts equal to the start, so before the first print the lap time and the total
		// time agree.
		this.diff = this.start;    // Uhrzeit ohne Differenz
	}


	// - Zeit-Zugriffe -----------------------------------------------------------

	/** @return elapsed time since creation in milliseconds */
	public long getMillisec() {
		return System.currentTimeMillis() - this.start;
	}

	/** @return elapsed time since creation in seconds */
	public double getSeconds() {
		// Dividing by 1000.0 keeps the fraction, e.g. 1234 ms gives 1.234.
		return (System.currentTimeMillis() - this.start) / 1000.0;
	}

	/** @return lap time since creation or last print in milliseconds */
	public long getDiffMillisec() {
		return System.currentTimeMillis() - this.diff;
	}

	/** @return lap time since creation or last print in seconds */
	public double getDiffSeconds() {
		return (System.currentTimeMillis() - this.diff) / 1000.0;
	}

	public String gStringMillisec() { return this.getMillisec() + " ms"; }

	public String getStringSeconds() { return Lib_Math.roundToString(this.getSeconds(), 1) + " Sec"; }

	public String getStringHHMMSS() { return new MTime(this.getMillisec()).toStringIT(); }


	// Interval-Zugriffe --------------------------------------------------

	public String getStringDiffMillisec() { return this.getDiffMillisec() + " ms"; }

	public String getStringDiffSeconds() { return Lib_Math.roundToString(this.getDiffSeconds(), 1) + " Sec"; }

	public String getStringDiffHHMMSS() { return new MTime(this.getDiffMillisec()).toStringIT() + " Min"; }


	// Ausgaben ------------------------------------------------------------

	public void print() {
		this.iPrint(null, false);
	}

	public void print(final String info) {
		this.iPrint(info, false);
	}

	public void printShort() {
		this.iPrint(null, true);
	}

	public void printShort(final String info) {
		this.iPrint(info, true);
	}

	private void iPrint(final String info, final boolean compact) {

		// From 120 s on, the clock format replaces seconds. Each getter reads the clock anew, so
		// figures in one line may differ by a few milliseconds.
		final String interv = (this.getDiffSeconds() >= 120) ? this.getStringDiffHHMMSS() : this.getStringDiffSeconds();
		final String total  = (this.getSeconds() >= 120) ? this.getStringHHMMSS() : this.getStringSeconds();

		final String iText = "Diff : " + interv + "   (" + this.getStringDiffMillisec() + ")";
		final String gText = "Total: " + total + "   (" + this.gStringMillisec() + ")";

		// In compact form a null info still leaves the leading colon.
		if(compact)
			MOut.debugVersetzt(2, ((info == null) ? "" : info) + ":  " + interv + " / " + total);
		else if(info == null)
			MOut.debugVersetzt(2, iText, gText);
		else
			MOut.debugVersetzt(2, info, iText, gText);

		// Only printing ends a lap; the getters never change diff. The time is read after the
		// output, so time spent printing counts toward the next lap.
		this.diff = System.currentTimeMillis();
	}

	@Override
	public String toString() {
		return "Duration: " + this.getStringSeconds() + "   (" + this.gStringMillisec() + ")";
	}
}
