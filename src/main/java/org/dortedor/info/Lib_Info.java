/*
 * Turns constant name arrays into script values: each getter builds a new List of Str from one
 * array and ignores the runtime.
 */
package org.dortedor.info;

import java.util.ArrayList;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Str;
import org.dortedor.object.struct.JMo_List;

/**
 * The lists behind _DEVELOPERS, _SUPPORTERS and _SPONSORS: read-only lists of names.
 */
public class Lib_Info {

	private static final String[]	DEVELOPERS	= {};
	private static final String[]	SUPPORTERS	= {};
	private static final String[]	SPONSORS	= {};


	public static I_Object developers(final CallRuntime cr) {
		return Lib_Info.iList(Lib_Info.DEVELOPERS);
	}

	public static I_Object supporters(final CallRuntime cr) {
		return Lib_Info.iList(Lib_Info.SUPPORTERS);
	}

	public static I_Object sponsors(final CallRuntime cr) {
		return Lib_Info.iList(Lib_Info.SPONSORS);
	}


	/**
	 * The list is built new on each call and marked read-only before it is returned, so one result
	 * never affects the next.
	 */
	private static I_Object iList(final String[] names) {
		final ArrayList<I_Object> al = new ArrayList<>(names.length);
		for(final String n : names)
			al.add(new Str(n));
		final JMo_List list = new JMo_List(al);
		list.readOnly();
		return list;
	}
}
