/*
 * Contract for recognising a new-event definition string and turning it into an Event.
 */
package org.dortedor.parser.event;

import org.dortedor.core.Event;
import org.dortedor.core.Type;
import org.dortedor.parser.Parser_Script;

public interface I_ParseEvDef {

	boolean hits( String s );
	Event parse( Parser_Script parser, Type type, String name );
}
