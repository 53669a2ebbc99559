/*
 * Reads Java values out of script objects for built-in methods. Each getter first calls getValue
 * to unwrap a variable. It then tests the kind of atom with instanceof in a fixed order and reads
 * the matching Java value. A kind it does not accept goes to iError, which builds a CodeError
 * naming the expected and the actual type. The int and byte getters narrow the result of
 * getLongValue.
 */
package org.dortedor.tools;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.CodeError;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.A_Number;
import org.dortedor.object.atom.Bool;
import org.dortedor.object.atom.Char;
import org.dortedor.object.atom.Nil;
import org.dortedor.object.atom.Str;
import org.dortedor.object.passthrough.Var;
import org.dortedor.object.pseudo.VarLet;

/**
 * Reads Java values from script objects. A wrong type raises a CodeError.
 */
public class Lib_Convert {

	/**
	 * The value behind a variable reference; other objects unchanged.
	 */
	public static I_Object getValue(final CallRuntime cr, final I_Object o) {
		// A VarLet is unwrapped through its Var. Only one level is removed: if the stored value is
		// itself a Var, it is returned as it is.
		if(o instanceof VarLet) return ((VarLet)o).getVar().get(cr);
		if(o instanceof Var) return ((Var)o).get(cr);
		return o;
	}

	/**
	 * Truth of an atom: a Bool its value, nil false, a number true if not 0, a Str true if not
	 * empty, a Char true if not the zero char.
	 */
	public static boolean getBoolValue(final CallRuntime cr, final I_Object o) {
		final I_Object v = Lib_Convert.getValue(cr, o);
		if(v instanceof Bool) return ((Bool)v).getValue();
		if(v instanceof Nil) return false;
		// Numbers are compared as doubles, so 0.1 counts as true.
		if(v instanceof A_Number) return ((Number)((A_Number)v).getValue()).doubleValue() != 0;
		if(v instanceof Str) return ((Str)v).getValue().length() > 0;
		if(v instanceof Char) return ((Char)v).getValue() != 0;
		throw Lib_Convert.iError(cr, v, "Bool");
	}

	public static String getStringValue(final CallRuntime cr, final I_Object o) {
		final I_Object v = Lib_Convert.getValue(cr, o);
		if(v instanceof Str) return ((Str)v).getValue();
		if(v instanceof Char) return "" + ((Char)v).getValue();
		// Every other object falls back to toString, so this getter raises no type error.
		return v.toString();
	}

	public static char getCharValue(final CallRuntime cr, final I_Object o) {
		final I_Object v = Lib_Convert.getValue(cr, o);
		if(v instanceof Char) return ((Char)v).getValue();
		// A Str counts only with exactly one char; a longer or empty Str goes on to the number
		// test and then to the error.
		if(v instanceof Str && ((Str)v).getValue().length() == 1) return ((Str)v).getValue().charAt(0);
		// A number is read with intValue and then cast, e.g. 97 gives 'a'.
		if(v instanceof A_Number) return (char)((Number)((A_Number)v).getValue()).intValue();
		throw Lib_Convert.iError(cr, v, "Char");
	}

	public static int getIntValue(final CallRuntime cr, final I_Object o) {
		// The long is narrowed, e.g. 4294967297 gives 1, and a decimal 2.9 gives 2 through
		// longValue.
		return (int)Lib_Convert.getLongValue(cr, o);
	}

	/**
	 * With charBool, a Char gives its code too. A Bool is always 1 or 0.
	 */
	public static int getIntValue(final CallRuntime cr, final I_Object o, final boolean charBool) {
		final I_Object v = Lib_Convert.getValue(cr, o);
		// With charBool a Char gives its code, e.g. 'A' gives 65; otherwise the unwrapped value
		// goes on to getIntValue.
		if(charBool && v instanceof Char) return ((Char)v).getValue();
		return Lib_Convert.getIntValue(cr, v);
	}

	public static byte getByteValue(final CallRuntime cr, final I_Object o) {
		// The long is narrowed to a byte, e.g. 200 gives -56.
		return (byte)Lib_Convert.getLongValue(cr, o);
	}

	public static long getLongValue(final CallRuntime cr, final I_Object o) {
		final I_Object v = Lib_Convert.getValue(cr, o);
		// Numbers are tested before Bool.
		if(v instanceof A_Number) return ((Number)((A_Number)v).getValue()).longValue();
		if(v instanceof Bool) return ((Bool)v).getValue() ? 1 : 0;
		throw Lib_Convert.iError(cr, v, "Integer number");
	}

	public static double getDoubleValue(final CallRuntime cr, final I_Object o) {
		final I_Object v = Lib_Convert.getValue(cr, o);
		if(v instanceof A_Number) return ((Number)((A_Number)v).getValue()).doubleValue();
		if(v instanceof Bool) return ((Bool)v).getValue() ? 1 : 0;
		throw Lib_Convert.iError(cr, v, "Number");
	}


	private static CodeError iError(final CallRuntime cr, final I_Object v, final String expected) {
		// The message shows both the type name and the text of the rejected value.
		return new CodeError(cr, "Invalid type", "Expected " + expected + ", but got " + Lib_Type.getName(v) + ": " + v);
	}
}
