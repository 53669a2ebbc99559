/*
 * Handles event starts written as name(args): hits accepts a string whose text before the first
 * '(' is a valid event name, and parse splits off that name, parses the bracket contents as
 * arguments and builds a Call to the handler.
 */
package org.dortedor.parser.event;

import org.dortedor.core.Block;
import org.dortedor.core.Call;
import org.dortedor.error.ParseError;
import org.dortedor.object.I_Object;
import org.dortedor.parser.Parser_Call;
import org.dortedor.parser.Parser_Script;
import org.dortedor.tools.Lib_Comply;
import org.dortedor.tools.Lib_Error;

public class ParserEvStart_Args implements I_ParserEvStart {

	@Override
	public boolean hits( final String s ) {
		final int i = s.indexOf( '(' );
		if(i == -1) return false;
		final String eventname = s.substring( 0, i ).trim();
		return Lib_Comply.checkEventName( eventname );
	}

	@Override
	public Call parse( final Parser_Script parser, final Block current, final I_Object handler, final String s ) {
		// This assumes hits returned true, so a '(' exists; since the last ')' is taken as the
		// close, '@e(a)(b)' yields the argument text 'a)(b'.
		final int bracketOpen = s.indexOf( '(' );
		final int bracketClose = s.lastIndexOf( ')' );

		if(bracketClose == -1)
			throw new ParseError( "Invalid event start", "Closing bracket is missing", parser.getDebugInfo() );
		// Anything after the final ')' is rejected, e.g. '@e(1) x' reports ' x'.
		if(s.length() > bracketClose + 1)
			throw new ParseError( "Invalid event start", "Invalid things after closing bracket: " + s.substring( bracketClose + 1 ), parser.getDebugInfo() );

		final String m = s.substring( 0, bracketOpen ).trim();
		final String argsString = s.substring( bracketOpen + 1, bracketClose );
		final Call[] args = Parser_Call.parseArguments( parser, current, argsString );
		Lib_Error.ifArgs( args.length, 0, 1, m, parser.getDebugInfo() );

		return new Call( current, handler, m, args, parser.getDebugInfo() );
	}
}
