/*
 * Turns the text of one expression into a tree of Call objects. The static entries parseCall and
 * parseArguments each create a Parser_Call that holds a cursor pos over its string. parseChain
 * reads a primary through parsePrimary, then loops over ranges, dot methods, bracket access and
 * operators. It compares Lib_Prio ranks with minPrio to decide where a recursive argument stops.
 * The literal readers (numbers, strings, chars, commands, tree and table blocks) move pos past
 * what they read. splitTopLevel, readBracketText, literalEnd and blockEnd skip literals and blocks
 * in the same way, so commas and brackets inside them are ignored. TreeBlock keeps a parsed tree
 * and hands a fresh copy to each run.
 */
package org.dortedor.parser;

import de.mn77.base.data.constant.position.POSITION;
import de.mn77.base.data.group.Group2;

import java.util.ArrayList;

import org.dortedor.core.Block;
import org.dortedor.core.Call;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.core.runtime.Instance;
import org.dortedor.error.ParseError;
import org.dortedor.object.I_HasConstructor;
import org.dortedor.object.I_Object;
import org.dortedor.object.JMo_Range;
import org.dortedor.object.atom.Bool;
import org.dortedor.object.atom.Char;
import org.dortedor.object.atom.Dec;
import org.dortedor.object.atom.I_Atomic;
import org.dortedor.object.atom.Int;
import org.dortedor.object.atom.JMo_Byte;
import org.dortedor.object.atom.JMo_Float;
import org.dortedor.object.atom.JMo_Long;
import org.dortedor.object.atom.JMo_Short;
import org.dortedor.object.atom.Nil;
import org.dortedor.object.atom.Str;
import org.dortedor.object.magic.con.MC_DEBUG;
import org.dortedor.object.magic.con.MC_QUEST;
import org.dortedor.object.magic.con.MagicConst;
import org.dortedor.object.magic.con.MagicConst.MAGICCONST;
import org.dortedor.object.magic.con.MagicPosition;
import org.dortedor.object.magic.var.A_MagicVar;
import org.dortedor.object.magic.var.MC_APP;
import org.dortedor.object.magic.var.MC_IT_EACH;
import org.dortedor.object.magic.var.MC_IT_STREAM;
import org.dortedor.object.magic.var.MC_JMO;
import org.dortedor.object.magic.var.MC_THIS;
import org.dortedor.object.magic.var.MagicVar;
import org.dortedor.object.magic.var.MagicVar.MAGICVAR;
import org.dortedor.object.passthrough.Var;
import org.dortedor.object.pseudo.VarLet;
import org.dortedor.object.struct.JMo_TreeNode;
import org.dortedor.object.sys.JMo_Cmd;
import org.dortedor.tools.Lib_Modifier;
import org.dortedor.tools.Lib_Prio;

/**
 * Parses one logical line (or one argument) into a chain of calls.
 * The first call holds the object, every further part of the chain is a stream call on the result
 * before it. The argument of an operator takes the following object and every following part that
 * ranks higher than the operator (Lib_Prio), so "1 + 2 * 3" gives 1.+( 2.*(3) ).
 */
public class Parser_Call {

	/**
	 * Rank of ".." (range): above "=" and "->", below every other operator.
	 */
	private static final byte	PRIO_RANGE	= 2;
	/**
	 * These are the chars that start or continue an operator. readOperator uses them to find how
	 * far a run goes, and isPrefix and nextIsSingleEquals use them to tell a single '!', '~' or
	 * '=' from a longer operator.
	 */
	private static final String	OP_CHARS	= "+-*/%=!<>&|^~≈";

	private final Parser_Script	parser;
	private final Block			block;
	private final String		s;
	/**
	 * Cursor into s. Every read method moves it past what it consumed, and parseCall requires it
	 * to reach the end of s once trailing spaces are skipped.
	 */
	private int					pos	= 0;


	/**
	 * Instances come only from the static entries and from cellValue. A group in brackets or an
	 * argument is parsed by a fresh instance over its own substring, with its own cursor.
	 */
	private Parser_Call( final Parser_Script parser, final Block block, final String s ) {
		this.parser = parser;
		this.block = block;
		this.s = s;
	}

	/**
	 * Parses a comma-separated list of arguments (the text between the brackets). An empty or blank
	 * text gives no arguments.
	 */
	public static Call[] parseArguments( final Parser_Script parser, final Block block, final String s ) {
		final ArrayList<Call> al = new ArrayList<>();
		// This check must come before splitting, because splitTopLevel on "" returns one empty
		// piece, which the loop would reject as a missing argument.
		if( s.trim().length() == 0 ) return new Call[0];

		for( final String arg : Parser_Call.splitTopLevel( parser, s, ',' ) ) {
			// A piece that is empty between two delimiters is an error, e.g. "1,,2" splits into
			// "1", "" and "2", and the middle one raises.
			if( arg.trim().length() == 0 ) throw new ParseError( "Invalid argument", "Missing argument in: " + s, parser.getDebugInfo() );
			al.add( Parser_Call.parseCall( parser, block, arg ) );
		}
		return al.toArray( new Call[al.size()] );
	}

	/**
	 * Parses one complete expression, like a line or a single argument.
	 */
	public static Call parseCall( final Parser_Script parser, final Block block, final String s ) {
		final Parser_Call pc = new Parser_Call( parser, block, s );
		// With minPrio -1, only a part whose rank is -1 or lower can cut off the top chain. The
		// chain therefore ends at the end of the text, or at a comma or closing bracket, which it
		// leaves unread.
		final Call result = pc.parseChain( (byte)-1 );
		pc.skipSpaces();
		// The chain stops at ',', ')' or ']' without consuming it, so text such as "a)" or "a,b"
		// given to parseCall ends up here and raises.
		if( pc.pos < s.length() ) throw pc.error( "Invalid char", "Unexpected '" + s.charAt( pc.pos ) + "' in: " + s.trim() );
		return result;
	}

	/**
	 * Splits at the given char when it stands outside of brackets and literals.
	 */
	public static ArrayList<String> splitTopLevel( final Parser_Script parser, final String s, final char delimiter ) {
		final ArrayList<String> result = new ArrayList<>();
		// The depth counts '(' and '[' together, so the delimiter splits only at depth 0, e.g.
		// "f(1,2),3" gives "f(1,2)" and "3".
		int depth = 0;
		int start = 0;

		for( int i = 0; i < s.length(); i++ ) {
			final char c = s.charAt( i );
			switch( c ) {
				case '"':
				case '\'':
				case '`':
				case '´':
					// i is set one before the literal's end because the loop's i++ then moves it
					// to the first char after the literal, so a comma inside "a,b" never splits.
					i = Parser_Call.literalEnd( parser, s, i ) - 1;
					break;
				case '>':
				case '|':
					// Only four chars in a row open a block; a single '>' or '|' is an ordinary
					// char, as in an operator.
					if( s.startsWith( c == '>' ? ">>>>" : "||||", i ) ) i = Parser_Call.blockEnd( parser, s, i ) - 1;
					break;
				case '(':
				case '[':
					depth++;
					break;
				case ')':
				case ']':
					depth--;
					break;
				default:
					if( c == delimiter && depth == 0 ) {
						result.add( s.substring( start, i ) );
						start = i + 1;
					}
			}
		}
		// The last piece is always added, so a text without the delimiter gives one piece, and a
		// trailing delimiter gives an empty last piece.
		result.add( s.substring( start ) );
		return result;
	}


	// --- Chain ---

	/**
	 * Parses an object and then every part of the chain that ranks higher than minPrio.
	 */
	private Call parseChain( final byte minPrio ) {
		this.skipSpaces();
		Call head = this.parsePrimary();
		// As long as the head only holds the object, the first method is merged into it.
		boolean headOnlyObject = head.method == null && head.argCalls == null && !head.hasStream();

		while( true ) {
			this.skipSpaces();
			if( this.pos >= this.s.length() ) break;
			final char c = this.s.charAt( this.pos );
			if( c == ',' || c == ')' || c == ']' ) break;

			// Range
			if( this.s.startsWith( "..", this.pos ) && !this.s.startsWith( "...", this.pos ) ) {
				// The range ranks 2, so inside an operator argument of higher rank it ends that
				// argument. "1+2..5" becomes a range from 1.+(2) to 5. The end is parsed at rank
				// 2, so "1..3..5" groups as (1..3)..5.
				if( Parser_Call.PRIO_RANGE <= minPrio ) break;
				this.pos += 2;
				final Call end = this.parseChain( Parser_Call.PRIO_RANGE );
				head = new Call( this.block, new JMo_Range( head, end ), this.parser.getDebugInfo() );
				// The range is a new object, so a following method such as ".each" merges into
				// this new head.
				headOnlyObject = true;
				continue;
			}

			String method;
			Call[] args = null;
			final int startPos = this.pos;

			if( c == '.' ) {
				this.pos++;
				method = this.readName();
				if( method.length() == 0 ) throw this.error( "Invalid method call", "Missing name after '.'" );
				// A method that does not rank above minPrio ends the current argument. pos goes
				// back to the dot so the outer chain reads the method again.
				if( Lib_Prio.streamPrio( method, this.parser.getDebugInfo() ) <= minPrio ) {
					this.pos = startPos;
					break;
				}
				// args stays null when no bracket follows directly; "()" gives an empty array
				// instead, so callers can tell the two forms apart.
				if( this.isChar( '(' ) ) args = this.readBracketArgs( '(', ')' );
			}
			else if( c == '[' ) {
				// obj[keys] is get, obj[keys] = value is set (value first). A leading ? inside the
				// brackets uses the lazy forms pull/put.
				if( 99 <= minPrio ) break;
				final String inner = this.readBracketText( '[', ']' );
				// This looks past the closing bracket: "a[1] = 2" is a set, while "a[1] == 2" is a
				// get followed by a comparison.
				final boolean isSet = this.nextIsSingleEquals();
				final String prefixed = Lib_Modifier.replace( inner.trim(), isSet ? "set:" : "get:", isSet ? "put:" : "pull:", isSet ? "put:" : "pull:" );
				// The prefixed text has the form "method:keys", so the method is the part before
				// the first colon and the keys are the rest.
				final int colon = prefixed.indexOf( ':' );
				method = prefixed.substring( 0, colon );
				final Call[] keys = Parser_Call.parseArguments( this.parser, this.block, prefixed.substring( colon + 1 ) );
				// An empty pair of brackets such as "a[]" has no keys and raises.
				if( keys.length == 0 ) throw this.error( "Invalid access", "Missing key in brackets" );

				if( isSet ) {
					this.skipSpaces();
					// Skips the '=' that nextIsSingleEquals found; skipSpaces has just moved pos
					// onto it.
					this.pos++; // =
					// The value is parsed at rank 0, so "m[1,2] = x + y" becomes set(x.+(y), 1,
					// 2), with the value before the keys.
					final Call value = this.parseChain( (byte)0 );
					args = new Call[keys.length + 1];
					args[0] = value;
					System.arraycopy( keys, 0, args, 1, keys.length );
				}
				else args = keys;
			}
			else if( Parser_Call.OP_CHARS.indexOf( c ) >= 0 ) {
				method = this.readOperator();
				final byte prio = Lib_Prio.streamPrio( method, this.parser.getDebugInfo() );
				if( prio <= minPrio ) {
					this.pos = startPos;
					break;
				}
				this.skipSpaces();
				// The argument is parsed at the operator's own rank, so higher parts join it and
				// equal ones return here. "1-2-3" therefore gives 1.-(2).-(3). If no object
				// follows, the operator is called without arguments.
				if( this.startsObject() ) args = new Call[]{ this.parseChain( prio ) };
			}
			else throw this.error( "Invalid char", "Unexpected '" + c + "' in: " + this.s.trim() );

			if( headOnlyObject ) {
				head = new Call( this.block, head.object, method, args, this.parser.getDebugInfo() );
				headOnlyObject = false;
			}
			else head.getLast().setStream( new Call( this.block, null, method, args, this.parser.getDebugInfo() ) );
		}
		return head;
	}

	/**
	 * Parses the object at the start of a chain.
	 */
	private Call parsePrimary() {
		// Reached when an object is expected but the text has ended, e.g. the end of "1..".
		if( this.pos >= this.s.length() ) throw this.error( "Missing object", "Expression ends too early: " + this.s.trim() );
		final char c = this.s.charAt( this.pos );

		// Group: (...)
		if( c == '(' ) {
			final String inner = this.readBracketText( '(', ')' );
			if( inner.trim().length() == 0 ) throw this.error( "Invalid brackets", "Empty brackets" );
			// A group is parsed by a fresh parseCall, so the rank starts at -1 again and the whole
			// content of the brackets must be used up.
			return Parser_Call.parseCall( this.parser, this.block, inner );
		}
		if( c == '"' ) return this.call( new Str( this.unescape( this.readLiteral() ) ) );
		if( c == '\'' ) {
			final String ch = this.unescape( this.readLiteral() );
			// The length is checked after unescaping, so '\n' counts as one char, while '' or 'ab'
			// raise.
			if( ch.length() != 1 ) throw this.error( "Invalid char", "A char needs exactly one character: '" + ch + "'" );
			return this.call( new Char( ch.charAt( 0 ) ) );
		}
		if( c == '`' || c == '´' ) {
			final String cmd = this.unescape( this.readLiteral() );
			final JMo_Cmd obj = new JMo_Cmd( new Call( this.block, new Str( cmd ), this.parser.getDebugInfo() ) );
			return this.call( obj );
		}
		// A '-' before a digit is a negative literal only where an object starts. After an object,
		// "a -1" goes through the operator branch instead, while "5 - -3" takes -3 as the
		// argument.
		if( c >= '0' && c <= '9' || c == '-' && this.pos + 1 < this.s.length() && Character.isDigit( this.s.charAt( this.pos + 1 ) ) ) return this.call( this.readNumber() );
		if( this.isPrefix() ) {
			// Prefix ! or ~: the method is called on the object and the parts that rank higher.
			final String op = "" + c;
			this.pos++;
			this.skipSpaces();
			final Call obj = this.parseChain( Lib_Prio.streamPrio( op, this.parser.getDebugInfo() ) );
			// A plain object merges with the prefix, so "!x" becomes Call(x, "!"). In a longer
			// chain, the prefix method is appended as the last stream call.
			if( obj.method == null && obj.argCalls == null && !obj.hasStream() ) return new Call( this.block, obj.object, op, null, this.parser.getDebugInfo() );
			obj.getLast().setStream( new Call( this.block, null, op, null, this.parser.getDebugInfo() ) );
			return obj;
		}
		// The tree is parsed once and wrapped in TreeBlock, which hands each run its own copy.
		if( this.s.startsWith( ">>>>", this.pos ) ) return this.call( new TreeBlock( this.readTree() ) );
		if( this.s.startsWith( "||||", this.pos ) ) return this.readTable();

		// Let-target: :name
		if( c == ':' ) {
			this.pos++;
			final String name = this.readVarName();
			// The name must start with a lower-case letter, so ":" alone or ":Foo" raises.
			// readVarName keeps any modifier.
			if( name.length() == 0 || name.charAt( 0 ) < 'a' || name.charAt( 0 ) > 'z' ) throw this.error( "Invalid variable", "Missing variable name after ':'" );
			return this.call( new VarLet( this.block.getVarManager().use_ParseTime( this.parser, name, false ) ) );
		}

		// Event start: @name or @name(arg)
		if( c == '@' ) {
			final int start = this.pos;
			this.pos++;
			this.readName();
			// The name and brackets are read only to measure the event text; ParseManagerFunc
			// parses it, so pos ends after the closing bracket.
			if( this.isChar( '(' ) ) this.readBracketText( '(', ')' );
			final String ev = this.s.substring( start, this.pos );
			final Call call = this.parser.app.parsemanager_func.parseEventStart( this.parser, this.block, new MC_THIS( true ), ev );
			if( call == null ) throw this.error( "Invalid event", "Unknown form of event: " + ev );
			return call;
		}

		// Private function on this: _name(args)
		if( c == '_' && this.pos + 1 < this.s.length() && this.s.charAt( this.pos + 1 ) >= 'a' && this.s.charAt( this.pos + 1 ) <= 'z' ) {
			final String name = this.readName();
			final Call[] args = this.isChar( '(' ) ? this.readBracketArgs( '(', ')' ) : null;
			return new Call( this.block, new MC_THIS( true ), name, args, this.parser.getDebugInfo() );
		}

		// Magic constants: _NAME
		if( c == '_' ) {
			final String name = this.readName();
			return this.call( this.magicConst( name ) );
		}

		if( c >= 'a' && c <= 'z' ) return this.parseLowerName();
		if( c >= 'A' && c <= 'Z' ) return this.parseUpperName();

		throw this.error( "Invalid char", "Unexpected '" + c + "' in: " + this.s.trim() );
	}

	private Call parseLowerName() {
		final int start = this.pos;

		// Java class given with its package: org.example.Foo(...)
		final String javaName = this.readJavaClassName();
		if( javaName != null ) {
			final Call[] args = this.isChar( '(' ) ? this.readBracketArgs( '(', ')' ) : null;
			return this.call( this.parser.app.parsemanager_obj.create( this.parser, javaName, args ) );
		}

		final String name = this.readName();

		switch( name ) {
			case "true":
				return this.call( Bool.TRUE );
			case "false":
				return this.call( Bool.FALSE );
			case "nil":
				return this.call( Nil.NIL );
			case "this":
				return this.call( new MC_THIS( true ) );
			case "cur":
				return this.call( new MC_IT_STREAM( true ) );
			case "each":
				return this.call( new MC_IT_EACH( true ) );
			case "func":
				// func, loop and jmo go through magicVarWithDot, which raises unless a dot follows
				// or the object allows use without a dot.
				return this.magicVarWithDot( new MagicVar( MAGICVAR.FUNC ) );
			case "loop":
				return this.magicVarWithDot( new MagicVar( MAGICVAR.LOOP ) );
			case "jmo":
				return this.magicVarWithDot( new MC_JMO() );
		}

		// Function call on this: name(args)
		if( this.isChar( '(' ) ) {
			final Call[] args = this.readBracketArgs( '(', ')' );
			return new Call( this.block, new MC_THIS( true ), name, args, this.parser.getDebugInfo() );
		}

		// Variable, with its modifier
		this.pos = start;
		final String varName = this.readVarName();
		return this.call( this.block.getVarManager().use_ParseTime( this.parser, varName, false ) );
	}

	private Call parseUpperName() {
		final int start = this.pos;
		final String name = this.readName();
		final ParseManagerObj pmo = this.parser.app.parsemanager_obj;

		// All capitals without brackets is a constant, unless a type has this name.
		if( !this.isChar( '(' ) && name.matches( "[A-Z][A-Z0-9_]*" ) && !pmo.knows( name ) ) {
			this.pos = start;
			final String constName = this.readVarName();
			return this.call( this.block.getVarManager().use_ParseTime( this.parser, constName, false ) );
		}

		final Call[] args = this.isChar( '(' ) ? this.readBracketArgs( '(', ')' ) : null;
		final I_Object obj = pmo.create( this.parser, name, args );
		// A type of the script takes its arguments from the call, as for the arguments of a parent type.
		if( obj instanceof Instance ) return new Call( this.block, obj, null, args == null ? new Call[0] : args, this.parser.getDebugInfo() );
		return this.call( obj );
	}

	private Call magicVarWithDot( final A_MagicVar mv ) {
		if( !mv.withoutDot() && !this.isChar( '.' ) ) throw this.error( "Invalid use of a magic variable", "'" + mv.toString() + "' can't be used without a dot" );
		return this.call( mv );
	}

	private I_Object magicConst( final String name ) {
		switch( name ) {
			case "_APP":
				return new MC_APP();
			case "_DEBUG":
				return new MC_DEBUG();
			case "_QUEST":
				return new MC_QUEST();
		}
		// Apart from the three names above, the name without its underscore is looked up first in
		// MAGICCONST, then in POSITION, where "_CENTER" maps to CENTER_2.
		final String raw = name.substring( 1 );
		for( final MAGICCONST mc : MAGICCONST.values() )
			if( mc.name().equals( raw ) ) return new MagicConst( mc );
		for( final POSITION p : POSITION.values() )
			if( p.name().equals( raw ) || p == POSITION.CENTER_2 && raw.equals( "CENTER" ) ) return new MagicPosition( p );

		throw this.error( "Unknown magic constant", name );
	}


	// --- Literals ---

	/**
	 * A call that only holds the object.
	 */
	private Call call( final I_Object o ) {
		return new Call( this.block, o, this.parser.getDebugInfo() );
	}

	private I_Object readNumber() {
		final int start = this.pos;
		// Trace: "12.5" gives Dec, "5.times" gives Int 5, "7b" gives JMo_Byte, "7.5f" gives
		// JMo_Float, and "3000000000" gives JMo_Long.
		if( this.s.charAt( this.pos ) == '-' ) this.pos++;
		while( this.pos < this.s.length() && Character.isDigit( this.s.charAt( this.pos ) ) )
			this.pos++;
		boolean dec = false;
		// A dot followed by a digit makes a decimal; "5.times" and "1..3" stay integer.
		if( this.pos + 1 < this.s.length() && this.s.charAt( this.pos ) == '.' && Character.isDigit( this.s.charAt( this.pos + 1 ) ) ) {
			dec = true;
			this.pos++;
			while( this.pos < this.s.length() && Character.isDigit( this.s.charAt( this.pos ) ) )
				this.pos++;
		}
		final String num = this.s.substring( start, this.pos );
		final char suffix = this.pos < this.s.length() ? this.s.charAt( this.pos ) : ' ';

		try {
			// A letter, digit or '_' right after the digits counts as a suffix, but only one of f,
			// b, s or l. "7.5b" and "5_" reach the error below.
			if( Character.isLetterOrDigit( suffix ) || suffix == '_' ) {
				this.pos++;
				// A second suffix char, as in "5ab", makes the whole text invalid.
				if( this.pos < this.s.length() && (Character.isLetterOrDigit( this.s.charAt( this.pos ) ) || this.s.charAt( this.pos ) == '_') )
					throw this.error( "Invalid number", this.s.substring( start, this.pos + 1 ) );
				switch( suffix ) {
					case 'f':
						return new JMo_Float( Float.parseFloat( num ) );
					case 'b':
						if( !dec ) return new JMo_Byte( Byte.parseByte( num ) );
						break;
					case 's':
						if( !dec ) return new JMo_Short( Short.parseShort( num ) );
						break;
					case 'l':
						if( !dec ) return new JMo_Long( Long.parseLong( num ) );
						break;
				}
				throw this.error( "Invalid number", num + suffix );
			}
			if( dec ) return new Dec( Double.parseDouble( num ) );
			final long l = Long.parseLong( num );
			// A value that fits in an int becomes Int; otherwise it is JMo_Long, e.g. 2147483648.
			if( l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE ) return new Int( (int)l );
			return new JMo_Long( l );
		}
		catch( final NumberFormatException e ) {
			// Raised when the value does not fit the chosen type, e.g. "300b" or a run of digits
			// too long for a long.
			throw this.error( "Invalid number", num + (Character.isLetter( suffix ) ? "" + suffix : "") );
		}
	}

	/**
	 * Reads a "…", '…' or `…` literal and returns its raw content.
	 */
	private String readLiteral() {
		// pos must be on the opening quote. The returned content excludes both quotes and still
		// holds its escapes.
		final int end = Parser_Call.literalEnd( this.parser, this.s, this.pos );
		final String raw = this.s.substring( this.pos + 1, end - 1 );
		this.pos = end;
		return raw;
	}

	private String unescape( final String raw ) {
		final StringBuilder sb = new StringBuilder( raw.length() );
		for( int i = 0; i < raw.length(); i++ ) {
			char c = raw.charAt( i );
			if( c == '\\' && i + 1 < raw.length() ) {
				c = raw.charAt( ++i );
				// Only n, t and r are translated. Any other escaped char is kept without its
				// backslash, so \" gives " and \\ gives \. A lone backslash at the end stays as it
				// is.
				switch( c ) {
					case 'n':
						c = '\n';
						break;
					case 't':
						c = '\t';
						break;
					case 'r':
						c = '\r';
						break;
				}
			}
			sb.append( c );
		}
		return sb.toString();
	}

	/**
	 * Tree block: one row per line, leading tabs give the depth, the comma columns are name and value.
	 */
	private JMo_TreeNode readTree() {
		final int end = Parser_Call.blockEnd( this.parser, this.s, this.pos );
		// The four marker chars on each side are removed before the rows are read.
		final String content = this.s.substring( this.pos + 4, end - 4 );
		this.pos = end;

		final JMo_TreeNode root = new JMo_TreeNode( null );
		final ArrayList<JMo_TreeNode> path = new ArrayList<>();
		path.add( root );

		int base = -1;
		// Rows are split at the two-char text backslash-n and columns at backslash-t, while the
		// indent counts real tab chars.
		for( final String row : content.split( "\\\\n" ) ) {
			if( row.trim().length() == 0 ) continue;
			int tabs = 0;
			while( tabs < row.length() && row.charAt( tabs ) == '\t' )
				tabs++;
			// The depth counts from the tabs of the first row.
			if( base < 0 ) base = tabs;
			final int depth = tabs - base;
			// Depth may grow by at most one level per row. If the first row has one tab and the
			// next has three, the depth is 2 while path has size 2, so it raises.
			if( depth < 0 || depth > path.size() - 1 ) throw this.error( "Invalid tree", "Invalid indent in row: " + row.trim() );

			// The limit 2 keeps any further tab text inside the value.
			final String[] cols = row.substring( tabs ).split( "\\\\t", 2 );
			final Str name = new Str( this.cellText( cols[0] ) );
			final JMo_TreeNode node = cols.length > 1 ? new JMo_TreeNode( name, this.cellValue( cols[1] ) ) : new JMo_TreeNode( name );

			// Trace: rows "a" (0), "\tb" (1), "c" (0) put a under root, then b under a, then cut
			// path back to root so c goes under root.
			while( path.size() > depth + 1 )
				path.remove( path.size() - 1 );
			path.get( depth ).internalNodes().add( node );
			path.add( node );
		}
		return root;
	}

	/**
	 * Table block: one row per line, the comma columns are the cells (Str, trimmed). The table is
	 * built on each run by Str.table, so every run gets its own table.
	 */
	private Call readTable() {
		final int end = Parser_Call.blockEnd( this.parser, this.s, this.pos );
		final String content = this.s.substring( this.pos + 4, end - 4 );
		this.pos = end;

		final StringBuilder sb = new StringBuilder();
		for( final String row : content.split( "\\\\n" ) ) {
			if( row.trim().length() == 0 ) continue;
			if( sb.length() > 0 ) sb.append( '\n' );
			// The limit -1 keeps empty trailing cells, so every row keeps its column count.
			final String[] cells = row.split( "\\\\t", -1 );
			for( int c = 0; c < cells.length; c++ ) {
				if( c > 0 ) sb.append( '\t' );
				sb.append( this.cellText( cells[c] ) );
			}
		}
		final Call[] delimiter = { this.call( new Str( "\t" ) ) };
		// Cells are joined with real tabs and rows with newlines, and Str.table splits them at run
		// time using the tab delimiter.
		return new Call( this.block, new Str( sb.toString() ), "table", delimiter, this.parser.getDebugInfo() );
	}

	private String cellText( final String cell ) {
		// The text is trimmed before unescaping, so an escaped space at an edge survives.
		return this.unescape( cell.trim() );
	}

	/**
	 * A cell or tree value: a number, a "text", true, false or nil is read as such; else it is text.
	 */
	private I_Object cellValue( final String cell ) {
		final String t = cell.trim();
		// A fresh Parser_Call over the cell reuses readNumber with the same suffix rules, e.g.
		// "12" gives Int and "1.5f" gives JMo_Float.
		if( t.matches( "-?[0-9]+(\\.[0-9]+)?[bslf]?" ) ) return new Parser_Call( this.parser, this.block, t ).readNumber();
		// A quoted cell becomes text without its quotes, so "\"true\"" stays text and does not
		// become Bool.
		if( t.length() >= 2 && t.charAt( 0 ) == '"' && t.charAt( t.length() - 1 ) == '"' ) return new Str( this.unescape( t.substring( 1, t.length() - 1 ) ) );
		if( t.equals( "true" ) ) return Bool.TRUE;
		if( t.equals( "false" ) ) return Bool.FALSE;
		if( t.equals( "nil" ) ) return Nil.NIL;
		return new Str( this.unescape( t ) );
	}


	// --- Reading ---

	private void skipSpaces() {
		// Only spaces and tabs are skipped.
		while( this.pos < this.s.length() && (this.s.charAt( this.pos ) == ' ' || this.s.charAt( this.pos ) == '\t') )
			this.pos++;
	}

	private boolean isChar( final char c ) {
		return this.pos < this.s.length() && this.s.charAt( this.pos ) == c;
	}

	/**
	 * Letters, digits, '_' and a leading '@'.
	 */
	private String readName() {
		// Returns "" when no name char stands at pos; callers check the length themselves.
		final int start = this.pos;
		if( this.isChar( '@' ) ) this.pos++;
		while( this.pos < this.s.length() ) {
			final char c = this.s.charAt( this.pos );
			if( c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '_' )
				this.pos++;
			else break;
		}
		return this.s.substring( start, this.pos );
	}

	/**
	 * A name with its modifier: ?, ?? or ¿
	 */
	private String readVarName() {
		final int start = this.pos;
		this.readName();
		// For "x???", "x??" is read and the third '?' is left for the chain.
		if( this.isChar( '¿' ) ) this.pos++;
		else if( this.isChar( '?' ) ) {
			this.pos++;
			if( this.isChar( '?' ) ) this.pos++;
		}
		return this.s.substring( start, this.pos );
	}

	/**
	 * Reads a Java class name with its package (lower-case parts, then an upper-case name), if one
	 * stands here and such a class exists. Otherwise nothing is read.
	 */
	private String readJavaClassName() {
		int i = this.pos;
		int lastDot = -1;
		while( i < this.s.length() ) {
			final char c = this.s.charAt( i );
			// Package parts are lower-case letters, digits (not first) and '_'. The scan stops at
			// a dot followed by an upper-case letter, e.g. "org.example.Foo(1)".
			if( c >= 'a' && c <= 'z' || c >= '0' && c <= '9' && i > this.pos || c == '_' ) i++;
			else if( c == '.' && i + 1 < this.s.length() && Character.isLetter( this.s.charAt( i + 1 ) ) ) {
				lastDot = i;
				i++;
				if( this.s.charAt( i ) >= 'A' && this.s.charAt( i ) <= 'Z' ) break;
			}
			else return null;
		}
		// Without such a dot, as in "a.b" or "x.size", nothing is read and pos stays.
		if( lastDot < 0 || i >= this.s.length() || this.s.charAt( i ) < 'A' || this.s.charAt( i ) > 'Z' ) return null;
		while( i < this.s.length() && (Character.isLetterOrDigit( this.s.charAt( i ) ) || this.s.charAt( i ) == '_') )
			i++;
		final String name = this.s.substring( this.pos, i );
		// The class is also checked through ParseManagerObj, so "x.Foo" falls back to the variable
		// x when no such type is known.
		if( !this.parser.app.parsemanager_obj.knows( name ) ) return null;
		this.pos = i;
		return name;
	}

	/**
	 * Reads the longest known operator, so "*" followed by "//" gives two operators. A run of
	 * operator chars without a known start is read as a whole.
	 */
	private String readOperator() {
		final int start = this.pos;
		int end = start;
		while( end < this.s.length() && Parser_Call.OP_CHARS.indexOf( this.s.charAt( end ) ) >= 0 )
			end++;

		// The longest run is tried first and shortened one char at a time until a known operator
		// remains.
		for( int e = end; e > start; e-- ) {
			final String op = this.s.substring( start, e );
			// "=" and "=~" are taken without checking a rank.
			if( op.equals( "=" ) || op.equals( "=~" ) || Lib_Prio.streamPrio( op, this.parser.getDebugInfo() ) > 0 ) {
				this.pos = e;
				return op;
			}
		}
		this.pos = end;
		return this.s.substring( start, end );
	}

	/**
	 * True if an object starts here, so an operator takes it as its argument.
	 */
	private boolean startsObject() {
		if( this.pos >= this.s.length() ) return false;
		final char c = this.s.charAt( this.pos );
		if( Character.isLetterOrDigit( c ) ) return true;
		if( "(\"'`´_:@".indexOf( c ) >= 0 ) return true;
		if( c == '-' && this.pos + 1 < this.s.length() && Character.isDigit( this.s.charAt( this.pos + 1 ) ) ) return true;
		if( this.isPrefix() ) return true;
		return this.s.startsWith( ">>>>", this.pos ) || this.s.startsWith( "||||", this.pos );
	}

	/**
	 * A single ! or ~ directly before an object.
	 */
	private boolean isPrefix() {
		// The prefix needs a following char, so "!=" is not a prefix (the next char is an
		// operator) and neither is "! a" (the next char is a space).
		if( this.pos + 1 >= this.s.length() ) return false;
		final char c = this.s.charAt( this.pos );
		final char next = this.s.charAt( this.pos + 1 );
		return (c == '!' || c == '~') && Parser_Call.OP_CHARS.indexOf( next ) < 0 && next != ' ';
	}

	private boolean nextIsSingleEquals() {
		int i = this.pos;
		while( i < this.s.length() && this.s.charAt( i ) == ' ' )
			i++;
		// This only looks ahead without moving pos, and skips spaces only. "==" and "=>" are not
		// single, because '=' and '>' are operator chars.
		return i < this.s.length() && this.s.charAt( i ) == '=' && (i + 1 >= this.s.length() || Parser_Call.OP_CHARS.indexOf( this.s.charAt( i + 1 ) ) < 0);
	}

	private Call[] readBracketArgs( final char open, final char close ) {
		return Parser_Call.parseArguments( this.parser, this.block, this.readBracketText( open, close ) );
	}

	/**
	 * Reads from the opening bracket to its closing partner and returns the text between them.
	 */
	private String readBracketText( final char open, final char close ) {
		final int start = this.pos;
		// The depth counts '(' and '[' together. The bracket that returns it to 0 must be close,
		// so "(a]" raises.
		int depth = 0;
		for( int i = this.pos; i < this.s.length(); i++ ) {
			final char c = this.s.charAt( i );
			if( c == '"' || c == '\'' || c == '`' || c == '´' ) {
				i = Parser_Call.literalEnd( this.parser, this.s, i ) - 1;
				continue;
			}
			if( (c == '>' || c == '|') && this.s.startsWith( c == '>' ? ">>>>" : "||||", i ) ) {
				i = Parser_Call.blockEnd( this.parser, this.s, i ) - 1;
				continue;
			}
			if( c == '(' || c == '[' ) depth++;
			if( c == ')' || c == ']' ) {
				depth--;
				if( depth == 0 ) {
					if( c != close ) throw this.error( "Invalid brackets", "Expected '" + close + "' but found '" + c + "'" );
					this.pos = i + 1;
					// pos moves past the closing bracket, and the text between the brackets is
					// returned without them.
					return this.s.substring( start + 1, i );
				}
			}
		}
		throw this.error( "Missing closing bracket", "Missing '" + close + "' for '" + open + "' in: " + this.s.substring( start ).trim() );
	}

	/**
	 * Position after the literal that starts at start.
	 */
	private static int literalEnd( final Parser_Script parser, final String s, final int start ) {
		final char open = s.charAt( start );
		for( int i = start + 1; i < s.length(); i++ ) {
			final char c = s.charAt( i );
			// A backslash skips the next char, so an escaped quote does not end the literal.
			if( c == '\\' ) i++;
			else if( c == open || open == '`' && c == '´' ) return i + 1;
		}
		throw new ParseError( "Invalid literal", "Missing closing " + open + " in: " + s.substring( start ), parser.getDebugInfo() );
	}

	/**
	 * Position after a tree block (>>>> … <<<<) or table block (|||| … ||||) that starts at start.
	 */
	private static int blockEnd( final Parser_Script parser, final String s, final int start ) {
		final String close = s.charAt( start ) == '>' ? "<<<<" : "||||";
		// The search starts after the opening marker, so a table's opening "||||" is not taken as
		// its own end.
		final int end = s.indexOf( close, start + 4 );
		if( end < 0 ) throw new ParseError( "Invalid block", "Missing " + close + " in: " + s.substring( start ), parser.getDebugInfo() );
		return end + 4;
	}

	/**
	 * Returns the error rather than throwing it, so callers write "throw this.error(...)" and the
	 * compiler sees that the branch ends.
	 */
	private ParseError error( final String title, final String detail ) {
		return new ParseError( title, detail, this.parser.getDebugInfo() );
	}


	/**
	 * Stands for a tree block in a call. Each run of the call gets its own copy of the parsed tree.
	 */
	private static final class TreeBlock implements I_Object, I_HasConstructor {

		/**
		 * This parse-time template is never handed out itself; each run works on a copy.
		 */
		private final JMo_TreeNode tree;


		private TreeBlock( final JMo_TreeNode tree ) {
			this.tree = tree;
		}

		@Override
		public I_Object constructor( final CallRuntime cr ) {
			// Each run gets a new tree, so changes made in one run do not show up in the next.
			return TreeBlock.copy( this.tree );
		}

		@Override
		public void init( final CallRuntime cr ) {}

		@Override
		public ObjectCallResult call( final CallRuntime cr ) {
			return this.constructor( cr ).call( cr );
		}

		@Override
		public String toStringExt( final CallRuntime cr ) {
			return this.tree.toStringExt( cr );
		}

		@Override
		public void describe( final CallRuntime cr, final int left ) {
			this.tree.describe( cr, left );
		}

		@Override
		public String toString() {
			return this.tree.toString();
		}

		/**
		 * Rebuilds the node structure recursively, depth first, keeping the order of children. A
		 * node without a value (o2 null) uses the one-argument constructor, as readTree does.
		 */
		private static JMo_TreeNode copy( final JMo_TreeNode node ) {
			final Group2<I_Atomic, I_Object> nv = node.internalNameValue();
			final JMo_TreeNode result = nv.o2 == null ? new JMo_TreeNode( nv.o1 ) : new JMo_TreeNode( nv.o1, nv.o2 );
			for( final JMo_TreeNode child : node.internalNodes() )
				result.internalNodes().add( TreeBlock.copy( child ) );
			return result;
		}
	}
}
