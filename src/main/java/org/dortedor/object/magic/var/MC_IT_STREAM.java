/*
 * The magic variable printed as "cur"; its constructor passes the dot-less use flag through.
 */
package org.dortedor.object.magic.var;

import org.dortedor.object.pseudo.I_ObjToReplace;

public class MC_IT_STREAM extends A_MagicVar implements I_ObjToReplace {

	public MC_IT_STREAM( final boolean allowWithoutDot ) {
		super( allowWithoutDot );
	}

	@Override
	public String toString() {
		return "cur";
	}
}
