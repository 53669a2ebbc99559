package de.mn77.base.data.constant;

/**
 * Three-way condition: something must always, may or must never apply.
 */
public enum CONDITION {
	ALWAYS,
	MAYBE,
	NEVER
}
