package org.dortedor.tools;

/**
 * The kinds of atomic values, used to convert one atom into another (see Lib_AtomConv).
 */
public enum ATOMIC {
	BOOL, BYTE, SHORT, INT, LONG, FLOAT, DEC, CHAR, STR;
}
