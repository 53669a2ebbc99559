package de.mn77.base.data.type.datetime.format;

/**
 * Parts of a date for MDate.toString(Object...).
 */
public enum FORM_DATE {
  /** Year with 2 digits, e.g. "24" */
  YEAR_2,
  /** Year with 4 digits, e.g. "2024" */
  YEAR_4
}
