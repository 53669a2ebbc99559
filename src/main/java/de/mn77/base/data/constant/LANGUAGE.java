/*
 * The two languages, German and English, that name lookups take as choice.
 */
package de.mn77.base.data.constant;

public enum LANGUAGE {
	DE,
	EN
}
