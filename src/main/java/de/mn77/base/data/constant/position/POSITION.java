package de.mn77.base.data.constant.position;

/**
 * CENTER_2 is the middle on both axes, so it is horizontal and vertical.
 */
public enum POSITION implements POSITION_H, POSITION_V {
	LEFT,
	RIGHT,
	TOP,
	BOTTOM,
	CENTER_2
}
