package de.mn77.base.data.constant.position;

import de.mn77.base.error.Err;

public class Lib_Position {

	public static boolean isHorizontal( final POSITION p ) {
		return p == POSITION.LEFT || p == POSITION.CENTER_2 || p == POSITION.RIGHT;
	}

	/**
	 * The horizontal part of a position: LEFT and RIGHT stay, TOP, BOTTOM and CENTER_2 are centered.
	 */
	public static POSITION_H getHorizontal( final POSITION p ) {
		Err.ifNull( p );
		switch( p ) {
			case LEFT:
			case RIGHT:
				return p;
			default:
				return POSITION.CENTER_2;
		}
	}

	/**
	 * The vertical part of a position: TOP and BOTTOM stay, LEFT, RIGHT and CENTER_2 are centered.
	 */
	public static POSITION_V getVertical( final POSITION p ) {
		Err.ifNull( p );
		switch( p ) {
			case TOP:
			case BOTTOM:
				return p;
			default:
				return POSITION.CENTER_2;
		}
	}
}
