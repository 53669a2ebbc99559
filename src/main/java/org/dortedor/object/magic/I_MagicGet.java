/*
 * Lets a magic object compute its current value from the call runtime.
 */
package org.dortedor.object.magic;

import org.dortedor.object.I_Object;
import org.dortedor.core.runtime.CallRuntime;

public interface I_MagicGet extends I_Magic {

	public I_Object get( CallRuntime cr );
}
