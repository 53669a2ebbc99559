/*
 * The magic variable printed as "each", with the same text in typename; its constructor sets
 * dot-less use.
 */
package org.dortedor.object.magic.var;

import org.dortedor.object.pseudo.I_ObjToReplace;

public class MC_IT_EACH extends A_MagicVar implements I_ObjToReplace {

	public static final String typename = "each";


	public MC_IT_EACH( final boolean allowWithoutDot ) {
		super( allowWithoutDot );
	}

	@Override
	public String toString() {
		return "each";
	}
}
