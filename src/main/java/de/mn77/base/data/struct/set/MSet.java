package de.mn77.base.data.struct.set;

import de.mn77.base.data.struct.A_ListSet;
import de.mn77.base.error.Err;

public class MSet<T> extends A_ListSet<T> implements I_Set<T> {

	/**
	 * An item that is already in the set is not added again.
	 *
	 * @return true if the item was added.
	 */
	@Override
	public boolean add( final T obj ) {
		if( this.data.contains( obj ) )
			return false;
		return this.data.add( obj );
	}

	/**
	 * @param pos 1 = before the first item, size() + 1 = after the last one.
	 */
	@Override
	public void insert( final int pos, final T obj ) {
		Err.ifOutOfBounds( 1, this.data.size() + 1, pos );
		if( this.data.contains( obj ) )
			throw Err.invalid( "Item is already in the set", obj );
		this.data.add( pos - 1, obj );
	}

	@Override
	public boolean remove( final Object o ) {
		return this.data.remove( o );
	}

	@Override
	public Integer searchPosition( final T o ) {
		final int idx = this.data.indexOf( o );
		return idx < 0 ? null : idx + 1;
	}

	@Override
	public MSet<T> copy() {
		final MSet<T> result = new MSet<>();
		result.data.addAll( this.data );
		return result;
	}
}
