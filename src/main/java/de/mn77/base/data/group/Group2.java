/*
 * Pair whose two final fields are set once and read directly.
 */
package de.mn77.base.data.group;

/**
 * Two values kept together.
 */
public class Group2<TA, TB> {

	public final TA o1;
	public final TB o2;


	public Group2( final TA o1, final TB o2 ) {
		this.o1 = o1;
		this.o2 = o2;
	}
}
