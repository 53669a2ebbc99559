package org.dortedor.tools;

import de.mn77.base.data.group.Group3;

import java.util.ArrayList;

import org.dortedor.core.Block;
import org.dortedor.core.Call;
import org.dortedor.core.FunctionPar;
import org.dortedor.error.ParseError;
import org.dortedor.object.passthrough.Var;
import org.dortedor.parser.Parser_Call;
import org.dortedor.parser.Parser_Script;

/**
 * Help-functions for the parser.
 */
public class Lib_Parser {

	/**
	 * Indent for describe: two spaces per level.
	 */
	public static String space( final int left ) {
		return left <= 0 ? "" : "  ".repeat( left );
	}

	/**
	 * Parses the parameters of a function head, like "(Int a, b? = 5, c...)", with the brackets open
	 * and close. Each parameter is "[Type ]name[?|??|¿][ = default]"; "..." after the last name
	 * makes the function take any count of further arguments.
	 * Returns the parameters, the count of parameters without default, and whether the last one
	 * takes the rest (varargs).
	 */
	public static Group3<FunctionPar[], Integer, Boolean> getFunctionPars( final Parser_Script parser, final Block block, String s, final char open, final char close ) {
		s = s.trim();
		if( s.length() == 0 ) return new Group3<>( new FunctionPar[0], 0, false );
		if( s.charAt( 0 ) != open || s.charAt( s.length() - 1 ) != close )
			throw new ParseError( "Invalid function parameters", "Parameters must stand in " + open + close + ": " + s, parser.getDebugInfo() );
		s = s.substring( 1, s.length() - 1 );
		if( s.trim().length() == 0 ) return new Group3<>( new FunctionPar[0], 0, false );

		final ArrayList<String> parts = Parser_Call.splitTopLevel( parser, s, ',' );
		final FunctionPar[] pars = new FunctionPar[parts.size()];
		final ArrayList<String> names = new ArrayList<>();
		int required = 0;
		boolean varArgs = false;

		for( int i = 0; i < pars.length; i++ ) {
			String par = parts.get( i ).trim();

			if( par.endsWith( "..." ) ) {
				if( i != pars.length - 1 ) throw new ParseError( "Invalid function parameters", "Only the last parameter can take the rest: " + par, parser.getDebugInfo() );
				varArgs = true;
				par = par.substring( 0, par.length() - 3 ).trim();
			}
			if( !par.matches( REGEX.PARDEF_PAR ) ) throw new ParseError( "Invalid function parameters", "Invalid parameter: " + par, parser.getDebugInfo() );

			String defaultText = null;
			final int eq = par.indexOf( '=' );
			if( eq >= 0 ) {
				defaultText = par.substring( eq + 1 ).trim();
				par = par.substring( 0, eq ).trim();
				if( varArgs ) throw new ParseError( "Invalid function parameters", "The parameter for the rest has no default: " + par, parser.getDebugInfo() );
			}

			final int space = par.lastIndexOf( ' ' );
			final String type = space < 0 ? null : par.substring( 0, space ).trim();
			final String name = par.substring( space + 1 );
			final String rawName = name.replace( "?", "" ).replace( "¿", "" );
			if( names.contains( rawName ) ) throw new ParseError( "Invalid function parameters", "Parameter name used twice: " + rawName, parser.getDebugInfo() );
			names.add( rawName );

			final Call defaultCall = defaultText == null ? null : Parser_Call.parseCall( parser, block, defaultText );
			if( defaultCall == null && !varArgs ) required++;
			pars[i] = new FunctionPar( type, new Var( name ), defaultCall );
		}

		return new Group3<>( pars, required, varArgs );
	}
}
