package org.dortedor.object.sys;

import de.mn77.base.data.group.Group2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.dortedor.core.ArgCallBuffer;
import org.dortedor.core.Call;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.ExtError;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Int;
import org.dortedor.object.atom.Str;
import org.dortedor.object.struct.JMo_List;
import org.dortedor.tools.Lib_Convert;

/**
 * A system command, made by "...".cmd or a `...` literal. It runs in the system shell each time one
 * of its methods is called; the error output of the command goes to the error output of the
 * interpreter. In strict mode commands are refused.
 */
public class JMo_Cmd extends A_Object {

	private final ArgCallBuffer arg;
	private String             command = null;


	public JMo_Cmd(final Call command) {
		this.arg = new ArgCallBuffer(1, command);
	}


	@Override
	public void init(final CallRuntime cr) {
		cr.getStrict().checkSafe(cr, "Cmd");
		this.command = Lib_Convert.getStringValue(cr, this.arg.init(cr, this, Str.class));
	}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		// Made by Str.cmd, the object was never initialised by a call of its own.
		if(this.command == null)
			this.init(cr);

		switch(method) {
			case "exec":
			case "output":
				cr.args();
				return stdResult(new Str(this.exec(cr).o1));
			case "lines":
				cr.args();
				return stdResult(this.lines(cr));
			case "status":
				cr.args();
				return stdResult(new Int(this.exec(cr).o2));
			default:
				return null;
		}
	}

	@Override
	public String toStringExt(final CallRuntime cr) {
		return "Cmd(" + this.arg.toStringExt(cr) + ")";
	}

	@Override
	public String toString() {
		return "Cmd(" + (this.command == null ? this.arg.toString() : this.command) + ")";
	}


	/**
	 * Runs the command and waits for its end. Returns the standard output (without the line break
	 * at its end) and the exit status.
	 */
	private Group2<String, Integer> exec(final CallRuntime cr) {
		final boolean windows = System.getProperty("os.name", "").toLowerCase().startsWith("windows");
		final ProcessBuilder pb = windows
			? new ProcessBuilder("cmd", "/c", this.command)
			: new ProcessBuilder("/bin/sh", "-c", this.command);
		pb.redirectError(ProcessBuilder.Redirect.INHERIT);

		try {
			final Process p = pb.start();
			p.getOutputStream().close();
			String out;
			try(InputStream in = p.getInputStream()) {
				out = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			final int status = p.waitFor();

			if(out.endsWith("\n"))
				out = out.substring(0, out.length() - (out.endsWith("\r\n") ? 2 : 1));
			return new Group2<>(out, status);
		}
		catch(final IOException e) {
			throw new ExtError(cr, "Command failed", this.command + ": " + e.getMessage());
		}
		catch(final InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ExtError(cr, "Command interrupted", this.command);
		}
	}

	private JMo_List lines(final CallRuntime cr) {
		final String out = this.exec(cr).o1;
		final ArrayList<I_Object> list = new ArrayList<>();
		if(!out.isEmpty())
			for(final String line : out.split("\r?\n", -1))
				list.add(new Str(line));
		return new JMo_List(list);
	}

}
