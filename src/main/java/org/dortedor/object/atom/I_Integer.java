/*
 * Atomic values that can also report their content as a Java int.
 */
package org.dortedor.object.atom;

import org.dortedor.core.runtime.CallRuntime;

public interface I_Integer extends I_AtomicValue {

  int getIntValue( CallRuntime cr );

}
