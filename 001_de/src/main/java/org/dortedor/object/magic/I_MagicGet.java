package org.dortedor.object.magic;

import org.dortedor.object.I_Object;
import org.dortedor.struct.runtime.CallRuntime;

public interface I_MagicGet {

	/**
	 * Resolves the value this object stands for in the current call context.
	 */
	public I_Object get( CallRuntime cr );
}
