package org.dortedor.lib.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Bool;
import org.dortedor.object.atom.Dec;
import org.dortedor.object.atom.Int;
import org.dortedor.object.atom.JMo_Long;
import org.dortedor.object.atom.Nil;
import org.dortedor.object.atom.Str;
import org.dortedor.object.struct.JMo_List;
import org.dortedor.object.struct.JMo_Map;

/**
 * Converts parsed JSON (see de.mn77.lib.json.Json.parse) into script values: objects become a Map
 * with Str keys in their order, arrays a List, whole numbers Int (Long when too big for Int),
 * other numbers Dec, text Str, true/false Bool and null nil.
 */
public class Lib_Json {

	public static I_Object jsonToJMo( final Object json ) {
		if( json == null ) return Nil.NIL;
		if( json instanceof String ) return new Str( (String)json );
		if( json instanceof Boolean ) return Bool.getObject( (Boolean)json );

		if( json instanceof Long || json instanceof Integer || json instanceof Short || json instanceof Byte ) {
			final long l = ((Number)json).longValue();
			return l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE ? new Int( (int)l ) : new JMo_Long( l );
		}
		if( json instanceof Number ) return new Dec( ((Number)json).doubleValue() );

		if( json instanceof List ) {
			final List<?> source = (List<?>)json;
			final ArrayList<I_Object> target = new ArrayList<>( source.size() );
			for( final Object o : source )
				target.add( Lib_Json.jsonToJMo( o ) );
			return new JMo_List( target );
		}

		if( json instanceof Map ) {
			final JMo_Map target = new JMo_Map();
			// JSON keys are unique, so the duplicate check of the map is not needed.
			for( final Map.Entry<?, ?> e : ((Map<?, ?>)json).entrySet() )
				target.internalAdd( new Str( String.valueOf( e.getKey() ) ), Lib_Json.jsonToJMo( e.getValue() ) );
			return target;
		}

		// Parsed JSON holds no other types; anything else is shown by its text.
		return new Str( json.toString() );
	}

	/**
	 * A Map of only the given keys, in the given order. A missing key gives nil. A null object
	 * (resource not found) gives nil.
	 */
	public static I_Object jsonToMap( final HashMap<?, ?> json, final String... keys ) {
		if( json == null ) return Nil.NIL;
		final JMo_Map target = new JMo_Map();
		for( final String key : keys )
			target.internalAdd( new Str( key ), Lib_Json.jsonToJMo( json.get( key ) ) );
		return target;
	}

	/**
	 * The value of the key as text, or null when the object, the key or its value is missing.
	 */
	public static String jsonToString( final HashMap<?, ?> json, final String key ) {
		if( json == null ) return null;
		final Object value = json.get( key );
		return value == null ? null : value.toString();
	}

}
