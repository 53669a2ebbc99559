package org.dortedor.object.struct;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.I_Object;

/**
 * Objects that can be addressed by a path of keys, e.g. a[k1, k2, k3]. A container resolves the key at offset and hands
 * the rest of the path on to the item it found, so the item may also be an atom such as Str.
 */
public interface I_DeepGetSet {

	/**
	 * keys[offset] is the key for this object, further keys address the found item. With lazy, a missing item gives Nil
	 * or is created, where the object can do that.
	 */
	I_Object sequenceDeepGet(CallRuntime cr, I_Object[] keys, int offset, boolean lazy);

	/**
	 * keys[offset] is the key for this object, further keys address the found item. With lazy, missing items are
	 * created.
	 */
	void sequenceDeepSet(CallRuntime cr, I_Object[] keys, int offset, I_Object value, boolean lazy);

}
