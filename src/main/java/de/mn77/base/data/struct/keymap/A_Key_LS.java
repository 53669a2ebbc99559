/*
 * Key-value map keeping keys and values in two parallel lists aligned by position, so row n pairs
 * the n-th key with the n-th value. Each change made here applies the same position to both lists.
 * After protect(), the add, remove, replace, set, exchange, sort, sortLike and changeKey methods
 * throw Err.accessProtected. Lookups find the key's position in the key set and read the value
 * there, and iteration and get(col,row) expose the pairs as a two-column table.
 */
package de.mn77.base.data.struct.keymap;

import de.mn77.base.data.convert.ConvObject;
import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.I_ListSet;
import de.mn77.base.data.struct.set.I_Set;
import de.mn77.base.data.struct.set.MSet;
import de.mn77.base.data.struct.sort.Sort;
import de.mn77.base.error.Err;
import de.mn77.base.sys.MOut;

import java.util.Iterator;

/**
 * Speichert Key- und Object-Daten in separaten Arrays und stellt die Funktion derer iteriert als verbundene Liste zur Verfuegung.
 */
public abstract class A_Key_LS<TA, TB> implements I_Key_LS<TA, TB> {

	/**
	 * Not assigned here; a subclass must supply it before any add or lookup, holding one value per
	 * key position.
	 */
	protected I_ListSet<TB> objects;
	private final I_Set<TA> keys;
	protected boolean       protection = false;


	public A_Key_LS() {
		this.keys = new MSet<>();
	}


	// --- --- --- Primary methods --- --- ---

	// --- --- --- key --- --- ---
	@Override
	public void sort( final int... colPars ) {
		if( this.protection ) throw Err.accessProtected();
		Sort.sort( this, colPars );
	}

	@Override
	public void changeKey( final TA key_old, final TA key_new ) {
		if( this.protection ) throw Err.accessProtected();
		final int pos = this.keys.searchPosition( key_old );
		this.keys.set( pos, key_new );
	}


	// --- --- --- Defined methods --- --- ---
	@Override
	public boolean isEmpty() {
		if( this.keys.size() == 0 ) return true;
		return false;
	}

	@Override
	public int size() {
		return this.keys.size();
	}

	@Override
	public int getWidth() {
		return 2;
	}

	@Override
	public I_Set<TA> getKeys() {
		return (I_Set<TA>)this.keys.copy();
	}

	@Override
	public Object get( final int col, final int row ) {
		Err.ifOutOfBounds( 1, 2, col );
		if( col == 1 )
			return this.keys.get( row );
		else
			return this.objects.get( row );
	}

	@Override
	public TB get( final TA key ) {
		// searchPosition gives the position shared by both lists, or null for an unknown key,
		// which is reported through Err.invalid.
		final Integer pos = this.keys.searchPosition( key );
		if( pos == null ) Err.invalid( "Unknown key: " + key );
		return this.objects.get( pos );
	}

	@Override
	public TB get( final TA key, final TB ifMissing ) {
		final Integer pos = this.keys.searchPosition( key );
		return pos == null ? ifMissing : this.objects.get( pos );
	}

	@Override
	public Group2<TA, TB> get( final int row ) {
		return new Group2<>( this.keys.get( row ), this.objects.get( row ) );
	}

	@Override
	public Iterator<Group2<TA, TB>> iterator() {
		return new Iterator<>() {

			int next = 1; // erster platz

			@Override
			public boolean hasNext() {
				// Rows are 1-based, so iteration goes on while next is at most size().
				if( A_Key_LS.this.size() >= this.next )
					return true;
				else
					return false;
			}

			@Override
			public Group2<TA, TB> next() {
				// Arguments are evaluated left to right, so the key is read at next before next++
				// advances for the value, keeping each pair on the same row.
				return new Group2<>( A_Key_LS.this.keys.get( this.next ), A_Key_LS.this.objects.get( this.next++ ) );
			}

			@Override
			public void remove() {
				Err.forbidden();
			}
		};
	}

	@Override
	public void add( final TA key, final TB object ) {
		if( this.protection ) throw Err.accessProtected();
		// A duplicate key is rejected before either list changes, so both lists keep the same
		// length.
		if( this.keys.contains( key ) ) Err.invalid( "Key is already known: " + key );
		this.keys.add( key );
		this.objects.add( object );
	}

	@Override
	public TB remove( final TA key ) {
		if( this.protection ) throw Err.accessProtected();
		final Integer pos = this.keys.searchPosition( key );
		if( pos == null ) Err.invalid( "Unknown key: " + key );
		// Remove by position, not by element
		this.keys.remove( pos.intValue() );
		// The value is read at the same position before it is removed; as with the key, intValue
		// picks remove(int) over Collection.remove(Object), which would look for an element equal
		// to the number.
		final TB result = this.objects.get( pos );
		this.objects.remove( pos.intValue() );
		return result;
	}

	@Override
	public void replace( final TA key, final TB newObject ) {
		if( this.protection ) throw Err.accessProtected();
		final Integer pos = this.keys.searchPosition( key );
		if( pos == null ) Err.invalid( "Unknown key: " + key );
		this.objects.set( pos, newObject );
	}

	@Override
	public void set( final TA key, final TB object ) {
		if( this.protection ) throw Err.accessProtected();
		final Integer pos = this.keys.searchPosition( key );
		// Inserts the pair when the key is new, otherwise overwrites only its value.
		if( pos == null )
			this.add( key, object );
		else
			this.replace( key, object );
	}

	@Override
	public void exchange( final int pos_a, final int pos_b ) {
		if( this.protection ) throw Err.accessProtected();
		this.keys.exchange( pos_a, pos_b );
		this.objects.exchange( pos_a, pos_b );
	}


	// --- --- --- Rest --- --- ---
	@Override
	public void sortLike( final int[] so ) {
		if( this.protection ) throw Err.accessProtected();
		// The same positions array reorders both lists, so each key stays with its value.
		this.objects.sortLike( so );
		this.keys.sortLike( so );
	}

	@Override
	public void sortRandom() {
		Err.todo( "Test" );
		Sort.random( this );
	}

	@Override
	public void describe() {
		MOut.debugVersetzt( 1, this );
	}

	@Override
	public String toStringDebug() {
		return this.toString();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// Each row is rendered as key,value on its own line; the last line break is then dropped,
		// and an empty map gives an empty string.
		for( int z = 1; z <= this.size(); z++ )
			sb.append( ConvObject.toTextDebug( this.get( 1, z ) ) + "," + ConvObject.toTextDebug( this.get( 2, z ) ) + "\n" );
		if( sb.length() > 0 ) sb.deleteCharAt( sb.length() - 1 );
		return sb.toString();
	}

	@Override
	public void protect() {
		this.protection = true;
	}

	@Override
	public boolean isProtected() {
		return this.protection;
	}
}
