package org.dortedor.core;

/**
 * Modifier of a variable or constant name: none = SAFE (no nil), "?" = NILABLE, "??" or "¿" = OPEN.
 */
public enum MODIFIER {

	SAFE(""),
	NILABLE("?"),
	OPEN("??");


	public final String title;


	MODIFIER(final String title) {
		this.title = title;
	}
}
