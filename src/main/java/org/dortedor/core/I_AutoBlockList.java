package org.dortedor.core;

import java.util.ArrayList;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.I_Object;

/**
 * Objects that can turn into the list of the values they would pass to a block.
 */
public interface I_AutoBlockList {

	ArrayList<I_Object> autoBlockToList(CallRuntime cr);
}
