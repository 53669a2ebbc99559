package de.mn77.base.data.struct.potlist;

import de.mn77.base.data.struct.I_Sequence;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps the rows themselves, not copies, so changes to a row through the caller's reference show
 * here.
 */
public class PotList<T> implements I_PotList<T> {

	private final ArrayList<I_Sequence<T>> rows = new ArrayList<>();


	@Override
	public void addRow( final I_Sequence<T> row ) {
		this.rows.add( row );
	}

	@Override
	public Iterator<I_Sequence<T>> iterator() {
		return this.rows.iterator();
	}
}
