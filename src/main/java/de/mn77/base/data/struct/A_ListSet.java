/*
 * Base for list-like collections backed by a Vector, exposing 1-based positions that each accessor
 * shifts to the Vector's 0-based index. It acts as a one-column table (width 1, column 1 only),
 * hands sorting and shuffling to Sort, and renders itself as one-line or multi-line debug text.
 * Adding and inserting are left to subclasses, and addAll and addAllItems build on their add.
 */
package de.mn77.base.data.struct;

import de.mn77.base.data.Lib_Array;
import de.mn77.base.data.convert.ConvObject;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.data.struct.sort.Sort;
import de.mn77.base.error.Err;
import de.mn77.base.sys.MOut;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;
import java.util.stream.Stream;

/**
	@param <T> The Type, cannot be a Primitive, so int has to become Integer, char has to become Character, etc.
*/
public abstract class A_ListSet<T> implements Iterable<T>, I_ListSet<T> {

	/**
	 * Holds the elements in position order; clear() replaces it with a new Vector instead of
	 * emptying the old one.
	 */
	protected Vector<T> data = new Vector<>();


	// --- --- --- size --- --- ---

	@Override
	public int size() {
		return this.data.size();
	}

	@Override
	public int getWidth() {
		return 1;
	}


	// --- --- --- get --- --- ---

	@Override
	public T get( final int position ) {
		// Valid positions run from 1 to size(); position 1 maps to Vector index 0.
		Err.ifToSmall( 1, this.size() );
		Err.ifOutOfBounds( 1, this.size(), position );
		return this.data.get( position - 1 );
	}

	@Override
	public T getFirst() {
		return this.get( 1 );
	}

	@Override
	public T getLast() {
		return this.get( this.size() );
	}

	@Override
	public T get( final int col, final int row ) {
		Err.ifNot( 1, col, "There's only 1 column available" );
		return this.get( row );
	}

	@Override
	public I_List<T> getSelection( final int... positions ) {
		final I_List<T> result = new MList<>();
		for( final int p : positions )
			result.add( this.get( p ) );
		return result;
	}


	// --- --- --- iterate --- --- ---

	@Override
	public Iterator<T> iterator() {
		return this.data.iterator();
	}

	@Override
	public Stream<T> stream() {
		return this.data.stream();
	}

	@Override
	public boolean contains( final Object o ) {
		// equals is called on o, so a null argument throws NullPointerException instead of
		// matching a null element.
		for( final T t : this.data )
			if( o.equals( t ) ) return true;
		return false;
	}

	@Override
	public boolean isEmpty() {
		if( this.size() == 0 ) return true;
		return false;
	}

	@Override
	public Object[] toArray() {
		return this.data.toArray();
	}

	@Override
	public T[] toArray( final Class<T> klasse ) {
		final Object[] ta = Lib_Array.newArray( klasse, this.size() );
		int i = 0;
		// The index of ta[i] is taken before i++, and get(i) then sees the incremented value, so
		// ta[0] receives get(1), the first element.
		while( i < this.size() )
			ta[i++] = this.get( i );
		return (T[])ta;
	}


	// --- --- --- print --- --- ---

	@Override
	public String toStringDebug() {
		return this.toString();
	}

	@Override
	public String toString() {
		// Check line-length
		if( this.size() <= 80 ) {
			// One line is used only with at most 80 items each rendered in at most 80 characters,
			// e.g. [1,2,3]; an empty list gives "[]".
			boolean ok = true;
			for( final T t : this )
				if( ConvObject.toTextDebug( t ).length() > 80 ) {
					ok = false;
					break;
				}

			// One-Line
			if( ok ) {
				String result = "[";
				for( int i = 1; i <= this.size(); i++ )
					result += ( i == 1 ? "" : "," ) + ConvObject.toTextDebug( this.get( i ) );
				result += "]";
				return result;
			}
		}

		// Multi-Line
		final StringBuffer sb = new StringBuffer();
		for( int i = 1; i <= this.size(); i++ ) {
			sb.append( i == 1 ? "[\n " : " " );
			sb.append( ConvObject.toTextDebug( this.get( i ) ) );
			sb.append( "\n" );
			if( i == this.size() ) sb.append( "]" );
		}
		return sb.toString();
	}

	@Override
	public void describe() {
		MOut.debugVersetzt( 1, this );
	}


	// --- --- --- modify --- --- ---

	@Override
	public void sort( final int... columnOrder ) {
		Sort.sort( this, columnOrder );
	}

	@Override
	public boolean addAll( final Collection<? extends T> c ) {
		boolean result = false;
		for( final T obj : c )
			if( this.add( obj ) ) result = true;
		return result;
	}

	@Override
	public void addAllItems( final T... objects ) {
		for( final T object : objects )
			this.add( object );
	}

	@Override
	public void exchange( int pos_a, int pos_b ) {
		Err.ifOutOfBounds( 1, this.data.size(), pos_a );
		Err.ifOutOfBounds( 1, this.data.size(), pos_b );

		// Equal positions only log a warning and leave the list unchanged.
		if( pos_a == pos_b ) {
			MOut.warnung( "Change of " + pos_a + " and " + pos_b + " not necessary!" );
			return;
		}

		pos_a--;
		pos_b--;
		final T buffer = this.data.get( pos_a );
		this.data.set( pos_a, this.data.get( pos_b ) );
		this.data.set( pos_b, buffer );
	}

	@Override
	public T remove( final int pos ) {
		Err.ifOutOfBounds( 1, this.data.size(), pos );
		return this.data.remove( pos - 1 );
	}

	@Override
	public T removeFirst() {
		return this.remove( 1 );
	}

	@Override
	public T removeLast() {
		return this.remove( this.size() );
	}

	@Override
	public void set( final int position, final T obj ) {
		Err.ifOutOfBounds( 1, this.data.size(), position );
		this.data.setElementAt( obj, position - 1 );
	}

	@Override
	public void clear() {
		this.data = new Vector<>();
	}

	@Override
	public void sortLike( final int[] positions ) {
		final int size = this.data.size();
		Err.ifNot( size, positions.length, "List-items and order-positions must be equal" );

		// positions[i] is the 1-based old position of the element that moves to slot i; copying
		// into a buffer first keeps later reads from seeing slots already overwritten, so
		// positions 3,1,2 turn [a,b,c] into [c,a,b].
		final Object[] buffer = new Object[size];
		for( int i = 0; i < size; i++ )
			buffer[i] = this.data.get( positions[i] - 1 );
		for( int i = 0; i < buffer.length; i++ )
			this.data.set( i, (T)buffer[i] );
	}

	@Override
	public void sortRandom() {
		Sort.random( this );
	}


	// --- --- --- todo ---

	@Override
	public <T1> T1[] toArray( T1[] a ) {
		// An array shorter than the list is replaced by a new one of the same type and the list's
		// length; otherwise the given array is filled and returned.
		if( a.length < this.size() ) a = (T1[])Lib_Array.newArray( a.getClass().getComponentType(), this.size() );
		// Elements are copied in order from index 0; slots past size() in a longer array keep
		// their previous contents.
		for( int i = 0; i < this.size(); i++ )
			a[i] = (T1)this.data.get( i );
		return a;
	}

	@Override
	public boolean containsAll( final Collection<?> c ) {
		Err.todo();
		return false;
	}

	@Override
	public boolean removeAll( final Collection<?> c ) {
		Err.todo();
		return false;
	}

	@Override
	public boolean retainAll( final Collection<?> c ) {
		Err.todo();
		return false;
	}
}
