/*
 * Accepts event definitions written as '@' plus a lowercase letter and word characters, and
 * creates the Event unless its name is listed in BLOCKED.EVENT_NAMES.
 */
package org.dortedor.parser.event;

import org.dortedor.core.Event;
import org.dortedor.core.Type;
import org.dortedor.error.ParseError;
import org.dortedor.parser.Parser_Script;
import org.dortedor.tools.BLOCKED;

public class ParseEvDef_Direct implements I_ParseEvDef {

	@Override
	public boolean hits( final String s ) {
		// For example, '@onLoad_2' passes, while '@OnLoad', '@' and '@1x' fail the length or
		// second-character checks.
		if(s.length() < 2 || s.charAt( 0 ) != '@') return false;
		final char c1 = s.charAt( 1 );
		if(c1 < 'a' || c1 > 'z') return false;

		for(int pos = 2; pos < s.length(); pos++)
			if("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_".indexOf( s.charAt( pos ) ) < 0) return false;

		return true;
	}

	@Override
	public Event parse( final Parser_Script parser, final Type type, final String name ) {
		for(final String e : BLOCKED.EVENT_NAMES)
			if(e.equals( name )) throw new ParseError( "Invalid name for new event", "This event-name is forbidden: " + name, parser.getDebugInfo() );
		return new Event( name );
	}
}
