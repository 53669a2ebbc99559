package de.mn77.base.data.struct.list;

import de.mn77.base.data.struct.A_ListSet;
import de.mn77.base.error.Err;

public class MList<T> extends A_ListSet<T> implements I_List<T> {

	@Override
	public boolean add( final T obj ) {
		return this.data.add( obj );
	}

	/**
	 * @param pos 1 = before the first item, size() + 1 = after the last one.
	 */
	@Override
	public void insert( final int pos, final T obj ) {
		Err.ifOutOfBounds( 1, this.data.size() + 1, pos );
		this.data.add( pos - 1, obj );
	}

	/**
	 * Removes the first item that equals o.
	 */
	@Override
	public boolean remove( final Object o ) {
		return this.data.remove( o );
	}

	@Override
	public MList<T> copy() {
		final MList<T> result = new MList<>();
		result.data.addAll( this.data );
		return result;
	}
}
