package org.dortedor.object;

import org.dortedor.core.runtime.CallRuntime;

/**
 * Objects that act when they are built. The result of constructor replaces the object in the call.
 */
public interface I_HasConstructor {

	I_Object constructor(CallRuntime cr);
}
