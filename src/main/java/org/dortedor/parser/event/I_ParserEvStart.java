/*
 * Contract for recognising an event-start string and parsing it into a Call on a handler inside a
 * block.
 */
package org.dortedor.parser.event;

import org.dortedor.core.Block;
import org.dortedor.core.Call;
import org.dortedor.object.I_Object;
import org.dortedor.parser.Parser_Script;

public interface I_ParserEvStart {

	boolean hits( String s );
	Call parse( Parser_Script parser, Block current, I_Object handler, String s );
}
