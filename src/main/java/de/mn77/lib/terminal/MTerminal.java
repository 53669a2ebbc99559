/*
 * Wraps the process's standard input and output as a line-editing console. On Linux or Mac the
 * constructor runs stty through a shell to put the controlling terminal into raw mode, and
 * currentMode becomes RAW only if stty exits with 0. readln then hands off to either of two
 * readers. The raw reader echoes keys itself and handles cursor keys, history, backspace and
 * delete. The cooked reader only collects printable characters. Each line read is added to the
 * shared HistoryList that the up and down keys browse, and closeTerminal restores cooked mode
 * before a later call closes the input.
 */
package de.mn77.lib.terminal;

import de.mn77.base.data.struct.HistoryList;
import de.mn77.base.error.Err;
import de.mn77.base.stream.Lib_Stream;
import de.mn77.base.sys.Sys;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public final class MTerminal {

	/**
	 * Records whether the last stty call that succeeded set raw or cooked settings.
	 */
	private enum MODE {
		COOKED,
		RAW;
	}

	private final HistoryList<String> history = new HistoryList<>();
	/**
	 * Starts as COOKED and is changed only by callStty after a zero exit status, so it reflects
	 * what stty accepted.
	 */
	private MODE currentMode = MODE.COOKED;
	private Reader input;
	/**
	 * Opened directly on the standard input descriptor; input decodes it as UTF-8 for both
	 * readers.
	 */
	private final InputStream in;
	private PrintWriter out;
	private boolean debug = false;


	public MTerminal() throws UnsupportedEncodingException {
		this.in = new FileInputStream( FileDescriptor.in );
		// stty is tried only on Linux or Mac; elsewhere the mode stays COOKED and readln uses
		// readlnCooked.
		if(Sys.isLinux() || Sys.isMac())
			this.callStty( MODE.RAW );
		this.input = new InputStreamReader( this.in, "UTF-8" );
		this.out = new PrintWriter( new OutputStreamWriter( System.out, "UTF-8" ) );
		this.out.flush();
	}

	public PrintWriter getOutput() {
		return this.out;
	}

	public boolean isInRawMode() {
		return this.currentMode == MODE.RAW;
	}


	/**
	 * Runs stty through /bin/sh with its input redirected from /dev/tty, because stty changes the
	 * terminal on its own standard input and the child's standard input is a pipe. On an
	 * IOException the stack trace is printed and the mode is left unchanged.
	 */
	private void callStty( final MODE mode ) {
		// -istrip enable 8th bit
		// -inlcr no translation of NL->CR
		// -icrnl no translation CR->NL
		// -ixon disable software flow control
		// -opost turn off all output processing
		// -icanon non-canonical mode. read changes immediately
		// cs8 8 bits per byte
		// min 1 read at least one char
		final String cmdRaw[] = { "/bin/sh", "-c",
			"stty -ignbrk -brkint -parmrk -istrip -inlcr -igncr -icrnl -ixon -opost -echo -echonl -icanon -isig -iexten -parenb cs8 min 1 < /dev/tty" };
		// "sane cooked" restores the usual line editing, echo and signal handling.
		final String cmdCooked[] = { "/bin/sh", "-c", "stty sane cooked < /dev/tty" };
		try {
			final Process p;
			if(mode == MODE.RAW)
				p = Runtime.getRuntime().exec( cmdRaw );
			else
				p = Runtime.getRuntime().exec( cmdCooked );
			final BufferedReader in = new BufferedReader( new InputStreamReader( p.getInputStream(), "UTF-8" ) );
			// stty prints nothing when it sets modes, so only the first output line is read to
			// report anything unexpected.
			final String s0 = in.readLine();
			if(s0 != null && s0.length() > 0)
				System.err.println( "WEIRD?! Normal output from stty: " + s0 );

			// waitFor is retried after an interruption so that exitValue below is only called once
			// the process has ended; otherwise it would throw IllegalThreadStateException.
			boolean done = false;
			while(!done)
				try {
					p.waitFor();
					done = true;
				}
				catch(final InterruptedException e) {
					e.printStackTrace();
				}
			final int s = p.exitValue();
			if(s == 0)
				this.currentMode = mode;
		}
		catch(final IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * In raw mode this only switches back to cooked mode and leaves input and output open. The
	 * input is closed only when the mode is already COOKED; the output, which writes to
	 * System.out, is then only flushed, so that later output (e.g. "Good Bye!") still shows.
	 */
	public void closeTerminal() {
		if(this.currentMode == MODE.RAW)
			this.callStty( MODE.COOKED );
		else
			try {
				if(this.input != null) {
					this.input.close();
					this.input = null;
				}
				if(this.out != null) {
					this.out.flush();
					this.out = null;
				}
			}
			catch(final IOException e) {
				e.printStackTrace();
			}
	}


	/**
	 * Returns null on end of stream or Ctrl+C / Ctrl+D. Empty and null lines are handed to the
	 * history as null.
	 */
	public String readln() throws IOException {
		final String input = this.isInRawMode() ? this.readlnRaw() : this.readlnCooked();
		this.history.add( input == null || input.length() == 0 ? null : input );
		return input;
	}

	/**
	 * Collects characters until CR or LF; there is no editing here and nothing is echoed by this
	 * method.
	 */
	private String readlnCooked() throws IOException {
		boolean run = true;
		String inputBuffer = "";
		while(run) {
			final int c = this.input.read();
			if(c == -1) {
				run = false;
				return null;
			}
			final char cc = (char)c;
			if(c == 13 || c == 10) {
				// Enter
				run = false;
				continue;
			}
			if(c == 3 || c == 4) {
				// Strg + C, Strg + D
				run = false;
				inputBuffer = null;
				continue;
			}
			// Keeps 0x20 to 0x7E, tab, and every decoded character of 128 or above. For example
			// 'ä' (228) is kept, while ESC (27) and other control characters are dropped.
			if(c >= 0x20 && c <= 0x7E || c >= 128 || c == 9)
				inputBuffer += cc;
		}
		return inputBuffer;
	}

	/**
	 * Reads a line in raw mode, handling cursor keys, history, backspace and delete.
	 */
	private String readlnRaw() throws IOException {
		// index is the cursor position inside inputBuffer (0 to length). Every change to the
		// buffer is mirrored on screen with CSI sequences so that screen and buffer stay aligned.
		boolean run = true;
		int index = 0;
		String inputBuffer = "";

		while(run) {
			final int c = this.input.read();
			if(c == -1) {
				run = false;
				return null;
			}
			final char cc = (char)c;
			// 127 is what the backspace key sends once the terminal is raw.
			if(c == 127) {
				// Backspace
				if(inputBuffer.length() > 0 && index > 0)
					if(index == inputBuffer.length()) {
						inputBuffer = inputBuffer.substring( 0, inputBuffer.length() - 1 );
						this.out.print( CSI.cursorLeft() );
						this.out.print( CSI.eraseLineToEnd() );
						index--;
					}
					else {
						// Backspace inside the line, e.g. "abcd" with index 2: right is "cd" and
						// the buffer becomes "acd". The cursor moves left, the rest is erased,
						// "cd" is reprinted, the cursor moves back 2 and index becomes 1.
						final String right = inputBuffer.substring( index );
						inputBuffer = inputBuffer.substring( 0, index - 1 ) + right;
						this.out.print( CSI.cursorLeft() );
						this.out.print( CSI.eraseLineToEnd() );
						this.out.print( right );
						this.out.print( CSI.cursorLeft( right.length() ) );
						index--;
					}
			}
			else if(c == 27) {
				// Escape
				final char cbuf[] = new char[16];

				// Takes up to 16 characters after ESC in a single read. The whole chunk must match
				// a case exactly, so a sequence that arrives together with further keys goes to
				// default.
				final int count = this.input.read( cbuf );
				if(count != -1) {
					final char chars[] = new char[count];
					System.arraycopy( cbuf, 0, chars, 0, count );
					final String sequence = new String( chars ); // After Escape

					switch(sequence) {
						case "[D": // Cursor back
							if(index > 0) {
								index--;
								this.out.print( CSI.cursorLeft() );
							}
							break;
						case "[C": // Cursor forward
							if(index < inputBuffer.length()) {
								index++;
								this.out.print( CSI.cursorRight() );
							}
							break;
						// Up replaces the line with the previous history entry; if getBack returns
						// null the current line is kept.
						case "[A": { // Cursor up
							final String back = this.history.getBack();
							if(back != null) {
								if(inputBuffer.length() > 0) {
									if(index > 0) this.out.print( CSI.cursorLeft( index ) );
									this.out.print( CSI.eraseLineToEnd() );
								}
								inputBuffer = back;
								if(inputBuffer.length() > 0)
									this.out.print( inputBuffer );
								index = inputBuffer.length();
							}
						}
							break;
						// Down always clears the line and shows the next entry, or an empty line
						// when getForward returns null.
						case "[B": { // Cursor down
							final String forward = this.history.getForward();
							if(inputBuffer.length() > 0) {
								if(index > 0) this.out.print( CSI.cursorLeft( index ) );
								this.out.print( CSI.eraseLineToEnd() );
							}
							inputBuffer = forward == null ? "" : forward;
							if(inputBuffer.length() > 0)
								this.out.print( inputBuffer );
							index = inputBuffer.length();
						}
							break;
						case "[H": // Pos 1
							if(index > 0) {
								this.out.print( CSI.cursorLeft( index ) );
								index = 0;
							}
							break;
						case "[F": // Ende
							if(index < inputBuffer.length()) {
								final int diff = inputBuffer.length() - index;
								this.out.print( CSI.cursorRight( diff ) );
								index = inputBuffer.length();
							}
							break;
						case "[3~":// Del
							if(inputBuffer.length() > 0)
								if(index < inputBuffer.length()) {
									// Delete removes the character under the cursor, e.g. "abcd"
									// with index 1: right is "cd" and the buffer becomes "acd".
									// "cd" is reprinted and the cursor moves back 2, so index
									// stays 1; when the last character was deleted there is
									// nothing to reprint.
									final String right = inputBuffer.substring( index + 1 );
									inputBuffer = inputBuffer.substring( 0, index ) + right;
									this.out.print( CSI.eraseLineToEnd() );
									if(index < inputBuffer.length()) {
										this.out.print( right );
										this.out.print( CSI.cursorLeft( right.length() ) );
									}
								}
							break;
						default:
							if(this.debug)
								this.out.print( sequence );
					}
				}
			}
			else if(c == 13 || c == 10) // Enter
				run = false;
			else if(c == 3 || c == 4) {
				// Strg + C, Strg + D
				run = false;
				inputBuffer = null;
			}
			else {
				// appendChar
				if(c >= 0x20 && c <= 0x7E || c >= 128 || c == 9) {
					// printable char or TAB
					this.out.print( cc + "" );
					// Insertion inside the line, e.g. "abd" with index 2, typing 'c': 'c' has
					// already been printed. Then "d" is reprinted and the cursor moves back one.
					// The buffer becomes "abcd" and index becomes 3.
					if(index == inputBuffer.length())
						inputBuffer += cc;
					else {
						final String right = inputBuffer.substring( index );
						inputBuffer = inputBuffer.substring( 0, index ) + cc + right;
						this.out.print( right );
						this.out.print( CSI.cursorLeft( right.length() ) );
					}
					index++;
				}
				else if(this.debug)
					this.out.print( c + "(" + cc + ")" );
			}
			// Flushes after every key so that the echo and cursor moves show at once.
			this.out.flush();
		}
		return inputBuffer;
	}

	/**
	 * Asks tput for the column count; on any failure, including output that is not a number, the
	 * error is shown and 80 is used.
	 */
	private int getWidthRaw() {
		try {
			final Process p = Runtime.getRuntime().exec( new String[]{ "bash", "-c", "tput cols 2> /dev/tty" } );
			final String s = Lib_Stream.readUTF8( p.getInputStream() ).trim();
			return Integer.parseInt( s );
		}
		catch(final Exception e) {
			Err.show( e );
			return 80;
		}
	}


	/**
	 * Strings are printed as they are. COLOR_FG and COLOR_BG values emit their escape code only in
	 * raw mode, so cooked output carries no color codes. Other objects go through toString, and
	 * all output is flushed at the end.
	 */
	public void print( final Object... objects ) {
		for(final Object o : objects)
			if(o instanceof String)
				this.out.print( (String)o );
			else if(o instanceof COLOR_FG) {
				final COLOR_FG c = (COLOR_FG)o;
				if(this.isInRawMode())
					this.out.print( c.color );
			}
			else if(o instanceof COLOR_BG) {
				final COLOR_BG c = (COLOR_BG)o;
				if(this.isInRawMode())
					this.out.print( c.color );
			}
			else
				this.out.print( o.toString() );
		this.out.flush();
	}

	/**
	 * Once set, readlnRaw echoes unknown escape sequences and control characters as "code(char)".
	 */
	public void setDebug() {
		this.debug = true;
	}

}
