package de.mn77.lib.json;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object that is built up key by key. toString gives its JSON text, keys in the order
 * they were added.
 */
public class JsonObject {

	private final LinkedHashMap<String, Object> map = new LinkedHashMap<>();


	/**
	 * A key that is already present gets the new value.
	 */
	public void addAll( final Map<String, ? extends Object> m ) {
		this.map.putAll( m );
	}

	@Override
	public String toString() {
		return Json.serialize( this.map );
	}

}
