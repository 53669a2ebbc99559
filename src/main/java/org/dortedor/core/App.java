/*
 * Acts as the root JMo object of a program. It holds the parse managers, strict settings, import
 * queue, arguments and output redirection, and it runs the root block. exec stores the arguments
 * and runs the root block. It then waits until all forks have ended and keep is off, or until
 * termination is requested, and afterwards fires the @exit handlers. Forked threads count
 * themselves in through registerFork and out through checkExit(true), which wakes the waiting
 * thread.
 */
package org.dortedor.core;

import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.keymap.I_KeyList;
import de.mn77.base.data.struct.keymap.KeyList;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.event.Procedure;
import de.mn77.base.sys.MOut;
import de.mn77.base.sys.Sys;
import de.mn77.base.sys.file.I_File;
import de.mn77.base.sys.file.Lib_TextFile;
import de.mn77.base.sys.file.MFile;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.core.runtime.Instance;
import org.dortedor.error.ReturnException;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Bool;
import org.dortedor.object.atom.Str;
import org.dortedor.object.pseudo.Return;
import org.dortedor.object.struct.JMo_List;
import org.dortedor.parser.ParseManagerFunc;
import org.dortedor.parser.ParseManagerObj;

/**
 * This is a root JMo object.
 * It contains the strict-setting and global parsing flags.
 * The execution will start at the root callable block of this object.
 * This will also wait for non terminated threads when the main block is done.
 */
public class App extends Instance {

	public static final String				name		= "App";

	/**
	 * Maps each import file name to a flag that marks it as parsed. importsAdd ignores names
	 * already present, so importsNext hands out each file only once.
	 */
	private final I_KeyList<String, Boolean>	imports		= new KeyList<>();
	private I_File								outputFile	= null;
	public boolean								genHints	= false;
	private String[]							args		= null;
	private Consumer<String>					outputConsumer;

	public final ParseManagerObj				parsemanager_obj	= new ParseManagerObj();
	public final ParseManagerFunc				parsemanager_func	= new ParseManagerFunc();

	public final StrictManager					strict				= new StrictManager( this.parsemanager_obj, this.parsemanager_func );
	public final boolean						terminalRawMode;

	private boolean								debug			= false;
	private boolean								terminate		= false;
	private boolean								keep			= false;
	private boolean								noHardExit		= false;
	private ArrayList<Procedure>				doAtCalledExit	= null;
	private int									activeForks		= 0;


	public App(final boolean terminalRawMode, final boolean debug) {
		super( null, new Type( "Root", null, null, false, false, null, null ), null );
		Sys.correctCharset();
		this.terminalRawMode = terminalRawMode;
		this.debug = debug;
	}

	@Override
	public void init(final CallRuntime cr) {}

	@Override
	protected ObjectCallResult callMethod(final CallRuntime cr, final String method) {
		return super.callMethod(cr, method);
	}

	public void describe() {
		MOut.print("Unknown App");
		final CallRuntime cr = new CallRuntime(this, null);
		this.getType().describe(cr, 0);
	}

	@Override
	protected boolean validateEvent(final CallRuntime cr, final String event) {
		// Accepts the "@exit" event, which iRunShutdownHooks fires, in addition to the events the
		// base type accepts.
		if(event.equals("@exit")) return true;
		return super.validateEvent(cr, event);
	}

	public String execToExt(final String[] args) {
		final CallRuntime cr = new CallRuntime(this, null);
		this.args = args;
		I_Object result = this.iExec(cr, this);
		return (result == null ? "" : result.toStringExt(cr));
	}

	public String exec(final String[] args) {
		final CallRuntime cr = new CallRuntime(this, null);
		this.args = args;
		I_Object result = this.iExec(cr, this);
		return (result == null ? "" : result.toString());
	}

	public String exec(final CallRuntime cr, final App app) {
		I_Object result = this.iExec(cr, app);
		return (result == null ? "" : result.toString());
	}

	public I_Object exit(final CallRuntime cr, final int exitState) {
		if(this.doAtCalledExit != null) for(final Procedure p : this.doAtCalledExit)
			p.execute();
		this.terminate = true;

		// Code 0 only sets terminate and wakes a thread waiting in iExec, which then runs the
		// @exit handlers itself. Any other code runs the handlers here and ends the JVM unless
		// setNoHardExit was called.
		if(exitState == 0) this.checkExit(false);
		else {
			this.iRunShutdownHooks(cr);
			if(!this.noHardExit) System.exit(exitState);
		}

		return this;
	}

	public void terminate() {
		this.terminate = true;
		this.checkExit(false);
	}

	public boolean toBeTerminated() {
		return this.terminate;
	}

	public I_Object getArgs() {
		// A null argument array gives an empty list. The list is made read-only before JMo code
		// receives it.
		final int size = this.args == null ? 0 : this.args.length;
		final ArrayList<I_Object> al = new ArrayList<>(size);
		if(size > 0) for(final String arg : this.args)
			al.add(new Str(arg));
		final JMo_List list = new JMo_List(al);
		list.readOnly();
		return list;
	}

	public Type getRootType() {
		return this.getType();
	}

	public I_File getOutputFile() {
		return this.outputFile;
	}

	public void importsAdd(final String datei) {
		if(this.imports.getKeys().contains(datei)) return;
		this.imports.add(datei, false);
	}

	public boolean importsHasToParse() {
		for(final Boolean b : this.imports.getObjects())
			if(!b) return true;
		return false;
	}

	public I_File importsNext() {
		for(final Group2<String, Boolean> g : this.imports)
			if(!g.o2) {
				// The entry is marked before it is returned, so repeated calls walk through the
				// unparsed files one by one and then return null.
				this.imports.set(g.o1, true);
				return new MFile(g.o1);
			}
		return null;
	}

	public I_Object setOutput(final CallRuntime cr) {
		final I_Object[] args = cr.args(this, Str.class, Bool.class);
		final String fileName = ((Str)args[0]).getValue();
		final MFile outFile = new MFile(fileName);
		this.setOutputFile(outFile);

		final boolean clear = ((Bool)args[1]).getValue();
		// With the flag set, the file is emptied at once. A file-system error is only shown, and
		// the output file stays set.
		if(clear) try {
			Lib_TextFile.set(this.outputFile.getFile(), "", true);
		}
		catch(final Err_FileSys e) {
			Err.show(e);
		}

		return this;
	}

	public void setOutputFile(final I_File opf) {
		this.outputFile = opf;
	}

	public void setOutputRedirection(final Consumer<String> c) {
		this.outputConsumer = c;
	}

	public boolean writeOutput(final String s, final boolean newline) {
		// Returns false when no consumer is set, which leaves the output to the caller.
		if(this.outputConsumer != null) {
			this.outputConsumer.accept(newline ? s + '\n' : s);
			return true;
		}
		return false;
	}

	public boolean isDebug() {
		return this.debug;
	}

	public final void doAtCalledExit(final Procedure p) {
		if(this.doAtCalledExit == null) this.doAtCalledExit = new ArrayList<>();
		this.doAtCalledExit.add(p);
	}


	private void iRunShutdownHooks(final CallRuntime cr) {
		// The handlers run with terminate cleared, so toBeTerminated returns false during them.
		// The previous value is restored afterwards.
		final boolean terminateState = this.terminate;
		this.terminate = false;
		this.eventRunRaw(cr, "@exit", this);
		this.terminate = terminateState;
	}

	private void iWaitForOtherThreads() {
		// Waits until terminate is set, or until no forks are active and keep is off. After
		// setKeep(), only terminate ends the wait, because keep is never reset. The condition is
		// tested under the lock, so a notify between the test and the wait is not lost.
		synchronized(this) {
			while(!this.terminate && (this.activeForks != 0 || this.keep)) {
				try {
					this.wait();
				}
				catch(final InterruptedException e) {}
			}
		}
	}

	public void checkExit(final boolean fromFork) {
		synchronized(this) {
			// Forks pass true to count themselves out. Every call wakes one waiting thread, which
			// then rechecks the loop condition.
			if(fromFork) this.activeForks--;
			this.notify();
		}
	}

	/**
	 * Each registerFork needs a matching checkExit(true), because iExec keeps waiting while this
	 * count is not zero.
	 */
	public synchronized void registerFork() {
		this.activeForks++;
	}

	public void setKeep(final CallRuntime cr) {
		this.keep = true;
	}

	public void setNoHardExit() {
		this.noHardExit = true;
	}

	private I_Object iExec(final CallRuntime cr, final App app) {
		app.setMainEnv(cr.vce);

		I_Object result = null;

		try {
			result = app.getType().getBlock().execAppRoot(cr);
		}
		catch(final ReturnException e) {
			final Return temp = e.get();

			switch(temp.getLevel()) {
				case END:
					return temp.getResult();
				default:
					throw Err.todo(temp.getLevel());
			}
		}

		this.iWaitForOtherThreads();
		this.iRunShutdownHooks(cr);

		return result;
	}

}
