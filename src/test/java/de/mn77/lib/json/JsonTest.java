package de.mn77.lib.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class JsonTest {

	@Test
	void parseTypes() throws ParseException {
		final Map<?, ?> m = (Map<?, ?>)Json.parse( " {\"meta\":{\"code\":200}, \"data\":[1, -2.5, 1e2, true, null, \"a\\\"\\u00e4\\n\"], \"e\":{}} " );
		assertEquals( Arrays.asList( "meta", "data", "e" ), new ArrayList<>( m.keySet() ) );
		assertEquals( 200L, ((Map<?, ?>)m.get( "meta" )).get( "code" ) );
		final List<?> data = (List<?>)m.get( "data" );
		assertEquals( Arrays.asList( 1L, -2.5d, 100d, true, null, "a\"\u00e4\n" ), data );
		assertEquals( 0, ((Map<?, ?>)m.get( "e" )).size() );
		assertNull( Json.parse( "null" ) );
	}

	@Test
	void parseErrors() {
		for( final String bad : new String[]{ "", "{", "{\"a\" 1}", "[1,]", "[1 2]", "\"abc", "tru", "1.", "{\"a\":1} x", "\"\\x\"", "{a:1}" } )
			assertThrows( ParseException.class, () -> Json.parse( bad ), bad );
	}

	@Test
	void serialize() throws ParseException {
		final Map<String, Object> m = new LinkedHashMap<>();
		m.put( "s", "q\"\\\n\t\u0001" );
		m.put( "n", 5 );
		m.put( "d", 1.5 );
		m.put( "b", false );
		m.put( "z", null );
		m.put( "l", Arrays.asList( "x", 2L ) );
		m.put( "m", Map.of( "k", "v" ) );
		final String json = Json.serialize( m );
		assertEquals( "{\"s\":\"q\\\"\\\\\\n\\t\\u0001\",\"n\":5,\"d\":1.5,\"b\":false,\"z\":null,\"l\":[\"x\",2],\"m\":{\"k\":\"v\"}}", json );
		// Read back gives the same values (whole numbers as Long)
		final Map<?, ?> back = (Map<?, ?>)Json.parse( json );
		assertEquals( "q\"\\\n\t\u0001", back.get( "s" ) );
		assertEquals( 5L, back.get( "n" ) );

		final JsonObject o = new JsonObject();
		o.addAll( Map.of( "oauth_token", "t" ) );
		assertEquals( "{\"oauth_token\":\"t\"}", o.toString() );
	}

}
