/*
 * Triple whose three final fields are set once in the constructor and read directly.
 */
package de.mn77.base.data.group;

/**
 * Three values kept together.
 */
public class Group3<TA, TB, TC> {

	public final TA o1;
	public final TB o2;
	public final TC o3;


	public Group3( final TA o1, final TB o2, final TC o3 ) {
		this.o1 = o1;
		this.o2 = o2;
		this.o3 = o3;
	}
}
