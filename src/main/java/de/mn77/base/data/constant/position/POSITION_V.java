package de.mn77.base.data.constant.position;

/**
 * The vertical positions of POSITION.
 */
public interface POSITION_V {

	POSITION TOP      = POSITION.TOP;
	POSITION CENTER_2 = POSITION.CENTER_2;
	POSITION BOTTOM   = POSITION.BOTTOM;
}
