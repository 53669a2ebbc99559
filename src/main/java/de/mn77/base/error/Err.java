/*
 * Static helpers that raise, check, log or wrap errors. Factory methods build an Err_Runtime or a
 * checked Err_Exception subtype from a fixed or given message plus detail objects and throw it at
 * once. The if-methods throw Err_Runtime only when their check fails. show and exit log through
 * MOut, and wrap returns a matching library exception without throwing.
 */
package de.mn77.base.error;

import de.mn77.base.data.type.Lib_Class;
import de.mn77.base.sys.MOut;
import de.mn77.base.sys.file.I_File;
import de.mn77.base.sys.file.MFile;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

/**
 * Container für häufige Exceptions.
 */
public class Err {

	// Controlled Runtime Exceptions --------------------------------------

	/** Violating region */
	public static Err_Runtime accessProtected(final Object... oa) {
		// Always throws. The return type only lets a caller write throw Err.accessProtected(...)
		// so the compiler sees the branch end, as with each factory method through fsFailed.
		throw new Err_Runtime("Access is prohibited!", oa);
	}

	/** Unclassified (see also ToDo) */
	public static Err_Runtime forbidden(final Object... oa) {
		throw new Err_Runtime("Execution is forbidden!", oa);
	}

	/** This code should have been unreachable! */
	public static Err_Runtime impossible(final Object... oa) {
		throw new Err_Runtime("This error can not occur. It's impossible!", oa);
	}

	/** Violating absolute norms */
	public static Err_Runtime invalid(final Object... oa) {
		throw new Err_Runtime("Invalid condition!", oa);
	}

	/** Not yet implemented */
	public static Err_Runtime todo(final Object... oa) {
		throw new Err_Runtime("ToDo!", oa);
	}

	public static Err_Runtime direct(final String message, final Object... oa) {
		throw new Err_Runtime(message, oa);
	}


	// Controlled Exceptions ----------------------------------------------

	public static Err_Runtime newRuntime(final String info, final Object... oa) {
		throw new Err_Runtime(info, oa);
	}

	public static Err_Exception newException(final String info, final Object... oa)
		throws Err_Exception {
		throw new Err_Exception(info, oa);
	}

	public static Err_FileSys newFileSys(final String info, final Object... oa)
		throws Err_FileSys {
		throw new Err_FileSys(info, oa);
	}

	public static Err_FileSys fsAccess(final Object... oa)
		throws Err_FileSys {
		throw new Err_FileSys("File/Directory-Access-Error", oa);
	}

	public static Err_FileSys fsFailed(final Object... oa)
		throws Err_FileSys {
		throw new Err_FileSys("Action failed!", oa);
	}

	/**
	 * Accepting instances of {@link String}, {@link File} and {@link I_File}
	 * 
	 * @throws Err_FileSys
	 */
	public static void fsIfMissing(Object o)
		throws Err_FileSys {
		if(o instanceof String)
			o = new File(o.toString());
		if(o instanceof I_File)
			o = ((I_File)o).getFile();
		if(o instanceof File) {
			if(!((File)o).exists())
				throw new Err_FileSys("File/Directory doesn't exist!", o);
		}
		else
			Err.todo();
	}

	public static void fsIfExist(final Object o)
		throws Err_FileSys {
		if(o instanceof File) {
			final MFile mfile = new MFile((File)o);
			if(mfile.exists())
				throw new Err_FileSys("File/Directory still exists!", o);
		}
		else if(o instanceof String) {
			final MFile mfile = new MFile(o.toString());
			if(mfile.exists())
				throw new Err_FileSys("File/Directory still exists!", o);
		}
		else
			Err.todo();
	}


	// Controlled RuntimeExceptions ---------------------------------------

	public static void ifEmpty(final String... oa) {
		// The cast makes ifNull test the array itself; a null element still throws
		// NullPointerException at length(). Positions count from 1: ifEmpty("a", "") throws
		// "String 2 is empty!".
		Err.ifNull((Object)oa);
		for(int i = 0; i < oa.length; i++)
			if(oa[i].length() == 0)
				throw new Err_Runtime("String " + (1 + i) + " is empty!");
	}

	public static void ifEqual(final Object a, final Object b) {
		if(a.equals(b))
			throw new Err_Runtime("Objects are equal: " + a);
	}

	public static void ifNot(final boolean value) {
		if(!value)
			throw new Err_Runtime("Value is not as expected: " + value);
	}

	public static void ifNot(final Object value, final Object expected) {
		// Checking nulls first turns a null argument into Err_Runtime ("Object 1 is null!") rather
		// than a NullPointerException.
		Err.ifNull(value, expected);
		if(!value.equals(expected))
			throw new Err_Runtime("Value is not as expected: " + value + " != " + expected);
	}

	public static void ifNot(final Object value, final Object expected, final String message) {
		Err.ifNull(value, expected);
		if(!value.equals(expected))
			throw new Err_Runtime(message + ": " + value + " != " + expected);
	}

	public static void ifNull(final Object... oa) {
		for(int i = 0; i < oa.length; i++)
			if(oa[i] == null)
				throw new Err_Runtime("Object " + (1 + i) + " is null!");
	}

	public static void ifNotNull(final Object... oa) {
		for(int i = 0; i < oa.length; i++)
			if(oa[i] != null)
				throw new Err_Runtime("Object " + (1 + i) + " is not null!");
	}

	public static void ifOutOfBounds(final double abs, final double value) {
		// abs must not be negative. The range -abs..abs is inclusive, so with abs 5, -5 passes and
		// 6 throws.
		Err.ifToSmall(0, abs);
		if(value > abs || value < -abs)
			throw new Err_Runtime("Out of bounds", "Value: " + value, "Min: " + (-abs), "Max: " + abs);
	}

	public static void ifOutOfBounds(final double min, final double max, final double... values) {
		// Bounds are inclusive. An empty array passes, and NaN passes too, since every comparison
		// with it is false.
		for(final double value : values)
			if(value > max || value < min)
				throw new Err_Runtime("Out of bounds", "Value: " + value, "Min: " + min, "Max: " + max);
	}

	public static void ifToBig(final double max, final double value) {
		if(value > max)
			throw new Err_Runtime("Value is to big", "Value: " + value, "Max: " + max);
	}

	public static void ifToSmall(final double min, final double value) {
		if(value < min)
			throw new Err_Runtime("Value is to small", "Value: " + value, "Min: " + min);
	}

	public static void ifInstanceNot(final Object[] arr, final Class<?>... c) {
		for(final Object o : arr)
			Err.ifInstanceNot(o, c);
	}

	public static void ifInstanceNot(final Object o, final Class<?>... c) {

		// Passes on the first class for which Lib_Class.isChildOf holds; with no classes given it
		// always throws.
		for(final Class<?> cci : c)
			if(Lib_Class.isChildOf(o, cci))
				return;
		// The class array is wrapped so it is stored as one detail.
		throw new Err_Runtime("Invalid class: " + o.getClass(), new Object[]{ c });
	}

	public static RuntimeException show(final Throwable t) {
		return Err.show(t, null);
	}

	public static RuntimeException show(final Throwable t, final String text) {
		// Only logs; nothing is thrown and the result is always null.
		MOut.error(t, text);
		return null;
	}

	public static RuntimeException exit(final Throwable t) {
		return Err.exit(t, null);
	}

	public static RuntimeException exit(final Throwable t, final String text) {
		MOut.error(t, text);
		// Ends the JVM with status 1 after logging; the null return only satisfies the declared
		// type.
		System.exit(1);
		return null;
	}


	// Wrap ---------------------------------------------------------------

	public static Err_Exception wrap(final Exception e, final Object... details) {
		// Returns the new exception without throwing it; a null e fails in ifNull first. The
		// overload is chosen by the static type of e, so a caught SQLException yields Err_DataBase
		// and an IOException yields Err_FileSys.
		Err.ifNull(e);
		return new Err_Exception(e, details);
	}

	public static Err_Runtime wrap(final RuntimeException e, final Object... details) {
		Err.ifNull(e);
		return new Err_Runtime(e, details);
	}

	public static Err_FileSys wrap(final IOException e, final Object... details) {
		Err.ifNull(e);
		return new Err_FileSys(e, details);
	}

	public static Err_DataBase wrap(final SQLException e, final Object... details) {
		Err.ifNull(e);
		return new Err_DataBase(e, details);
	}

}
