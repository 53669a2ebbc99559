package de.mn77.base.stream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Lib_Stream {

	/**
	 * Reads the stream to its end as UTF-8 text and closes it.
	 */
	public static String readUTF8( final InputStream is ) throws IOException {
		try( is ) {
			return new String( is.readAllBytes(), StandardCharsets.UTF_8 );
		}
	}
}
