/*
 * Converts a nonzero 1-based position, negative counting from the end, into a 1-based index.
 */
package org.dortedor.tools;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.ExecError;

public class Lib_Sequence {

	public static int realPos(final CallRuntime cr, int pos, final int size, final boolean lazy) {
		if(pos == 0) throw new ExecError(cr, "Index out of bounds", "Can't get position: 0");
		if(Math.abs(pos) > size) {
			if(lazy) return -1;
			throw new ExecError(cr, "Index out of bounds", "Size = " + size + ", can't get position: " + pos);
		}
		// Size 5: pos -1 gives 5, pos -5 gives 1.
		if(pos < 1) pos = size + pos + 1;
		return pos;
	}

}
