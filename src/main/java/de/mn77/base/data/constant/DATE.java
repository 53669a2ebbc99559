package de.mn77.base.data.constant;

public class DATE {

	/** Index 0 = Monday ... 6 = Sunday */
	public static final String[] NAME_DAYOFWEEK_DE = { "Montag", "Dienstag", "Mittwoch", "Donnerstag", "Freitag", "Samstag", "Sonntag" };
	/** Index 0 = Monday ... 6 = Sunday */
	public static final String[] NAME_DAYOFWEEK_EN = { "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday" };

	/** Index 0 = January */
	public static final String[] NAME_MONTH_DE = { "Januar", "Februar", "März", "April", "Mai", "Juni", "Juli", "August", "September", "Oktober", "November", "Dezember" };
	/** Index 0 = January */
	public static final String[] NAME_MONTH_EN = { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };

	/** Days per month at index month - 1; February without leap day. */
	public static final int[] DAYS_OF_MONTH_MIN = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
}
