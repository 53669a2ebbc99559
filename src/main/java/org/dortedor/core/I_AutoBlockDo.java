package org.dortedor.core;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.I_Object;

/**
 * Objects that act when a block (or stream) follows them directly, without a method.
 * autoBlockDo runs block and stream itself.
 */
public interface I_AutoBlockDo {

	I_Object autoBlockDo(CallRuntime cr);
}
