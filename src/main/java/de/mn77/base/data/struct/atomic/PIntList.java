package de.mn77.base.data.struct.atomic;

import java.util.Arrays;

/**
 * Growing list of primitive ints.
 */
public class PIntList {

	private int[] data = new int[16];
	private int   size = 0;


	public void add( final int i ) {
		if( this.size == this.data.length )
			this.data = Arrays.copyOf( this.data, this.size * 2 );
		this.data[this.size++] = i;
	}

	/**
	 * @return a new array with exactly the added values.
	 */
	public int[] toArray() {
		return Arrays.copyOf( this.data, this.size );
	}
}
