/*
 * Turns one to four integer script arguments into an edge-inset array ordered top, right, bottom,
 * left, using a shorthand for the omitted sides. Swing_FlexItem reads the array in that same index
 * order.
 */
package org.dortedor.lib.swing.layout;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.I_Integer;
import org.dortedor.tools.Lib_Convert;

/**
 * Layout conversion Library.
 */
public class Lib_Layout {

	/**
	 * One value sets all four sides, and two values set vertical then horizontal, so (5,10) gives
	 * {5,10,5,10}. Three values set top, horizontal and bottom, and four go clockwise from top.
	 * Any other count leaves every side 0.
	 */
	public static int[] border(CallRuntime cr,I_Object [] args) {
		int top=0,left=0,right=0,bottom=0;
		
		switch(args.length){
		case 1:
			top=Lib_Convert.getIntValue(cr,cr.argType(args[0],I_Integer.class));
			left=top;
			right=top;
			bottom=top;
			break;
		case 2:
			top=Lib_Convert.getIntValue(cr,cr.argType(args[0],I_Integer.class));
			left=Lib_Convert.getIntValue(cr,cr.argType(args[1],I_Integer.class));
			right=left;
			bottom=top;
			break;
		case 3:
			top=Lib_Convert.getIntValue(cr,cr.argType(args[0],I_Integer.class));
			left=Lib_Convert.getIntValue(cr,cr.argType(args[1],I_Integer.class));
			right=left;
			bottom=Lib_Convert.getIntValue(cr,cr.argType(args[2],I_Integer.class));
			break;
		case 4:
			top=Lib_Convert.getIntValue(cr,cr.argType(args[0],I_Integer.class));
			right=Lib_Convert.getIntValue(cr,cr.argType(args[1],I_Integer.class));
			bottom=Lib_Convert.getIntValue(cr,cr.argType(args[2],I_Integer.class));
			left=Lib_Convert.getIntValue(cr,cr.argType(args[3],I_Integer.class));
			break;
		}		
		return new int []{top,right,bottom,left};
	}
	
}
