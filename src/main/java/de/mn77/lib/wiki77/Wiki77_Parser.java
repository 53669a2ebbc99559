/*
 * Converts wiki markup text into one HTML string in a single pass over the lines from
 * Lib_Wiki77.parseLines. parse classifies each line by its leading characters as a list item,
 * heading, rule, code line, table row, box, blank line or paragraph text. Open blocks (list
 * depths, table, code, paragraph) and inline toggles (bold, italic, underline, stroke, nowiki,
 * comment) live in fields and carry over from line to line. closeAll and its helpers emit closing
 * tags for whatever is open. output and the flags are never reset, so one instance converts one
 * document.
 */
package de.mn77.lib.wiki77;

import de.mn77.base.data.convert.ConvString;
import de.mn77.base.data.group.Group3;
import de.mn77.base.data.struct.keymap.KeyList;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Runtime;

import java.util.ArrayList;

public class Wiki77_Parser {

	/**
	 * Names the block that is being opened, so closeAll leaves blocks of that kind open.
	 */
	private static enum CALLER {
		OTHER,
		LIST,
		TABLE,
		CODE,
		PARAGRAPH;
	}


	StringBuilder output = new StringBuilder();
	/**
	 * Current nesting depth of unordered and ordered lists, 0 when none is open.
	 */
	private int ul = 0;
	private int ol = 0;
	private boolean table = false;
	private boolean code = false;
	private boolean paragraph = false;
	boolean bold = false;
	boolean italic = false;
	boolean underline = false;
	boolean stroke = false;
	private boolean nowiki = false;
	private boolean ignore = false;
	/**
	 * Optional map from page key to title, used to check and label internal links; null turns that
	 * off.
	 */
	private final KeyList<String, String> headlines;


	public Wiki77_Parser() {
		this( null );
	}

	public Wiki77_Parser( final KeyList<String, String> headlines ) {
		this.headlines = headlines;
	}


	public String parse( final String raw ) {
		// A second call once output holds text goes to Err.invalid.
		if(this.output.length() > 0)
			Err.invalid( "Currently only one wiki can converted." );

		final ArrayList<String> lines = Lib_Wiki77.parseLines( raw );

		for(final String line : lines) {

			if(this.ignore) {
				this.parseText( line );
				continue;
			}

			// leading.o2 serves as the marker count: list depth for '*' and '#', heading level for
			// '=', dash count for '-'.
			final Group3<Character, Integer, String> leading = Lib_Wiki77.parseLeading( line );
			if(leading != null)
				switch(leading.o1) {
					case '*':
						this.ul = this.listOpen( false, this.ul, leading.o2 );
						this.output.append( "<li>" );
						this.parseText( leading.o3 );
						this.output.append( "</li>\n" );
						continue;
					case '#':
						this.ol = this.listOpen( true, this.ol, leading.o2 );
						this.output.append( "<li>" );
						this.parseText( leading.o3 );
						this.output.append( "</li>\n" );
						continue;
					case '=':
						// A heading closes every open block first, so it never ends up inside a
						// paragraph, list or table.
						this.closeAll();
						this.output.append( "<h" + leading.o2 + ">" + Lib_Wiki77.removeTrailing( Lib_Wiki77.specialChars( line ), leading.o2 +
							1, '=' ) + "</h" + leading.o2 + ">\n" );
						continue;
					case '-':
						// With fewer than three dashes, or any other leading character, the switch
						// falls through and the line is handled as normal text; for example "--x"
						// toggles stroke.
						if(leading.o2 >= 3) {
							this.closeAll();
							this.output.append( "<hr>\n" );
							continue;
						}
				}

			this.closeAllLists();
			// Two leading spaces mark a code line, and those two spaces are stripped. A line of
			// exactly two spaces does not start a block.
			if(line.startsWith( "  " )) {
				this.closeAll( CALLER.CODE );
				if(!this.code) {
					if(line.equals( "  " ))
						continue;
					this.output.append( "<pre><code>" );
					this.code = true;
				}
				String text = Lib_Wiki77.specialChars( line.substring( 2 ) );
				this.output.append( text + "\n" );
			}
			else {
				if(this.code) {
					this.code = false;
					// Trailing newlines are trimmed so that the closing tags follow the last code
					// line directly.
					while(this.output.charAt( this.output.length() - 1 ) == '\n')
						this.output.setLength( this.output.length() - 1 );
					this.output.append( "</code></pre>\n" );
				}

				if(line.startsWith( "|" )) {
					this.closeAll( CALLER.TABLE );
					// Consecutive lines starting with '|' share one table element.
					if(!this.table) {
						this.table = true;
						this.output.append( "<table border=0 cellspacing=0 cellpadding=0>\n" );
					}
					this.parseTable( line );
					continue;
				}

				if(this.table) {
					this.table = false;
					this.output.append( "</table>\n" );
				}

				if(line.startsWith( "!!" )) {
					this.closeAll();
					this.box( this.output, line );
					continue;
				}

				// A blank line closes everything, so the next text line opens a new paragraph.
				if(line.trim().length() == 0) {
					this.closeAll();
					continue;
				}

				// Further text lines are joined to the open paragraph with a newline.
				if(this.paragraph)
					this.output.append( '\n' );
				else {
					this.output.append( "<p>\n" );
					this.paragraph = true;
				}
				this.parseText( line );
			}
		}

		this.closeAll();
		return this.output.toString();
	}


	/**
	 * Lib_Wiki77.splitLines returns a list indexed from 1 to size. Lines after the first get a
	 * "<br />" unless they are code. The result is true when there is more than one line or any
	 * line produced text.
	 */
	private boolean parseText( final String text ) {
		boolean result = false;

		final I_List<String> lines = Lib_Wiki77.splitLines( text );
		for(int lineIndex = 1; lineIndex <= lines.size(); lineIndex++) {
			final String line = lines.get( lineIndex );
			if(lineIndex > 1) {
				result = true;
				if(!this.code && !line.startsWith( "  " ))
					this.output.append( "<br />\n" );
			}
			final boolean result2 = this.parseTextLine( line );
			if(!result)
				result = result2;
		}

		// A code block opened within this text is closed here, and nowiki is reset so it never
		// outlasts one parseText call.
		if(this.code) {
			this.code = false;
			while(this.output.charAt( this.output.length() - 1 ) == '\n')
				this.output.setLength( this.output.length() - 1 );
			this.output.append( "</code></pre>\n" );
		}

		if(this.nowiki)
			this.nowiki = false;
		return result;
	}


	/**
	 * Scans character by character, and each marker advances i by its length minus one because the
	 * loop adds one. nowiki is checked first, so markup between "{{{" and "}}}" is written
	 * literally, and "{{{" is tested before the "{{" image marker.
	 */
	private boolean parseTextLine( final String line ) {
		boolean result = false;

		if(line.startsWith( "  " )) {
			if(!this.code) {
				this.output.append( "<pre><code>" );
				this.code = true;
			}
			String text = Lib_Wiki77.specialChars( line.substring( 2 ) );
			text = Lib_Wiki77.convertIgnore( text );
			this.output.append( text + "\n" );
			return true;
		}

		if(this.code) {
			this.code = false;
			while(this.output.charAt( this.output.length() - 1 ) == '\n')
				this.output.setLength( this.output.length() - 1 );
			this.output.append( "</code></pre>\n" );
		}

		for(int i = 0; i < line.length(); i++)
			if(this.nowiki && line.startsWith( "}}}", i )) {
				this.nowiki = false;
				i += 2;
			}
			else if(line.startsWith( "{{{", i )) {
				this.nowiki = true;
				i += 2;
			}
			else if(this.ignore && line.startsWith( "*/", i )) {
				this.ignore = false;
				i += 1;
			}
			else if(!this.nowiki && !this.code && line.startsWith( "/*", i )) {
				this.ignore = true;
				i += 1;
			}
			else if(this.nowiki || this.ignore) {
				// Inside nowiki the chars are written without markup, inside a comment nothing is written
				if(!this.ignore) {
					final String text = Lib_Wiki77.specialChars( line.charAt( i ) );
					if(text.length() > 0)
						result = true;
					this.output.append( text );
				}
			}
			else if(line.startsWith( "**", i )) {
				this.output.append( this.bold ? "</strong>" : "<strong>" );
				this.bold = !this.bold;
				i += 1;
			}
			else if(line.startsWith( "//", i )) {
				this.output.append( this.italic ? "</em>" : "<em>" );
				this.italic = !this.italic;
				i += 1;
			}
			else if(line.startsWith( "__", i )) {
				this.output.append( this.underline ? "</u>" : "<u>" );
				this.underline = !this.underline;
				i += 1;
			}
			else if(line.startsWith( "--", i )) {
				this.output.append( this.stroke ? "</stroke>" : "<stroke>" );
				this.stroke = !this.stroke;
				i += 1;
			}
			else if(line.startsWith( "http://", i ) || line.startsWith( "https://", i ) || line
					.startsWith( "ftp://", i ) || line.startsWith( "file://", i ))
				i = this.parseLinkDirect( line, i );
			else if(line.startsWith( "[[", i ))
				i = this.parseLink( line, i );
			else if(line.startsWith( "{{", i ))
				i = this.parseImage( line, i );
			else if(line.startsWith( ":-)", i )) {
				// Emoticons are replaced by a single emoji written as a surrogate pair.
				this.output.append( "\uD83D\uDE42" );
				i += 2;
			}
			else if(line.startsWith( ";-)", i )) {
				this.output.append( "\uD83D\uDE09" );
				i += 2;
			}
			else if(line.startsWith( ":-(", i )) {
				this.output.append( "\uD83D\uDE41" );
				i += 2;
			}
			else if(line.startsWith( ":-/", i )) {
				this.output.append( "\uD83E\uDD14" );
				i += 2;
			}
			else if(line.startsWith( ":-|", i )) {
				this.output.append( "\uD83D\uDE10" );
				i += 2;
			}
			else if(line.startsWith( ":-D", i )) {
				this.output.append( "\uD83D\uDE02" );
				i += 2;
			}
			else if(line.startsWith( "O:-)", i )) {
				this.output.append( "\uD83D\uDE07" );
				i += 3;
			}
			else {
				final String text = Lib_Wiki77.specialChars( line.charAt( i ) );
				if(text.length() > 0)
					result = true;
				this.output.append( text );
			}
		return result;
	}


	/**
	 * Handles [[link]] and [[link|text]]. For "[[home|Start]]" at i=0, end is 12, s is
	 * "home|Start" and 13 is returned, so the loop resumes after "]]". Without "]]", end is the
	 * last index and that character is left out of s. More than two parts throws Err_Runtime.
	 */
	private int parseLink( final String line, final int i ) {
		int end = line.indexOf( "]]", i );
		if(end == -1)
			end = line.length() - 1;
		final String s = line.substring( i + 2, end );
		final I_List<String> l = ConvString.toMList( "|", s );

		final int parts = l.size();
		if(parts >= 1 && parts <= 2) {
			String link = l.get( 1 );
			String text = Wiki77_Parser.escapeHtml( l.get( l.size() ) );
			String target = "_blank";
			String script = "";
			// A link of only letters, digits, '_' and '-' becomes "?page=key" with target _self
			// and a loadArticle handler. When headlines is set, a link whose text equals its key
			// must exist and is shown as its quoted title.
			if(this.isInternalLink( link )) {
				target = "_self";
				script = " onClick=\"loadArticle(this,'" + link + "'); return false;\"";
				if(this.headlines != null)
					if(link.equals( text )) {
						if(!this.headlines.getKeys().contains( link ))
							throw new Err_Runtime( "Dead Wiki-Link: " + link );
						text = '"' + this.headlines.get( link, link ) + '"';
					}
				link = "?page=" + link;
			}
			else
				link = Wiki77_Parser.escapeUrl( link );
			this.output.append( "<a href='" + link + "' target='" + target + "'" + script + ">" + text + "</a>" );
			return end + 1;
		}
		else
			throw new Err_Runtime( "Invalid Link-Definition: " + line );
	}

	/**
	 * The link ends at the first space, tab or line end. Returning end - 1 lets the loop go on
	 * at that separator, so it is output as text.
	 */
	private int parseLinkDirect( final String line, final int i ) {
		int end = line.length();
		final int endSpace = line.indexOf( ' ', i );
		final int endTab = line.indexOf( '\t', i );
		if(endSpace > -1 && endSpace < end)
			end = endSpace;
		if(endTab > -1 && endTab < end)
			end = endTab;
		final String link = line.substring( i, end );
		final String target = "_blank";
		this.output.append( "<a href='" + Wiki77_Parser.escapeUrl( link ) + "' target='" + target + "'" + ">" + Wiki77_Parser.escapeHtml( link ) + "</a>" );
		return end - 1;
	}

	/**
	 * Replaces the five characters that would end text or a quoted attribute.
	 */
	private static String escapeHtml( final String s ) {
		final StringBuilder sb = new StringBuilder( s.length() );
		for(final char c : s.toCharArray())
			switch(c) {
				case '&':
					sb.append( "&amp;" );
					break;
				case '<':
					sb.append( "&lt;" );
					break;
				case '>':
					sb.append( "&gt;" );
					break;
				case '"':
					sb.append( "&quot;" );
					break;
				case '\'':
					sb.append( "&#39;" );
					break;
				default:
					sb.append( c );
			}
		return sb.toString();
	}

	/**
	 * Removes spaces and control characters and ignores case before checking the scheme, so "
	 * JavaScript:x" and "java script:x" both return "#". Otherwise the original url is returned
	 * HTML-escaped, spaces included.
	 */
	private static String escapeUrl( final String url ) {
		final StringBuilder sb = new StringBuilder( url.length() );
		for(final char c : url.toCharArray())
			if(c > ' ')
				sb.append( c );
		final String scheme = sb.toString().toLowerCase();
		if(scheme.startsWith( "javascript:" ) || scheme.startsWith( "vbscript:" ))
			return "#";
		return Wiki77_Parser.escapeHtml( url );
	}

	/**
	 * An empty link also counts as internal.
	 */
	private boolean isInternalLink( final String link ) {
		for(final char c : link.toLowerCase().toCharArray())
			if(!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '-'))
				return false;
		return true;
	}

	/**
	 * Handles {{src}} and {{src|title}}; further parts are ignored. Returns the index after "}}".
	 */
	private int parseImage( final String line, final int i ) {
		int end = line.indexOf( "}}", i );
		if(end == -1)
			end = line.length() - 1;
		final String s = line.substring( i + 2, end );
		final I_List<String> l = ConvString.toMList( "|", s );

		if(l.size() == 1)
			this.output.append( "<img src=\"" + Wiki77_Parser.escapeUrl( l.get( 1 ) ) + "\" />" );
		if(l.size() >= 2)
			this.output.append( "<img src=\"" + Wiki77_Parser.escapeUrl( l.get( 1 ) ) + "\" title=\"" + Wiki77_Parser.escapeHtml( l.get( 2 ) ) + "\" />" );

		return end + 1;
	}

	/**
	 * After the outer '|' characters are stripped, splitTable yields the cells. A cell starting
	 * with '=' becomes a header.
	 */
	private void parseTable( String line ) {
		line = line.trim().substring( 1 );
		if(line.endsWith( "|" ))
			line = line.substring( 0, line.length() - 1 );

		final I_List<String> row = Lib_Wiki77.splitTable( line );

		this.output.append( "<tr>\n" );
		for(String cell : row)
			if(cell.trim().length() == 0)
				this.output.append( "<td>&nbsp;</td>\n" );
			else {
				boolean header = false;
				if(cell.charAt( 0 ) == '=') {
					header = true;
					cell = cell.substring( 1 );
				}

				String align = null;
				// Padding sets alignment: exactly one leading space aligns right, a trailing space
				// aligns left, and both center, e.g. " a " gives center. One padding space is
				// removed from each side afterwards.
				final boolean indentLeft = cell.startsWith( " " ) && !cell.startsWith( "  " );
				final boolean indentRight = cell.endsWith( " " );
				if(indentLeft && indentRight)
					align = "text-align:center";
				else if(indentLeft)
					align = "text-align:right";
				else if(indentRight)
					align = "text-align:left";
				this.output.append( header ? "<th" : "<td" );
				if(align != null)
					this.output.append( " style=\"" + align + "\"" );
				this.output.append( ">" );

				if(indentLeft)
					cell = cell.substring( 1 );
				if(indentRight)
					cell = cell.substring( 0, cell.length() - 1 );
				this.parseText( cell );
				if(cell.trim().length() == 0)
					this.output.append( "&nbsp;" );
				this.output.append( header ? "</th>\n" : "</td>\n" );
			}
		this.output.append( "</tr>\n" );
	}


	/**
	 * Closes levels down to dest, or closes the other blocks (not lists) and then opens levels up
	 * to dest. For example, current 1 and dest 3 emit two opening tags and return 3.
	 */
	private int listOpen( final boolean orderedList, int current, final int dest ) {
		while(current > dest) {
			this.output.append( orderedList ? "</ol>\n" : "</ul>\n" );
			current--;
		}
		if(current < dest) {
			this.closeAll( CALLER.LIST );
			while(current < dest) {
				this.output.append( orderedList ? "<ol>\n" : "<ul>\n" );
				current++;
			}
		}
		return current;
	}

	private void closeAllLists() {
		while(this.ul > 0) {
			this.output.append( "</ul>\n" );
			this.ul--;
		}
		while(this.ol > 0) {
			this.output.append( "</ol>\n" );
			this.ol--;
		}
	}

	private void closeAll() {
		this.closeAll( CALLER.OTHER );
	}

	/**
	 * Always closes inline formatting and resets nowiki. Lists, paragraph, code and table are
	 * closed unless they are the caller's own kind. Code closed here keeps its trailing newlines.
	 */
	private void closeAll( final CALLER caller ) {
		this.closeText();

		if(caller != CALLER.LIST)
			this.closeAllLists();

		if(caller != CALLER.PARAGRAPH && this.paragraph) {
			this.output.append( "\n</p>\n" );
			this.paragraph = false;
		}

		if(caller != CALLER.CODE && this.code) {
			this.output.append( "</code></pre>\n" );
			this.code = false;
		}

		if(caller != CALLER.TABLE && this.table) {
			this.output.append( "</table>\n" );
			this.table = false;
		}

		this.nowiki = false;
	}

	private void closeText() {
		if(this.bold) {
			this.output.append( "</strong>" );
			this.bold = false;
		}
		if(this.italic) {
			this.output.append( "</em>" );
			this.italic = false;
		}
		if(this.underline) {
			this.output.append( "</u>" );
			this.underline = false;
		}
		if(this.stroke) {
			this.output.append( "</stroke>" );
			this.stroke = false;
		}
	}


	/**
	 * Handles "!! title | body" as a headline plus body; any other number of parts uses only the
	 * first. parseText writes to this.output, so sb must be this.output for the parts to stay in
	 * order.
	 */
	private void box( final StringBuilder sb, String line ) {
		line = line.substring( 2 ).trim();
		final String parts[] = ConvString.toStringArray( "|", line );
		sb.append( "<p class='mwiki-box'>\n" );
		if(parts.length == 2) {
			sb.append( "<span class='headline'>" );
			this.parseText( parts[0].trim() );
			sb.append( "</span><br>\n" );
			this.parseText( parts[1].trim() );
			sb.append( "\n" );
		}
		else {
			this.parseText( parts[0].trim() );
			sb.append( "\n" );
		}
		sb.append( "</p>\n" );
	}
}
