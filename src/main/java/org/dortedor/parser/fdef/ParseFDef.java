/*
 * Parses a function definition header such as 'foo|bar(...)? Str? = expr'. The scan method walks
 * the text once with a phase state machine and packs the pieces into a FunctionInfo. The parse
 * method then turns the parameter text into FunctionPars and has the strict checker check the
 * result type. Finally it creates the Function and attaches any one-line result and the varargs
 * flag.
 */
package org.dortedor.parser.fdef;

import de.mn77.base.data.group.Group3;

import org.dortedor.core.Function;
import org.dortedor.core.FunctionPar;
import org.dortedor.core.Type;
import org.dortedor.error.ParseError;
import org.dortedor.parser.Parser_Script;
import org.dortedor.tools.Lib_Comply;
import org.dortedor.tools.Lib_Parser;

public class ParseFDef {

	public Function parse( final Parser_Script parser, final Type type, final String s ) {
		final FunctionInfo info = this.scan( parser, s );
		// Parse function-parameters
		final Group3<FunctionPar[], Integer, Boolean> pars_rem_varargs = Lib_Parser.getFunctionPars( parser, type.getBlock(), info.args, '(', ')' );

		parser.app.strict.checkFuncResultType( info.returnType, info.names[0], parser.getDebugInfo() );
		final Function f = new Function( type, info.names, pars_rem_varargs.o1, info.control, info.isPrivate, info.returnType, info.returnNil, parser.getDebugInfo() );
		// The one-line return call needs the Function's block, so it can only be added after
		// construction.
		if(info.returnDef != null) Lib_FDef.setReturnCall( info.returnDef, parser, f );
		if(pars_rem_varargs.o3) f.setVarArgs();
		return f;
	}

	////// PRIVATE //////

	private enum PHASE {
		NAMES, PARS, MODIF, RETURNTYPE, RESULT
	}

	private FunctionInfo scan( final Parser_Script parser, final String s ) {
		boolean isControl = false;
		boolean returnNil = true;
		String[] names = null;
		String args = "";
		String returnType = null;
		String returnDef = null;

		PHASE phase = PHASE.NAMES;
		int start = 0;
		boolean nameLastIsSpace = false;

		for(int i = 0; i < s.length(); i++) {
			final char c = s.charAt( i );
			switch(phase) {
				case NAMES:
					// A space right before '(' is rejected, so 'foo (x)' fails while 'foo(x)'
					// moves on to the parameters.
					if(c == '(') {
						if(nameLastIsSpace) throw new ParseError( "Invalid function definition", "Please remove whitespace(s) between function name and '('", parser.getDebugInfo() );
						names = Lib_FDef.toNames( parser, s.substring( start, i ) );
						phase = PHASE.PARS;
						start = i;

					} else if(c == '=') {
						names = Lib_FDef.toNames( parser, s.substring( start, i ) );
						phase = PHASE.RESULT;
						start = i;

					} else if(nameLastIsSpace && c >= 'A' && c <= 'Z') {
						names = Lib_FDef.toNames( parser, s.substring( start, i ) );
						phase = PHASE.RETURNTYPE;
						start = i;

					} else if(c == ' ') {
						nameLastIsSpace = true;
					} else if(c == '\t') {
						throw new ParseError( "Invalid function definition", "Please remove tabulator after: " + s.substring( 0, i ), parser.getDebugInfo() );
					} else {
						nameLastIsSpace = false;
					}
					break;

				case PARS:
					// The parameter text runs to the first ')' and keeps both brackets, e.g. '(a,
					// b)'.
					if(c == ')') {
						args = s.substring( start, i + 1 );
						phase = PHASE.MODIF;
						start = i + 1;
					}
					break;

				// Only the single character after ')' is inspected: '=' starts the result, '?'
				// marks a control function and is skipped, and any other character, such as the
				// space in 'foo() Int', stays inside the type text and is trimmed later.
				case MODIF:
					if(c == '=') {
						phase = PHASE.RESULT;
						start = i;
						break;
					} else if(c == '?') {
						isControl = true;
						start = i + 1;
					}
					phase = PHASE.RETURNTYPE;
					break;

				case RETURNTYPE:
					if(c == ' ') {
						break;

					} else if(c == '=') {
						// A type without '?' before the one-line result does not allow nil, e.g. 'Int = 5'.
						returnType = s.substring( start, i ).trim();
						if(returnType.length() > 0) returnNil = false;
						phase = PHASE.RESULT;
						start = i;

					} else if(c == '?') {
						returnNil = true;

						// Spaces before '?' are refused, so 'foo() Int ?' fails while 'foo() Int?'
						// is accepted.
						returnType = s.substring( start, i );
						if(returnType.endsWith( " " )) throw new ParseError( "Invalid function definition", "Return type has spaces between name and modifier: " + returnType + '?', parser.getDebugInfo() );
						returnType = returnType.trim();

						phase = PHASE.RESULT;
						start = i + 1;
					}

					break;

				default:
					// Ignore the rest!
					break;
			}
		}
		// Without '(', '=' or a type, the whole text is the name list and args stays empty.
		if(phase == PHASE.NAMES) names = Lib_FDef.toNames( parser, s.substring( start ) );
		if(phase == PHASE.PARS) throw new ParseError( "Invalid function definition", "Missing closing bracket: " + s, parser.getDebugInfo() );
		// A type not closed by '?' does not allow nil. 'foo() Int' gives Int with returnNil false,
		// while 'foo() Int?' keeps it true, as does 'foo()?' without a type.
		if(phase == PHASE.RETURNTYPE) {
			returnNil = s.substring( start ).isBlank();
			returnType = s.substring( start ).trim();
		} // Standard-return-type
		if(phase == PHASE.RESULT) returnDef = s.substring( start ).trim();

		// Check returnType
		if(returnType != null && returnType.length() > 0)
			if(!Lib_Comply.checkTypeName( returnType ))
				throw new ParseError( "Invalid function definition", "Invalid return type: " + returnType, parser.getDebugInfo() );

		// The function's privacy comes from the first alias alone.
		return new FunctionInfo( names, Lib_FDef.isPrivate( names[0] ), isControl, args, returnType, returnNil, returnDef );
	}
}
