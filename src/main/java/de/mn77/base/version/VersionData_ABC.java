package de.mn77.base.version;

import java.io.IOException;
import java.net.URL;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * A version number a.b.c with an optional fourth part d, and the build date.
 * The build date is the time the compiled classes were stored (class file or jar entry).
 */
public class VersionData_ABC {

	private final int a, b, c, d;


	public VersionData_ABC(final int a, final int b, final int c) {
		this(a, b, c, 0);
	}

	public VersionData_ABC(final int a, final int b, final int c, final int d) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
	}


	/**
	 * Placeholders: %1 %2 %3 = the parts a b c; %D = ".d" when d is not 0, else nothing;
	 * % followed by a date pattern of d, m, y (e.g. "%dd.mm.yyyy") = the build date (empty when
	 * unknown); %% = %. Anything else is kept.
	 * Example: 0.17.0.0 with "%1.%2.%3%D" gives "0.17.0", 1.2.3.4 gives "1.2.3.4".
	 */
	public String toFormat(final String format) {
		final StringBuilder sb = new StringBuilder();
		int i = 0;
		while(i < format.length()) {
			final char ch = format.charAt(i++);
			if(ch != '%' || i == format.length()) {
				sb.append(ch);
				continue;
			}
			final char key = format.charAt(i);
			switch(key) {
				case '1':
					sb.append(this.a);
					break;
				case '2':
					sb.append(this.b);
					break;
				case '3':
					sb.append(this.c);
					break;
				case 'D':
					sb.append(this.d == 0 ? "" : "." + this.d);
					break;
				case '%':
					sb.append('%');
					break;
				case 'd':
				case 'm':
				case 'y':
					final int end = this.iDatePatternEnd(format, i);
					sb.append(this.iDate(format.substring(i, end)));
					i = end - 1;
					break;
				default:
					sb.append('%').append(key);
			}
			i++;
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return this.toFormat("%1.%2.%3%D");
	}


	/** Letters d, m, y; a separator . - / only between them. */
	private int iDatePatternEnd(final String format, final int start) {
		int pos = start;
		while(pos < format.length()) {
			final char ch = format.charAt(pos);
			if("dmy".indexOf(ch) >= 0)
				pos++;
			else if(".-/".indexOf(ch) >= 0 && pos + 1 < format.length() && "dmy".indexOf(format.charAt(pos + 1)) >= 0)
				pos++;
			else
				break;
		}
		return pos;
	}

	private String iDate(final String pattern) {
		final long millis = this.iBuildTime();
		if(millis <= 0)
			return "";
		final DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern.replace('m', 'M'));
		return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).format(formatter);
	}

	private long iBuildTime() {
		final URL url = VersionData_ABC.class.getResource("VersionData_ABC.class");
		if(url == null)
			return 0;
		try {
			return url.openConnection().getLastModified();
		}
		catch(final IOException e) {
			return 0;
		}
	}

}
