package org.dortedor.parser;

import de.mn77.base.data.group.Group2;
import de.mn77.base.data.group.Group3;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.dortedor.core.App;
import org.dortedor.core.Block;
import org.dortedor.core.Call;
import org.dortedor.core.Event;
import org.dortedor.core.Function;
import org.dortedor.core.FunctionPar;
import org.dortedor.core.Type;
import org.dortedor.error.DebugInfo;
import org.dortedor.error.ParseError;
import org.dortedor.tools.Lib_Comply;
import org.dortedor.tools.Lib_Function;
import org.dortedor.tools.Lib_Parser;
import org.dortedor.tools.Lib_ScriptFilter;

/**
 * Parses the source code of one script into the root type of an App.
 * Every logical line is a call chain, added to the block of its indent. Lines indented one more tab
 * form the block of the call above. A line starting with "::" defines a function ("::name(pars)"),
 * an event ("::@name") or, without indent, a type ("::Name(pars) : Parent(args)"); the indented block
 * below is the body of the function or type.
 */
public class Parser_Script {

	/**
	 * A line of its own, without indent, that switches the whole app to strict mode.
	 */
	private static final String	STRICT	= "_APP.strict";
	/**
	 * A line of its own, without indent: _APP.import("file.jmo") parses the file (path relative to the folder of this
	 * script) into the same app, once, before the lines of this script.
	 */
	private static final String	IMPORT	= "_APP.import(\"";

	public final App		app;
	private final String	fileName;
	/**
	 * Folder of the script, for the paths of imports; null = the working folder.
	 */
	private final Path		dir;
	private String[]		lines	= null;
	private int[]			lineNrs	= null;
	private int				idx		= 0;
	private int				lineNr	= 0;


	public Parser_Script( final App app, final String fileName, final Path dir ) {
		this.app = app;
		this.fileName = fileName;
		this.dir = dir;
	}

	/**
	 * The absolute path of a script, as the app keeps it in its list of imports.
	 */
	public static String importPath( final Path dir, final String path ) {
		return (dir == null ? Path.of( path ) : dir.resolve( path )).toAbsolutePath().normalize().toString();
	}

	/**
	 * The position of the line that is parsed right now.
	 */
	public DebugInfo getDebugInfo() {
		return new DebugInfo( this.fileName, this.lineNr );
	}

	public void parse( final String sourceCode ) {
		final Group2<String[], int[]> filtered = Lib_ScriptFilter.filter( this.fileName, sourceCode );
		this.lines = filtered.o1;
		this.lineNrs = filtered.o2;
		this.idx = 0;

		// The switch for strict mode and the types come first, so they count for all lines.
		for( this.idx = 0; this.idx < this.lines.length; this.idx++ ) {
			final String line = this.lines[this.idx];
			if( !line.startsWith( "\t" ) && line.trim().equals( Parser_Script.STRICT ) ) this.app.strict.setStrict();
			if( line.startsWith( Parser_Script.IMPORT ) ) {
				this.lineNr = this.lineNrs[this.idx];
				this.importFile( line.trim() );
			}
			if( line.startsWith( "::" ) && line.length() > 2 && line.charAt( 2 ) >= 'A' && line.charAt( 2 ) <= 'Z' ) {
				this.lineNr = this.lineNrs[this.idx];
				this.declareType( line.substring( 2 ).trim() );
			}
		}
		this.idx = 0;

		final Type root = this.app.getRootType();
		this.parseBlock( root, root.getBlock(), 0, true );
	}


	private void parseBlock( final Type type, final Block block, final int indent, final boolean typeLevel ) {
		Call last = null;

		while( this.idx < this.lines.length ) {
			final String line = this.lines[this.idx];
			final int tabs = Parser_Script.countTabs( line );
			if( tabs < indent ) return;
			this.lineNr = this.lineNrs[this.idx];

			if( tabs > indent ) {
				if( tabs > indent + 1 ) throw new ParseError( "Invalid indent", "Too much indent: " + tabs + " tabs, allowed are " + (indent + 1), this.getDebugInfo() );
				if( last == null ) throw new ParseError( "Invalid indent", "No call above this indented line", this.getDebugInfo() );
				final Call target = Parser_Script.blockTarget( last );
				final Block sub = new Block( type, block );
				target.setBlock( sub );
				this.parseBlock( type, sub, indent + 1, false );
				last = null;
				continue;
			}

			this.idx++;
			final String content = line.substring( tabs ).trim();

			if( content.equals( Parser_Script.STRICT ) ) {
				if( tabs > 0 || block != this.app.getRootType().getBlock() ) throw new ParseError( "Invalid strict mode", Parser_Script.STRICT + " must stand without indent", this.getDebugInfo() );
				last = null;
			}
			else if( content.startsWith( Parser_Script.IMPORT ) ) {
				if( tabs > 0 ) throw new ParseError( "Invalid import", "_APP.import must stand without indent", this.getDebugInfo() );
				last = null;
			}
			else if( content.startsWith( "::" ) ) {
				if( !typeLevel ) throw new ParseError( "Invalid definition", "Functions and events can only be defined without indent: " + content, this.getDebugInfo() );
				this.parseDefinition( type, content.substring( 2 ).trim(), indent );
				last = null;
			}
			else {
				final Call call = Parser_Call.parseCall( this, block, content );
				block.add( call );
				last = call;
			}
		}
	}

	/**
	 * Queues the file of the line _APP.import("file.jmo") and parses all queued files, each once.
	 */
	private void importFile( final String line ) {
		if( !line.endsWith( "\")" ) ) throw new ParseError( "Invalid import", "Use: _APP.import(\"file.jmo\")", this.getDebugInfo() );
		this.app.importsAdd( Parser_Script.importPath( this.dir, line.substring( Parser_Script.IMPORT.length(), line.length() - 2 ) ) );

		while( this.app.importsHasToParse() ) {
			final Path path = this.app.importsNext().getFile().toPath();
			final String code;
			try {
				code = Files.readString( path, StandardCharsets.UTF_8 );
			}
			catch( final IOException e ) {
				throw new ParseError( "Invalid import", "Can't read file: " + path, this.getDebugInfo() );
			}
			new Parser_Script( this.app, path.getFileName().toString(), path.getParent() ).parse( code );
		}
	}

	/**
	 * "::name(pars) Type = result" defines a function, its body is the indented block below.
	 * "::@name" defines an event.
	 */
	private void parseDefinition( final Type type, final String head, final int indent ) {
		final boolean hasBlock = this.idx < this.lines.length && Parser_Script.countTabs( this.lines[this.idx] ) > indent;
		final ParseManagerFunc pmf = this.app.parsemanager_func;

		if( head.length() > 0 && head.charAt( 0 ) >= 'A' && head.charAt( 0 ) <= 'Z' ) {
			final String[] parts = this.splitTypeHead( head );
			final Type newType = this.app.parsemanager_obj.getType( parts[0] );
			if( newType == null || indent > 0 ) throw new ParseError( "Invalid type definition", "Types can only be defined without indent: " + head, this.getDebugInfo() );

			final Group3<FunctionPar[], Integer, Boolean> pars = Lib_Parser.getFunctionPars( this, newType.getBlock(), parts[1], '(', ')' );
			newType.setPars( pars.o1, pars.o3 );
			if( parts[3] != null ) {
				final Call[] parentArgs = Parser_Call.parseArguments( this, newType.getBlock(), parts[3] );
				System.arraycopy( parentArgs, 0, newType.getParentArgs(), 0, parentArgs.length );
			}
			if( hasBlock ) this.parseBlock( newType, newType.getBlock(), indent + 1, true );
			return;
		}

		if( head.startsWith( "@" ) ) {
			final Event event = pmf.parseEventDef( this, type, head );
			if( event == null ) throw new ParseError( "Invalid event definition", "Invalid event name: " + head, this.getDebugInfo() );
			if( hasBlock ) throw new ParseError( "Invalid event definition", "An event definition has no block: " + head, this.getDebugInfo() );
			type.addEvent( event );
			return;
		}

		final Function function = pmf.parseFunction( this, type, head );
		type.addFunction( function );

		if( hasBlock ) this.parseBlock( type, function.getBlock(), indent + 1, false );
	}

	/**
	 * "Name(pars) : Parent(args)": creates the type with its parent; the rest follows in parseDefinition.
	 */
	private void declareType( final String head ) {
		final String[] parts = this.splitTypeHead( head );
		if( !Lib_Comply.checkTypeName( parts[0] ) ) throw new ParseError( "Invalid type definition", "Invalid type name: " + parts[0], this.getDebugInfo() );

		Type parent = null;
		Call[] parentArgs = null;
		if( parts[2] != null ) {
			parent = this.app.parsemanager_obj.getType( parts[2] );
			if( parent == null ) throw new ParseError( "Invalid type definition", "Unknown parent type (it must be defined above): " + parts[2], this.getDebugInfo() );
			// The arguments are parsed with the type's parameters later; here only their count is known.
			if( parts[3] != null ) parentArgs = new Call[parts[3].trim().length() == 0 ? 0 : Parser_Call.splitTopLevel( this, parts[3], ',' ).size()];
		}
		final Type type = new Type( parts[0], parent, null, false, false, parentArgs, this.getDebugInfo() );
		this.app.parsemanager_obj.addType( this, type );
	}

	/**
	 * Returns the name, the parameters with brackets (or ""), the name of the parent (or null) and the
	 * arguments for the parent without brackets (or null).
	 */
	private String[] splitTypeHead( final String head ) {
		int i = 0;
		while( i < head.length() && (Character.isLetterOrDigit( head.charAt( i ) ) || head.charAt( i ) == '_') )
			i++;
		final String[] result = { head.substring( 0, i ), "", null, null };
		String rest = head.substring( i );

		if( rest.startsWith( "(" ) ) {
			final int close = Parser_Script.closingBracket( rest );
			if( close < 0 ) throw new ParseError( "Invalid type definition", "Missing closing bracket: " + head, this.getDebugInfo() );
			result[1] = rest.substring( 0, close + 1 );
			rest = rest.substring( close + 1 );
		}
		rest = rest.trim();

		if( rest.startsWith( ":" ) ) {
			rest = rest.substring( 1 ).trim();
			int j = 0;
			while( j < rest.length() && (Character.isLetterOrDigit( rest.charAt( j ) ) || rest.charAt( j ) == '_') )
				j++;
			result[2] = rest.substring( 0, j );
			rest = rest.substring( j );
			if( rest.startsWith( "(" ) ) {
				final int close = Parser_Script.closingBracket( rest );
				if( close < 0 ) throw new ParseError( "Invalid type definition", "Missing closing bracket: " + head, this.getDebugInfo() );
				result[3] = rest.substring( 1, close );
				rest = rest.substring( close + 1 );
			}
			rest = rest.trim();
		}
		if( rest.length() > 0 ) throw new ParseError( "Invalid type definition", "Invalid things after the head: " + rest, this.getDebugInfo() );
		return result;
	}

	/**
	 * Position of the bracket that closes the one at position 0, or -1.
	 */
	private static int closingBracket( final String s ) {
		int depth = 0;
		for( int i = 0; i < s.length(); i++ ) {
			final char c = s.charAt( i );
			if( c == '(' ) depth++;
			if( c == ')' && --depth == 0 ) return i;
		}
		return -1;
	}

	/**
	 * The block belongs to the last call of the chain. If that is an operator with one argument (like
	 * "x = 5.times"), it belongs to the last call of the argument.
	 */
	private static Call blockTarget( final Call line ) {
		Call target = line.getLast();
		while( Lib_Function.isMathematicFunction( target.method ) && target.argCalls != null && target.argCalls.length == 1 )
			target = target.argCalls[0].getLast();
		return target;
	}

	private static int countTabs( final String line ) {
		int tabs = 0;
		while( tabs < line.length() && line.charAt( tabs ) == '\t' )
			tabs++;
		return tabs;
	}
}
