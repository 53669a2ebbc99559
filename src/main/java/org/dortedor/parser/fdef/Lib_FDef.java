/*
 * Helpers for function definitions: splitting and validating '|'-separated alias names, and
 * turning a one-line '= expr' result into a return call in the function's block.
 */
package org.dortedor.parser.fdef;

import de.mn77.base.data.constant.CONDITION;

import java.util.ArrayList;

import org.dortedor.core.Call;
import org.dortedor.core.Function;
import org.dortedor.error.ParseError;
import org.dortedor.parser.Parser_Call;
import org.dortedor.parser.Parser_Script;
import org.dortedor.tools.Lib_Comply;

public class Lib_FDef {

	public static void setReturnCall( String sReturnValue, final Parser_Script parser, final Function f ) {
		// An empty string means there is no one-line result and leaves the function unchanged;
		// otherwise the leading '=' kept by ParseFDef.scan is dropped.
		if(sReturnValue.length() > 0) {
			sReturnValue = sReturnValue.substring( 1 ).trim();
			final Call[] ca = Parser_Call.parseArguments( parser, f.getBlock(), sReturnValue );
			// Exactly one parsed call is allowed; it becomes the argument of a 'return' call
			// appended to the block before the function is marked one-line.
			if(ca.length != 1) throw new ParseError( "Invalid function definition", "Invalid result for one-line-function", parser.getDebugInfo() );
			final Call resultc = new Call( f.getBlock(), f, "return", ca, parser.getDebugInfo() );
			f.getBlock().add( resultc );
			f.setOneLine();
		}
	}

	public static String[] toNames( final Parser_Script parser, final String s ) {
		final ArrayList<String> al = new ArrayList<>();
		int start = 0;
		int end = 0;
		Boolean isPrivate = null;
		String name = null;

		while((end = s.indexOf( '|', start )) > -1) {
			name = s.substring( start, end ).strip();
			// Privacy is fixed by the first name only: in '_a|b' both names are checked as
			// must-be-private, and an empty first name counts as public, so isPrivate is not
			// handed an empty string here.
			if(isPrivate == null) isPrivate = name.length() > 0 && Lib_FDef.isPrivate( name );
			Lib_FDef.checkName( parser, name, isPrivate );
			al.add( name );
			start = end + 1;
		}
		name = s.substring( start ).strip();
		// Without any '|', isPrivate is still null, and the single name is checked with
		// CONDITION.MAYBE.
		Lib_FDef.checkName( parser, name, isPrivate );
		al.add( name );
		return al.toArray( new String[al.size()] );
	}

	public static boolean isPrivate( final String s ) {
		if(s.charAt( 0 ) == '_') return true;
		return false;
	}

	////// PRIVATE //////

	private static void checkName( final Parser_Script parser, final String name, final Boolean isPrivate ) {
		if(!Lib_Comply.checkFunctionName( name, isPrivate == null ? CONDITION.MAYBE : isPrivate ? CONDITION.ALWAYS : CONDITION.NEVER ))
			throw new ParseError( "Invalid function name", "Illegal function name: " + name, parser.getDebugInfo() );
	}
}
