package org.dortedor.tools;

import de.mn77.base.error.Err;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.ExecError;
import org.dortedor.object.atom.Bool;
import org.dortedor.object.atom.Char;
import org.dortedor.object.atom.Dec;
import org.dortedor.object.atom.I_Atomic;
import org.dortedor.object.atom.I_AtomicValue;
import org.dortedor.object.atom.Int;
import org.dortedor.object.atom.JMo_Byte;
import org.dortedor.object.atom.JMo_Float;
import org.dortedor.object.atom.JMo_Long;
import org.dortedor.object.atom.JMo_Short;
import org.dortedor.object.atom.Str;

/**
 * Converts one atomic value into another kind of atom.
 */
public class Lib_AtomConv {

	/**
	 * Numbers are narrowed like Java casts (decimals lose their fraction, too large values wrap).
	 * Bool counts as 1 or 0, a Char as its UTF-16 code; a Str must hold the text of the target.
	 */
	public static I_AtomicValue convert(final CallRuntime cr, final ATOMIC from, final ATOMIC to, final I_Atomic obj, final Object value) {
		// The same kind gives back the given object itself, cast to I_AtomicValue, without
		// building a new atom.
		if(from == to)
			return (I_AtomicValue)obj;

		switch(to) {
			case STR:
				// Any source kind becomes text through toString of the raw Java value, so this
				// branch never raises an error.
				return new Str(value.toString());
			case CHAR:
				return new Char(Lib_AtomConv.toChar(cr, from, value));
			case BOOL:
				return Bool.getObject(Lib_AtomConv.toBool(cr, from, value));
			case BYTE:
				// Every integer target goes through toLong and then a narrowing cast, e.g. an Int
				// 300 gives the long 300 and then the byte 44.
				return new JMo_Byte((byte)Lib_AtomConv.toLong(cr, from, value));
			case SHORT:
				return new JMo_Short((short)Lib_AtomConv.toLong(cr, from, value));
			case INT:
				return new Int((int)Lib_AtomConv.toLong(cr, from, value));
			case LONG:
				return new JMo_Long(Lib_AtomConv.toLong(cr, from, value));
			case FLOAT:
				return new JMo_Float((float)Lib_AtomConv.toDouble(cr, from, value));
			case DEC:
				return new Dec(Lib_AtomConv.toDouble(cr, from, value));
			default:
				throw Err.impossible(to);
		}
	}

	/**
	 * Converts the value to the atom of the given class, e.g. a limited Dec back to the class of
	 * the receiver.
	 */
	public static I_AtomicValue convert(final CallRuntime cr, final Class<?> to, final I_AtomicValue value) {
		return value.convertTo(cr, Lib_AtomConv.getAtomic(to));
	}

	/**
	 * The classes are compared with ==, so a subclass of an atom class is not matched and ends in
	 * Err.invalid.
	 */
	private static ATOMIC getAtomic(final Class<?> c) {
		if(c == Bool.class) return ATOMIC.BOOL;
		if(c == JMo_Byte.class) return ATOMIC.BYTE;
		if(c == JMo_Short.class) return ATOMIC.SHORT;
		if(c == Int.class) return ATOMIC.INT;
		if(c == JMo_Long.class) return ATOMIC.LONG;
		if(c == JMo_Float.class) return ATOMIC.FLOAT;
		if(c == Dec.class) return ATOMIC.DEC;
		if(c == Char.class) return ATOMIC.CHAR;
		if(c == Str.class) return ATOMIC.STR;
		throw Err.invalid(c);
	}


	private static long toLong(final CallRuntime cr, final ATOMIC from, final Object value) {
		switch(from) {
			case BOOL:
				return (Boolean)value ? 1 : 0;
			case CHAR:
				return (Character)value;
			case STR:
				// The text is trimmed first, so " 42 " gives 42; "3.7" fails parseLong and goes
				// through parseDouble to give 3.
				final String s = ((String)value).trim();
				try {
					return Long.parseLong(s);
				}
				catch(final NumberFormatException e) {
					// A decimal text is accepted as well and loses its fraction.
					return (long)Lib_AtomConv.parseDouble(cr, s);
				}
			default:
				// Every other kind is cast to Number, e.g. a decimal drops its fraction through
				// longValue.
				return ((Number)value).longValue();
		}
	}

	private static double toDouble(final CallRuntime cr, final ATOMIC from, final Object value) {
		switch(from) {
			case BOOL:
				return (Boolean)value ? 1 : 0;
			case CHAR:
				return (Character)value;
			case STR:
				return Lib_AtomConv.parseDouble(cr, ((String)value).trim());
			default:
				return ((Number)value).doubleValue();
		}
	}

	private static double parseDouble(final CallRuntime cr, final String s) {
		try {
			return Double.parseDouble(s);
		}
		catch(final NumberFormatException e) {
			// The NumberFormatException is turned into a script-level ExecError that quotes the
			// trimmed text.
			throw new ExecError(cr, "Invalid number", "Can't convert to a number: \"" + s + "\"");
		}
	}

	private static char toChar(final CallRuntime cr, final ATOMIC from, final Object value) {
		switch(from) {
			case STR:
				final String s = (String)value;
				// This text is not trimmed, unlike the other readers, so " a" or "" is rejected.
				if(s.length() != 1)
					throw new ExecError(cr, "Invalid length", "Only a text of exactly one char can become a Char, got: \"" + s + "\"");
				return s.charAt(0);
			case BOOL:
				throw new ExecError(cr, "Invalid conversion", "A Bool can't become a Char");
			default:
				// A number is read with intValue and then cast, e.g. 65 gives 'A'; 65601 wraps to
				// 65 and also gives 'A'.
				return (char)((Number)value).intValue();
		}
	}

	private static boolean toBool(final CallRuntime cr, final ATOMIC from, final Object value) {
		switch(from) {
			case STR:
				final String s = ((String)value).trim();
				// Trimmed and case-insensitive, so " TRUE " gives true; any other text raises an
				// error.
				if(s.equalsIgnoreCase("true"))
					return true;
				if(s.equalsIgnoreCase("false"))
					return false;
				throw new ExecError(cr, "Invalid conversion", "Only \"true\" or \"false\" can become a Bool, got: \"" + s + "\"");
			case CHAR:
				return (Character)value != 0;
			default:
				// Numbers are compared as doubles, so 0.5 counts as true.
				return ((Number)value).doubleValue() != 0;
		}
	}

}
