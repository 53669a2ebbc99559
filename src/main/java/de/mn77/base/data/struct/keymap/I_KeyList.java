package de.mn77.base.data.struct.keymap;

import de.mn77.base.data.struct.list.I_List;

public interface I_KeyList<TA, TB> extends I_Key_LS<TA, TB> {

	/**
	 * @return the objects in row order.
	 */
	I_List<TB> getObjects();
}
