package org.dortedor.tools;

import org.dortedor.core.Type;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.core.runtime.Instance;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.A_Number;

/**
 * Names and checks of the types of script objects. The script name of a class is its simple name
 * without the prefixes "JMo_", "A_" and "I_"; an instance of a script type has the name of its type.
 */
public class Lib_Type {

	public static String getName(final I_Object o) {
		if(o == null) return "null";
		return Lib_Type.getName(o.getClass(), o);
	}

	public static String getName(final Class<?> c, final I_Object o) {
		if(o instanceof Instance) return ((Instance)o).getType().getName();
		final String n = c.getSimpleName();
		for(final String prefix : new String[]{"JMo_", "A_", "I_"})
			if(n.startsWith(prefix)) return n.substring(prefix.length());
		return n;
	}

	public static String getTypeString(final A_Number n) {
		return Lib_Type.getName(n);
	}

	@SuppressWarnings("unchecked")
	public static <T> T getType(final CallRuntime cr, final I_Object o) {
		return (T)o.getClass();
	}

	public static boolean typeIs(final CallRuntime cr, final I_Object o, final Class<?>... types) {
		for(final Class<?> t : types)
			if(t.isInstance(o)) return true;
		return false;
	}

	/**
	 * True if the object has the type name: its own, that of a super class or interface, or of a
	 * parent script type. Every object is an "Object".
	 */
	public static boolean isType(final I_Object o, final String name) {
		if(name.equals("Object")) return true;
		if(o instanceof Instance) {
			for(Type t = ((Instance)o).getType(); t != null; t = t.getParent())
				if(t.getName().equals(name)) return true;
			return false;
		}
		return Lib_Type.iIsType(o.getClass(), name);
	}


	private static boolean iIsType(final Class<?> c, final String name) {
		if(c == null || c == Object.class) return false;
		if(Lib_Type.getName(c, null).equals(name)) return true;
		for(final Class<?> i : c.getInterfaces())
			if(Lib_Type.iIsType(i, name)) return true;
		return Lib_Type.iIsType(c.getSuperclass(), name);
	}
}
