/*
 * Handles event starts that are a bare event name: the whole string must pass
 * Lib_Comply.checkEventName and becomes a Call with null in place of an argument array.
 */
package org.dortedor.parser.event;

import org.dortedor.core.Block;
import org.dortedor.core.Call;
import org.dortedor.object.I_Object;
import org.dortedor.parser.Parser_Script;
import org.dortedor.tools.Lib_Comply;

public class ParserEvStart_Direct implements I_ParserEvStart {

	@Override
	public boolean hits( final String s ) {
		return Lib_Comply.checkEventName( s );
	}

	@Override
	public Call parse( final Parser_Script parser, final Block current, final I_Object handler, final String eventName ) {
		return new Call( current, handler, eventName, null, parser.getDebugInfo() );
	}
}
