package org.dortedor.tools;

import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.file.I_File;
import de.mn77.base.sys.file.Lib_TextFile;

import org.dortedor.core.App;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.I_Object;

/**
 * Output of the scripts. It goes to the redirection of the app if one is set, else to the output
 * file of the app, else to the standard output.
 */
public class Lib_Output {

	public static void out(final App app, final String s, final boolean newline) {
		if(app != null) {
			if(app.writeOutput(s, newline)) return;
			final I_File file = app.getOutputFile();
			if(file != null) {
				try {
					Lib_TextFile.append(file.getFile(), newline ? s + '\n' : s, true);
				}
				catch(final Err_FileSys e) {
					Err.show(e);
				}
				return;
			}
		}
		synchronized(System.out) {
			System.out.print(Lib_Output.lines(app, s, newline));
			System.out.flush();
		}
	}

	public static void out(final CallRuntime cr, final I_Object o, final boolean newline) {
		Lib_Output.out(cr.getApp(), Lib_Output.toText(cr, o), newline);
	}

	public static void stdErr(final CallRuntime cr, final I_Object o, final boolean newline) {
		Lib_Output.stdErr(cr, Lib_Output.toText(cr, o), newline);
	}

	public static void stdErr(final CallRuntime cr, final String s, final boolean newline) {
		synchronized(System.err) {
			System.err.print(Lib_Output.lines(cr.getApp(), s, newline));
			System.err.flush();
		}
	}

	/**
	 * The text with its line break. In the terminal's raw mode each line break needs a carriage return too.
	 */
	private static String lines(final App app, final String s, final boolean newline) {
		final String text = newline ? s + '\n' : s;
		return app != null && app.terminalRawMode ? text.replace("\n", "\r\n") : text;
	}

	/**
	 * The text of an object as Print shows it.
	 */
	public static String toText(final CallRuntime cr, final I_Object o) {
		return o == null ? "nil" : o.toString();
	}
}
