package org.dortedor.parser;

import de.mn77.base.data.group.Group2;

import org.dortedor.core.App;
import org.dortedor.core.Block;
import org.dortedor.core.Call;
import org.dortedor.core.Event;
import org.dortedor.core.Function;
import org.dortedor.core.Type;
import org.dortedor.error.DebugInfo;
import org.dortedor.error.ParseError;
import org.dortedor.tools.Lib_Function;
import org.dortedor.tools.Lib_ScriptFilter;

/**
 * Parses the source code of one script into the root type of an App.
 * Every logical line is a call chain, added to the block of its indent. Lines indented one more tab
 * form the block of the call above. A line starting with "::" defines a function ("::name(pars)")
 * or an event ("::@name") of the type.
 */
public class Parser_Script {

	public final App		app;
	private final String	fileName;
	private String[]		lines	= null;
	private int[]			lineNrs	= null;
	private int				idx		= 0;
	private int				lineNr	= 0;


	public Parser_Script( final App app, final String fileName ) {
		this.app = app;
		this.fileName = fileName;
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

			if( content.startsWith( "::" ) ) {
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
	 * "::name(pars) Type = result" defines a function, its body is the indented block below.
	 * "::@name" defines an event.
	 */
	private void parseDefinition( final Type type, final String head, final int indent ) {
		final boolean hasBlock = this.idx < this.lines.length && Parser_Script.countTabs( this.lines[this.idx] ) > indent;
		final ParseManagerFunc pmf = this.app.parsemanager_func;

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
