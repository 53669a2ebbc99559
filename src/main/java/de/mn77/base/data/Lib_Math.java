package de.mn77.base.data;

import de.mn77.base.error.Err;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;

public class Lib_Math {

	/**
	 * Expects a set of elements of a class that implement Comparable
	 *
	 * @return the smallest value. If two elements are "equal" the first is preferred.
	 */
	public static <T extends Comparable<? super T>> T min(final T... numbers) {
		// The strict comparison keeps the first of equal elements.
		Err.ifToSmall(1.0, numbers.length);
		T result = numbers[0];
		for(final T num : numbers)
			if(num.compareTo(result) < 0) result = num;
		return result;
	}

	/**
	 * Expects a set of elements of a class that implement Comparable
	 *
	 * @return the biggest value. If two elements are "equal" the first is preferred.
	 */
	public static <T extends Comparable<? super T>> T max(final T... numbers) {
		Err.ifToSmall(1.0, numbers.length);
		T result = numbers[0];
		for(final T n : numbers)
			if(n.compareTo(result) > 0) result = n;
		return result;
	}

	/** @return the smallest value */
	public static <T extends Comparable<? super T>> T minNull(final T... numbers) {
		// Null elements are skipped; if all are null the result is null.
		Err.ifToSmall(1.0, numbers.length);
		T result = null;
		for(final T num : numbers) {
			if(num == null) continue;
			if(result == null)
				result = num;
			else if(num.compareTo(result) < 0) result = num;
		}
		return result;
	}

	/** @return the biggest value */
	public static <T extends Comparable<? super T>> T maxNull(final T... numbers) {
		Err.ifToSmall(1.0, numbers.length);
		T result = null;
		for(final T num : numbers) {
			if(num == null) continue;
			if(result == null)
				result = num;
			else if(num.compareTo(result) > 0) result = num;
		}
		return result;
	}

	/** Finds the value that has the greatest deviation to the average */
	@SuppressWarnings("unchecked")
	public static <T extends Number> T biggestDiffFromAvg(final T... numbers) {
		final double center = Lib_Math.average(numbers);
		T result = numbers[0];
		double resultDiff = 0;
		for(final T num : numbers) {
			// While the best deviation is still 0, every element takes over, so a value equal to
			// the average never stays the result once a later element follows.
			if(Lib_Math.absBetrag(center - num.doubleValue()) > resultDiff || resultDiff == 0) {
				resultDiff = Lib_Math.absBetrag(center - num.doubleValue());
				result = num;
			}
		}
		return result;
	}

	public static <T extends Number> double average(final T... numbers) {
		Err.ifToSmall(1.0, numbers.length);
		double result = 0;
		for(final T num : numbers)
			result += num.doubleValue() / numbers.length;
		return result;
	}

	public static String roundToString(final double value, final int decimals, final RoundingMode rm) {
		if(rm != null && rm == RoundingMode.HALF_UP) return roundToString(value, decimals);
		throw Err.todo();
	}

	public static String roundToString(double value, final int decimals) {
		// First rounds half-even to one extra decimal with rint, then half-up to the wanted
		// decimals. Example: (2.5, 0) uses pattern "0" and gives "3"; two decimals give pattern
		// "0.00".
		value = normalize(value, decimals + 1);
		final String pat = "0" + (decimals > 0 ? "." : "") + Lib_String.sequence('0', decimals);
		final DecimalFormat df = new DecimalFormat(pat);
		value = round(value, decimals);
		return df.format(value);
	}

	public static String roundToCurrency(double value) {
		value = normalize(value, 2);
		final NumberFormat nf = NumberFormat.getCurrencyInstance();
		value = round(value, 2);
		return nf.format(value);
	}

	public static String roundUpToString(final double value, final int decimals) {
		return roundToString(value, decimals, RoundingMode.UP);
	}

	/** Round to the next higher integer */
	public static int roundUp(final double value) {
		// The cast cuts toward zero, so -1.5 becomes -1, which is already the next higher integer.
		int result = (int)value;
		if(value > result) result++; // Achtung int stuerze ab!
		return result;
	}

	/**
	 * Round to the next higher value with the given number of decimal places.
	 * @param decimals - 0..N
	 */
	public static double roundUp(final double value, final int decimals) {
		Err.ifToSmall(0, decimals);
		final int factor = (int)Math.pow(10, decimals);
		// Example: (1.231, 2) gives factor 100, 123.1 cuts to 123, is raised to 124 and returns
		// 1.24.
		int result = (int)(value * factor);
		if(value * factor > result) result++;
		return (double)result / factor;
	}

	/** Round to the next lower integer */
	public static int roundDown(final double value) {
		// Cuts toward zero, so -1.5 gives -1, unlike getInt, which gives -2.
		return (int)value;
	}

	/** Mathematic rounding. Alternatively Java.Math.round() can be used. */
	public static double round(final double value, final int decimals) {
		// decimals is checked against 0 and 10.
		Err.ifOutOfBounds(0, 10, decimals);
		final double multi = (decimals == 0 ? 1 : power(10, decimals));
		// Math.round rounds halves toward positive infinity: 1.25 with one decimal becomes 12.5,
		// then 13, then 1.3; -1.25 gives -1.2.
		return Math.round(value * multi) / multi;
	}

	/** Mathematical rounding */
	public static int roundToInt(final double value) {
		return (int)round(value, 0);
	}

	/** Mathematical rounding */
	public static Integer roundToInteger(final Double value) {
		if(value == null) return null;
		return (int)round(value, 0);
	}

	/** Mathematical rounding */
	public static short roundToShort(final double value) {
		return (short)round(value, 0);
	}

	/** Mathematical rounding */
	public static Short roundToShort(final Double value) {
		if(value == null) return null;
		return (short)round(value, 0);
	}

	public static int bitsNeeded(final long value) {
		Err.ifToSmall(0, value);
		int result = 0;
		long curBit = 0;
		// Counts doublings until curBit exceeds value: 0 and 1 give 1, 2 gives 2, 5 gives 3.
		// Compared unsigned, so 2^63 after the last doubling still exceeds every value.
		while(Long.compareUnsigned(value, curBit) >= 0) {
			if(curBit == 0) curBit = 1;
			curBit = curBit * 2;
			result++;
		}
		return result;
	}

	public static int bitSet(final int value, final int bits) {
		return (value | bits);
	}

	public static int bitRemove(final int value, final int bits) {
		// Setting then toggling the bits clears them: 0b1010 without 0b0011 is 0b1011 ^ 0b0011 =
		// 0b1000.
		return ((value | bits) ^ bits);
	}

	public static boolean bitIsSet(final int value, final int bits) {
		if(((value & bits) == bits)) return true;
		return false;
	}

	public static double normalize(final double value, final int decimals) {
		final double m = Math.pow(10, decimals);
		return Math.rint(value * m) / m;
	}

	/**
	 * Limits a value to a minimum and maximum.
	 * .
	 * .numeric.limit(200, 500, 700); 500
	 * .numeric.limit(200, 500, 100); 200
	 * .numeric.limit(500, 200, 300); Error, since minimum is higher than maximum!
	 */
	public static Number limit(final Number min, final Number max, final Number value) {
		Err.ifToSmall(min.doubleValue(), max.doubleValue());
		return (value.doubleValue() < min.doubleValue() ? min : (value.doubleValue() > max.doubleValue() ? max : value));
	}

	/** (base)exp */
	public static double power(final double base, final double exponent) {
		return Math.pow(base, exponent);
	}

	public static boolean isEven(final long value) {
		if(value % 2 == 0) return true;
		return false;
	}

	/**
	 * The value is reduced by a percentage.
	 * @param value - > 0
	 * @param percent - >= 0 und <= 100
	 */
	public static double subPercent(final double value, final double percent) {
		Err.ifOutOfBounds(0, 100, percent);
		// Example: 200 less 15 percent is 170.
		return value * ((100.0 - percent) / 100.0);
	}

	public static double diffPercent(final double lower, final double upper) {
		// lower is the base in both directions: (50, 75) gives 50; (100, 80) gives -20.
		if(lower < upper) return (upper / lower * 100.0) - 100.0;
		if(upper < lower) return -(100.0 - (upper / lower * 100.0));
		return 0;
	}

	public static int abs(final int value) {
		return Math.abs(value);
	}

	public static long abs(final long value) {
		return Math.abs(value);
	}

	public static float abs(final float value) {
		return Math.abs(value);
	}

	public static double absBetrag(final double value) {
		return Math.abs(value);
	}

	public static int absBetrag(final int value) {
		return Math.abs(value);
	}

	public static int checksum(long l) {
		l = Math.abs(l);
		int sum = 0;
		for(final char c : String.valueOf(l).toCharArray())
			sum += c - 48;
		return sum;
	}

	/** ln => e = Math.E */
	public static double logX(final double base, final double value) {
		return Math.log(value) / Math.log(base);
	}

	/** Ganzzahliger Anteil */
	public static int getInt(final double d) {
		return (int) Math.floor(d);
	}

	/** Kommastellen */
	public static double getFraction(final double value) {
		// Cuts toward zero, so -1.5 gives -0.5.
		return value - (int)value;
	}

	/** Ueber Integer damit es auch mit null funktioniert */
	public static Integer minus(final Integer minuend, final Integer subtrahend) {
		if(minuend == null) return null;
		if(subtrahend == null) return minuend;
		return minuend - subtrahend;
	}

	/** @return true if min <= value <= max */
	public static boolean isBetween(final int value, final int min, final int max) {
		if(value >= min && value <= max) return true;
		return false;
	}

	/** Returns the sum of the values */
	public static int sum(final int... values) {
		int result = 0;
		for(final int val : values)
			result += val;
		return result;
	}

	/** Finds out how many different numbers exist in the input */
	public static int differentNumbers(final int... values) {
		// Sorts the caller's array in place.
		Arrays.sort(values);
		int count = 0;
		int base = 0;
		for(final int value : values)
			if(count == 0 || value != base) {
				count++;
				base = value;
			}
		return count;
	}
}
