package de.mn77.base.data;

import de.mn77.base.data.struct.I_Sequence;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.data.type.datetime.I_Date;
import de.mn77.base.error.Err;

import java.util.Random;

public class Lib_Random {

	private static final Random rnd = new Random();


	public static boolean getBool() {
		return rnd.nextBoolean();
	}

	public static boolean[] getBoolArray(final int length) {
		Err.ifToSmall(0, length);
		final boolean[] result = new boolean[length];
		for(int i = 0; i < length; i++)
			result[i] = rnd.nextBoolean();
		return result;
	}

	/**
	 * Gibt ein boolscheiches Array passender Laenge mit der angegenen Anzahl "true" zureuck. Die Positionen sind im Array zufaellig verteilt.
	 */
	public static boolean[] getBoolArray(final int length, final int amountOfTrues) {
		Err.ifToSmall(0, length);
		// amountOfTrues may not exceed length, or the loop below could never find a free slot.
		Err.ifToBig(length, amountOfTrues);
		final boolean[] result = new boolean[length];
		int trues = 0;
		// Draws random positions and ignores those already true until enough are set.
		while(trues < amountOfTrues) {
			final int pos = getInt(0, length - 1);
			if(result[pos] == false) {
				result[pos] = true;
				trues++;
			}
		}
		return result;
	}

	/**
	 * @return an array of the given length filled with random bytes.
	 */
	public static byte[] getByteArray(final int length) {
		Err.ifToSmall(0, length);
		final byte[] result = new byte[length];
		rnd.nextBytes(result);
		return result;
	}

	public static I_Date getDate(final I_Date from, final I_Date to) {
		Err.ifNull(from, to);
		final int diff = from.diffDays(to);
		Err.ifToSmall(1, diff);
		// getInt includes both ends, so the offset is 0 to diff days.
		return from.getAddDays(getInt(0, diff));
	}

	// --- --- --- BASE --- --- ---

	public static double getDouble(final double min, final double max) {
		Err.ifToSmall(min, max);
		if(min == max) return min;
		double result = 0;
		// Takes an integer from floor(min) to roundUp(max) - 1, adds a fraction in [0, 1) and
		// retries when outside [min, max]. Example: 1.5 to 3.2 tries 1 to 3 plus a fraction,
		// -2.7 to -2.1 tries -3 plus a fraction.
		do result = (getInt((int)Math.floor(min), Lib_Math.roundUp(max) - 1) + rnd.nextDouble()); while(result < min || result > max);
		return result;
	}

	public static int getInt() {
		return rnd.nextInt();
	}

	public static int getInt(final int max) {
		return getInt(0, max);
	}

	public static int getInt(final int min, final int max) {
		Err.ifToSmall(min, max);
		if(min == max) return min;
		// Both min and max can be returned.
		return min + rnd.nextInt(max - min + 1);
	}

	/**
	 * @return an array of the given length, filled with random values from min to max.
	 */
	public static int[] getIntArray(final int length, final int min, final int max) {
		Err.ifToSmall(0, length);
		final int[] result = new int[length];
		for(int p = 0; p < length; p++)
			result[p] = getInt(min, max);
		return result;
	}

	/**
	 * @return an unordered array of all values from 'from' to 'to', so that each value occurs exactly once.
	 */
	public static int[] getIntArraySet(final int from, final int to) {
		if(to == from) return new int[]{from};
		// 'to' one below 'from' gives the empty set, e.g. for shuffling an empty string.
		Err.ifToSmall(from - 1, to);
		final int[] result = new int[to - from + 1];
		final boolean[] used = new boolean[to - from + 1];
		// Each value goes to a random free slot, so the result holds every value from 'from' to
		// 'to' exactly once.
		for(int z = from; z <= to; z++) {
			boolean ok = false;
			do {
				final int pos = getInt(0, result.length - 1);
				if(used[pos] == false) {
					result[pos] = z;
					used[pos] = true;
					ok = true;
				}
			}
			while(!ok);
		}
		return result;
	}


	/**
	 * Gibt pool[Nummer]-Objekte nach Zufall in einer neuen MList zureuck. Die Nummern beginnen bei 1!
	 * @param pool MList with all objects.
	 * @param count Number of desired objects.
	 * @param doubles May an object also occur more than once?
	 * @return the selected objects.
	 */
	public static <T> I_Sequence<T> getSelection(final I_Sequence<T> pool, final int count, final boolean doubles) {
		if(!doubles)
			Err.ifToBig(pool.size(), count);

		I_List<T> result = new MList<T>();

		if(doubles) {
			final I_List<Integer> pointers = new MList<Integer>();

			for(int nr = 1; nr <= count; nr++)
				pointers.add(getInt(1, pool.size()));

			for(final Integer i : pointers)
				result.add(pool.get(i));
		}
		else {
			// Mark randomly chosen positions, then collect them in pool order
			boolean[] used = new boolean[pool.size()];
			int curLen = 0;
			while(curLen < count) {
				final int rnd = getInt(0, pool.size() - 1);
				if(used[rnd] == false) {
					used[rnd] = true;
					curLen++;
				}
			}

			// Picks come out in pool order, not draw order; used is 0-based while pool.get is
			// 1-based.
			for(int i = 1; i <= pool.size(); i++) {
				if(used[i - 1]) {
					final T obj = pool.get(i);
					result.add(obj);
				}
			}
		}

		return result;
	}


	public static String getString(final int length, final boolean upperAndLowerCase, final boolean numbers) {
		// Lowercase letters are always included; the flag adds only uppercase.
		return getString(length, true, upperAndLowerCase, numbers, null);
	}


	public static String getString(final int length, final boolean lowercase, final boolean uppercase, final boolean numbers, final String specialChars) {
		String pool = "";
		if(lowercase) pool += "abcdefghijklmnopqrstuvwxyz".toLowerCase();
		if(uppercase) pool += "abcdefghijklmnopqrstuvwxyz".toUpperCase();
		if(numbers) pool += "0123456789";
		if(specialChars != null) pool += specialChars;

		final StringBuffer sb = new StringBuffer();
		for(int i = 0; i < length; i++)
			sb.append(pool.charAt(getInt(0, pool.length() - 1)));
		return sb.toString();
	}

	public static I_List<String> getStringList(final int count, final int minStringLength, final int maxStringLength, final boolean upAndDownCase, final boolean numbers) {
		final I_List<String> result = new MList<String>();

		for(int i = 1; i <= count; i++) {
			final int curLen = getInt(minStringLength, maxStringLength);
			final String s = getString(curLen, upAndDownCase, numbers);
			result.add(s);
		}

		return result;
	}

	public static String getStringNumbers(final int length) {
		return getString(length, false, false, true, null);
	}

	public static String shuffleChars(final String s) {
		final int len = s.length();
		// Wir erzeugen ein Array,
		// das die Zahlen von 0 bis Ende enthaelt
		// und genau einmal vorkommt, also
		// ein Zahlen-Puzzle.
		final int[] rnd = getIntArraySet(0, len - 1);

		final char[] ca = new char[len];
		for(int i = 0; i < len; i++)
			ca[i] = s.charAt(rnd[i]);
		return new String(ca);
	}
}
