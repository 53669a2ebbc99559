/*
 * Tags each piece of line content as aligned text, a fill character or a tab.
 */
package de.mn77.spec.textstyler;

public enum TS_CONSTANTS {

	LEFT, CENTER, RIGHT, FILL, TAB;
}
