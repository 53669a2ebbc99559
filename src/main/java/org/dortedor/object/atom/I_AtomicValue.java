/*
 * Atomic values that expose a boxed Java value and convert to another ATOMIC kind.
 */
package org.dortedor.object.atom;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.tools.ATOMIC;

public interface I_AtomicValue extends I_Atomic {

  I_AtomicValue convertTo( CallRuntime cr, ATOMIC to );

  Object getValue();

}
