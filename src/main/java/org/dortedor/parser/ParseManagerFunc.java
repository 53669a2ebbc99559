package org.dortedor.parser;

import org.dortedor.core.Block;
import org.dortedor.core.Call;
import org.dortedor.core.Event;
import org.dortedor.core.Function;
import org.dortedor.core.Type;
import org.dortedor.object.I_Object;
import org.dortedor.parser.event.I_ParseEvDef;
import org.dortedor.parser.event.I_ParserEvStart;
import org.dortedor.parser.event.ParseEvDef_Direct;
import org.dortedor.parser.event.ParserEvStart_Args;
import org.dortedor.parser.event.ParserEvStart_Direct;
import org.dortedor.parser.fdef.ParseFDef;

/**
 * Holds the parsers for function definitions, event definitions and event starts.
 */
public class ParseManagerFunc {

	private final ParseFDef			fdef		= new ParseFDef();
	private final I_ParseEvDef[]	evDefs		= { new ParseEvDef_Direct() };
	/**
	 * The form with brackets is tried first, because the direct form takes only a name.
	 */
	private final I_ParserEvStart[]	evStarts	= { new ParserEvStart_Args(), new ParserEvStart_Direct() };


	/**
	 * Parses a function head, like "name|alias(pars) Type? = result".
	 */
	public Function parseFunction( final Parser_Script parser, final Type type, final String head ) {
		return this.fdef.parse( parser, type, head );
	}

	/**
	 * Returns null if no event definition fits.
	 */
	public Event parseEventDef( final Parser_Script parser, final Type type, final String head ) {
		for( final I_ParseEvDef p : this.evDefs )
			if( p.hits( head ) ) return p.parse( parser, type, head );
		return null;
	}

	/**
	 * Returns null if no event start fits, e.g. "@name" or "@name(arg)".
	 */
	public Call parseEventStart( final Parser_Script parser, final Block current, final I_Object handler, final String s ) {
		for( final I_ParserEvStart p : this.evStarts )
			if( p.hits( s ) ) return p.parse( parser, current, handler, s );
		return null;
	}
}
