package de.mn77.base.data.struct.keymap;

import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;

/**
 * Key map that keeps the order of adding. Objects may occur more than once.
 */
public class KeyList<TA, TB> extends A_Key_LS<TA, TB> implements I_KeyList<TA, TB> {

	public KeyList() {
		this.objects = new MList<>();
	}


	@SuppressWarnings( "unchecked" )
	@Override
	public I_List<TB> getObjects() {
		// A copy, like getKeys.
		return (I_List<TB>)this.objects.copy();
	}

	@Override
	public KeyList<TA, TB> copy() {
		final KeyList<TA, TB> result = new KeyList<>();
		for( final Group2<TA, TB> g : this )
			result.add( g.o1, g.o2 );
		return result;
	}
}
