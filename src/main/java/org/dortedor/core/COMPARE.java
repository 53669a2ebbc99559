package org.dortedor.core;

/**
 * Comparisons: greater, less, greater or equal, less or equal.
 */
public enum COMPARE {
	G,
	L,
	GE,
	LE
}
