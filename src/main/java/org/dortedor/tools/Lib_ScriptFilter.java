/*
 * Turns raw script source into logical lines paired with their source line numbers, in one
 * character-by-character pass that tracks quoting and comment state in local flags. A line ends at
 * a newline, or at a semicolon outside strings, chars and backtick commands, and comments are
 * dropped. Multi-line text blocks, trees and tables are folded into one line with escaped newlines
 * and tabs. Each finished line goes through add, which skips blank lines and rejects lines that
 * start with a space.
 */
package org.dortedor.tools;

import de.mn77.base.data.Lib_String;
import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.atomic.PIntList;

import java.util.ArrayList;

import org.dortedor.error.DebugInfo;
import org.dortedor.error.ParseError;

/**
 * Remove comments and split the source code into lines.
 */
public class Lib_ScriptFilter {

	@SuppressWarnings("boxing")
	public static Group2<String[], int[]> filter(String fileName, String sourceCode) {

		// Kept in step: the n-th entry of linenr is the source line of the n-th entry of lines.
		ArrayList<String> lines = new ArrayList<String>();
		PIntList linenr = new PIntList();

		boolean is_text = false;
		boolean is_string = false;
		boolean is_char = false;
		boolean is_cmd = false;
		boolean is_tree = false;
		boolean is_Table = false;

		boolean ignore_Next = false;
		boolean is_comment_line = false;
		boolean is_comment_block = false;
		boolean abort = false;
		boolean left_to_trim = false;
		boolean tree_key_combine = false;

		// Number of tabs opening the current physical line, copied to the start of each statement
		// split off by a semicolon.
		byte line_indent = 0;
		// Count consecutive marker characters; four in a row switch modes, and any other character
		// resets them.
		byte double_quote = 0;
		byte comment_part = 0;
		byte count_greater = 0;
		byte count_lesser = 0;
		byte count_pipe = 0;

		char last1 = '\n';
		char last2 = '\n';

		char source[] = sourceCode.toCharArray();

		final int sourceLen = source.length;
		String cLine = "";
		int lineNr = 1;
		int idx = -1;

		for(char current : source) {

			idx++;
			boolean add = true;
			// The character after a backslash in a string, char or command is copied as is, so an
			// escaped quote or backtick does not toggle state.
			if(ignore_Next) {
				cLine += current;
				ignore_Next = false;
				last2 = last1;
				last1 = current;
				continue;
			}
			// Inside a comment only newline and the marker characters reach the switch; anything
			// else is dropped and breaks a #**# sequence.
			if(is_comment_line || is_comment_block) {
				switch(current) {
					case '\n':
					case '*':
					case '/':
					case '#':
						break;
					default:
						comment_part = 0;
						last2 = last1;
						last1 = current;
						continue;
				}
			}

			// Text mode: quotes become \" and newlines \n, so the block becomes one ordinary
			// string literal. For example, x = """"a"b"""" yields x = "a\"b"; at the fourth
			// closing quote the three escaped quotes just written (six chars) are cut.
			if(is_text) {
				switch(current) {
					case '"':
						double_quote++;
						if(double_quote != 4) {
							cLine += "\\\"";
							break;
						}
						is_text = false;
						double_quote = 0;
						cLine = cLine.substring(0, cLine.length() - 6) + '"';
						break;
					default:
						double_quote = 0;
						switch(current) {
							case '\n':
								lineNr++;
								cLine += "\\n";
								break;
							default:
								cLine += current;
								break;
						}
				}
				continue;
			}

			// Tree mode, left after four <: a comma becomes a tab escape, and a newline becomes a
			// newline escape unless only spaces follow the last comma, so a key can continue on
			// the next line.
			if(is_tree) {
				switch(current) {
					case '<':
						cLine += current;
						count_lesser++;
						if(count_lesser == 4) {
							is_tree = false;
							count_lesser = 0;
							tree_key_combine = false;
						}
						break;
					default:
						count_lesser = 0;
						switch(current) {
							case '\n':
								lineNr++;
								if(!tree_key_combine) {
									cLine += "\\n";
								}
								tree_key_combine = false;
								break;
							case ',':
								cLine += "\\t";
								tree_key_combine = true;
								break;
							default:
								cLine += current;
								if(current != ' ') {
									tree_key_combine = false;
								}
								break;
						}
				}
				continue;
			}

			// Table mode works like tree mode but closes on four | and has no comma-newline
			// joining.
			if(is_Table) {
				switch(current) {
					case '|':
						cLine += current;
						count_pipe++;
						if(count_pipe == 4) {
							is_Table = false;
							count_pipe = 0;
						}
						break;
					default:
						count_pipe = 0;
						switch(current) {
							case '\n':
								lineNr++;
								cLine += "\\n";
								break;
							case ',':
								cLine += "\\t";
								break;
							default:
								cLine += current;
								break;
						}
				}
				continue;
			}

			switch(current) {
				// With two leading tabs, a;b gives two lines that each start with two tabs; spaces
				// after the semicolon are skipped.
				case ';':
					if(!is_string && !is_char && !is_cmd) {
						add(cLine, lineNr, lines, linenr, fileName);
						cLine = Lib_String.sequence('\t', line_indent);
						left_to_trim = true;
						add = false;
					}
					break;
				case ' ':
					if(left_to_trim) add = false;
					break;
				case '\\':
					if(is_string || is_char || is_cmd) {
						ignore_Next = true;
					}
					break;
				// Quotes are counted even while is_string flips, so four in a row open text mode;
				// the three already appended are cut and the fourth, appended below, becomes the
				// opening quote.
				case '"':
					if(!is_char && !is_cmd) {
						is_string = !is_string;
						if(!is_comment_line && !is_comment_block) {
							double_quote++;
							if(!is_string && double_quote == 4) {
								is_text = true;
								double_quote = 0;
								cLine = cLine.substring(0, cLine.length() - 3);
							}
						}
					}
					break;
				case '\'':
					if(!is_string && !is_cmd) {
						is_char = !is_char;
					}
					break;
				case '`':
				case '´':
					// A backtick right after ) does not open a command.
					if(is_cmd || last1 != ')') {
						if(!is_char && !is_string) {
							is_cmd = !is_cmd;
						}
					}
					break;
				case '/':
					if(last1 == '*') {
						// If the next character is also a slash, this one does not close a block
						// comment.
						if((idx + 1 != sourceLen) && (source[idx + 1] == '/')) break;
						if(is_comment_block) {
							is_comment_block = false;
							add = false;
							left_to_trim = true;
						}
						else if(!is_comment_line && !is_string && !is_text) throw new ParseError("Invalid end of block comment!", "Missing: /*", new DebugInfo(fileName, lineNr));
					}
					break;
				case '*':
					// Outside a block comment the sequence #**# stops the whole scan: comment_part
					// counts its steps from 1 to 3 and the final # sets abort.
					if(last1 == '#' && comment_part == 1) comment_part = 2;
					else if(last1 == '*' && comment_part == 2) comment_part = 3;
					else if(last1 == '/' && last2 != '/' && !is_comment_line && !is_string && !is_char && !is_cmd) {
						is_comment_block = true;
						add = false;
						// The slash was already appended as text, so it is removed once the star
						// shows a comment began.
						if(cLine.length() > 0 && cLine.charAt(cLine.length() - 1) == '/') {
							cLine = cLine.substring(0, cLine.length() - 1);
						}
					}
					break;
				case '#':
					if(!is_comment_block && last1 == '*' && comment_part == 3) {
						abort = true;
					}
					else if(!is_char && !is_string && !is_cmd) {
						comment_part = is_comment_line ? (byte) 0 : (byte) 1;
						if(!is_comment_block) {
							is_comment_line = true;
							add = false;
						}
					}
					break;
				case '>':
					if(!is_char && !is_cmd && !is_string && !is_comment_line && !is_comment_block) {
						count_greater++;
						if(count_greater == 4) {
							is_tree = true;
							count_greater = 0;
						}
					}
					break;
				case '|':
					if(!is_char && !is_cmd && !is_string && !is_comment_line && !is_comment_block) {
						count_pipe++;
						if(count_pipe == 4) {
							is_Table = true;
							count_pipe = 0;
						}
					}
					break;
				case '\t':
					if(last1 == '\n' || last1 == '\t' && cLine.length() == line_indent) {
						line_indent++;
						// Only tabs at line start count, so the line holds nothing but them so far.
						// Reaching 127 is an error, so 126 is the most allowed.
						if(line_indent == Byte.MAX_VALUE) throw new ParseError("Too much indents!", "Line with " + line_indent + " tabs.", new DebugInfo(fileName, lineNr));
					}
					break;
				// String, char and command state does not carry into the next line. The line is
				// recorded under the current number, which for a folded text block, tree or table
				// is the line where it ended.
				case '\n':
					is_comment_line = false;
					is_string = false;
					is_char = false;
					is_cmd = false;
					ignore_Next = false;
					left_to_trim = false;
					line_indent = 0;
					add(cLine, lineNr, lines, linenr, fileName);
					cLine = "";
					lineNr++;
					add = false;
					break;
				case '(':
					// A backtick directly followed by ( cancels the command it just opened.
					if(is_cmd && (last1 == '`' || last1 == '´')) {
						is_cmd = false;
					}
					// fall through
				default:
					comment_part = 0;
					double_quote = 0;
					count_greater = 0;
					count_lesser = 0;
					count_pipe = 0;
			}

			if(abort) break;
			// Characters are kept only outside comments; the first kept one ends the skipping of
			// leading spaces.
			if(add) //
				if(!is_comment_line && !is_comment_block) {
					left_to_trim = false;
					cLine += current;
				}
			last2 = last1;
			last1 = current;

		}
		// Flushes the last line when the source does not end in a newline or the scan was aborted.
		add(cLine, lineNr, lines, linenr, fileName);

		return new Group2<String[], int[]>(lines.toArray(new String[lines.size()]), linenr.toArray());
	}


	/**
	 * Skips lines that are empty after trimming and rejects any line whose first character is a
	 * space.
	 */
	private static void add(String cLine, int lineNr, ArrayList<String> lines, PIntList linenr, String fileName) {
		String temp = cLine.trim();
		if(temp.length() > 0) {
			if(cLine.charAt(0) == ' ') throw new ParseError("Line starts with Space-Char(s)", "Line: " + lineNr, new DebugInfo(fileName, lineNr));
			lines.add(cLine);
			linenr.add(lineNr);
		}
	}

}
