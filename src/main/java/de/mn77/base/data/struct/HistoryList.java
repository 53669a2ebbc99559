/*
 * Records entries and lets a caller step back and forward through them; pointer is an offset from
 * the end, 0 meaning past the newest entry and -size the oldest.
 */
package de.mn77.base.data.struct;

import java.util.LinkedList;

public class HistoryList<T> {

	private final LinkedList<T> list;
	private int                 pointer = 0;


	public HistoryList() {
		this.list = new LinkedList<>();
	}

	public int getLength() {
		return this.list.size();
	}

	public boolean isEmpty() {
		return this.list.isEmpty();
	}

	public void add( final T t ) {
		if( t == null ) return;
		this.pointer = 0;
		if( !this.list.isEmpty() && t.equals( this.list.getLast() ) ) return; // Don't add equal line as last of stack!
		this.list.addLast( t );
	}

	public T getBack() {
		if( this.list.size() == 0 ) return null;
		this.pointer--;
		// Clamped so that stepping back repeatedly stays on the oldest entry.
		if( Math.abs( this.pointer ) > this.list.size() ) this.pointer = 0 - this.list.size();
		return this.list.get( this.list.size() + this.pointer );
	}

	public T getForward() {
		this.pointer++;
		if( this.pointer > 0 ) this.pointer = 0;
		// With [a,b,c], back, back, forward, forward give c, b, c, null; an empty history also
		// gives null.
		if( this.pointer == 0 ) return null;
		return this.list.get( this.list.size() + this.pointer );
	}
}
