/*
 * The magic variable printed as "this", with the same text in typename. It also declares I_Object
 * and I_ObjToReplace, and its constructor sets dot-less use.
 */
package org.dortedor.object.magic.var;

import org.dortedor.object.I_Object;
import org.dortedor.object.pseudo.I_ObjToReplace;

public class MC_THIS extends A_MagicVar implements I_Object, I_ObjToReplace {

	public static final String typename = "this";


	public MC_THIS( final boolean allowWithoutDot ) {
		super( allowWithoutDot );
	}

	@Override
	public String toString() {
		return "this";
	}
}
