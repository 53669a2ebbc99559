package de.mn77.base.data.constant.position;

/**
 * The horizontal positions of POSITION.
 */
public interface POSITION_H {

	POSITION LEFT     = POSITION.LEFT;
	POSITION CENTER_2 = POSITION.CENTER_2;
	POSITION RIGHT    = POSITION.RIGHT;
}
