/*
 * Script-level directory object wrapping a java.io.File. It is built with no arguments (current
 * directory), from a script call that yields a path string, or directly from a File, as listings
 * and getParent do; init2 resolves the first two cases, so the File exists only after init. The
 * listing methods share iDirList, and create and makeDir go through the library's path creation.
 * rename and move replace the wrapped File only after the operation succeeds, so later calls act
 * on the new location.
 */
package org.dortedor.object.filesys;

import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.Sys;
import de.mn77.base.sys.file.Lib_FileSys;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import org.dortedor.error.ExtError;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Nil;
import org.dortedor.object.atom.Str;
import org.dortedor.object.struct.JMo_List;
import org.dortedor.core.ArgCallBuffer;
import org.dortedor.core.Call;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Output;

public class JMo_Dir extends A_FileSys implements I_Object {

	// ARGUMENTE

	private final ArgCallBuffer par;


	/**
	 * Null until init2 for the call-based and no-argument constructors; reassigned by rename and
	 * move.
	 */
	private File file = null;


	public JMo_Dir() {
		this.par = null;
		this.file = null;
	}

	public JMo_Dir( final Call par ) {
		Err.ifNull( par );
		// The path call is only held here; it is evaluated in init2, when a runtime is available.
		this.par = new ArgCallBuffer( 1, par );
		this.file = null;
	}

	public JMo_Dir( final File f ) {
		Err.ifNull( f );
		this.par = null;
		this.file = f;
	}


	// --- A_FileSys ---

	@Override
	protected void init2( final CallRuntime cr ) {
		// A buffered call is evaluated to a Str path now; with no call and no File, the current
		// directory is used; an object built from a File keeps it untouched.
		if( this.par != null ) {
			final I_Object filename = this.par.init( cr, this, Str.class );
			final String sDir = ((Str)filename).getValue();
			this.file = new File( sDir );
		}
		else if( this.par == null && this.file == null ) this.file = new File( Sys.getCurrentDir() );
	}

	@Override
	protected ObjectCallResult call3( final CallRuntime cr, final String method ) {

		switch( method ) {
			case "dirs":
				return A_Object.stdResult( this.dirs( cr ) );
			case "files":
				return A_Object.stdResult( this.files( cr ) );
			case "list":
				return A_Object.stdResult( this.list( cr ) );
			case "makeDir":
				return A_Object.stdResult( this.makeDir( cr ) );
			case "create":
				return A_Object.stdResult( this.create( cr ) );
			case "rename":
				return A_Object.stdResult( this.rename( cr ) );
			case "delete":
				return A_Object.stdResult( this.delete( cr ) );
			case "move":
				return A_Object.stdResult( this.move( cr ) );

			default:
				return null;
		}
	}

	@Override
	public String toStringExt( final CallRuntime cr ) {
		// The pending argument call is shown in parentheses; an object built from a File or with
		// no arguments prints just "Dir".
		String p = this.par == null ? "" : this.par.toStringExt( cr );
		if( p.length() != 0 ) p = "(" + p + ")";
		return "Dir" + p;
	}

	@Override
	public String toString() {
		// Shows the absolute path, so a directory created from "data" prints in full.
		return this.file.getAbsolutePath();
	}


	// --- A_FileSys - I ---

	@Override
	public File getInternalFile() {
		return this.file;
	}


	// --- F ---

	private JMo_List dirs( final CallRuntime cr ) {
		cr.args();
		return this.iDirList( cr, false, true );
	}

	private JMo_List files( final CallRuntime cr ) {
		cr.args();
		return this.iDirList( cr, true, false );
	}

	/**
	 * Entries are split by isFile alone, so anything that is not a regular file is wrapped as a
	 * Dir. The result keeps the order listFiles returns, which is not sorted.
	 */
	private JMo_List iDirList( final CallRuntime cr, final boolean files, final boolean dirs ) {
		final ArrayList<I_Object> al = new ArrayList<>();
		final File[] content = this.file.listFiles();
		// listFiles gives null when the path is not a readable directory; this becomes a script
		// error rather than an empty list.
		if( content == null ) throw new ExtError( cr, "Directory-Read-Error", this.file.getAbsolutePath() );
		for( final File f : content ) {
			final boolean isf = f.isFile();
			if( isf && files ) al.add( new JMo_File( f ) );
			if( !isf && dirs ) al.add( new JMo_Dir( f ) );
		}
		return new JMo_List( al );
	}

	private JMo_List list( final CallRuntime cr ) {
		cr.args();
		return this.iDirList( cr, true, true );
	}

	/**
	 * Works on the absolute path; a library failure becomes a script error, and the same object is
	 * returned.
	 */
	private JMo_Dir create( final CallRuntime cr ) {
		cr.args();
		final String path = this.file.getAbsolutePath();
		try {
			Lib_FileSys.createPathStructure( path );
		}
		catch( final Err_FileSys e ) {
			throw new ExtError( cr, "Can't create Directory", path );
		}
		return this;
	}

	private JMo_Dir makeDir( final CallRuntime cr ) {
		final Object[] pars = cr.args( this, Str.class );
		final Str par = (Str)pars[0];
		String newDirName = par.getValue();
		// A name containing the platform separator is rejected, so the new directory is always a
		// direct child of this one.
		if( newDirName.contains( Sys.getSeparatorDir() ) ) throw new ExtError( cr, "Can't create Directory", "No target-path allowed" );

		// Joined with the path as given, not the absolute one: a Dir on "data" with name "x"
		// yields "data/x" on Unix, and the returned Dir keeps that relative path.
		newDirName = this.file + Sys.getSeparatorDir() + newDirName;
		try {
			Lib_FileSys.createPathStructure( newDirName );
		}
		catch( final Err_FileSys e ) {
			throw new ExtError( cr, "Can't create Directory", newDirName );
		}
		return new JMo_Dir( new File( newDirName ) );
	}

	protected I_Object rename( final CallRuntime cr ) {
		final Object[] pars = cr.args( this, Str.class );
		final Str par = (Str)pars[0];

		String newName = Lib_Convert.getStringValue( cr, par );
		if( newName.contains( Sys.getSeparatorDir() ) ) throw new ExtError( cr, "Directory-Rename failed", "No target-path allowed" );

		// The new name stays in the same absolute parent: /home/u/old renamed to "new" becomes
		// /home/u/new. renameTo reports failure by returning false, which is turned into an error
		// here.
		newName = this.file.getAbsoluteFile().getParent() + Sys.getSeparatorDir() + newName;
		final File newFile = new File( newName );
		final boolean done = this.file.renameTo( newFile );
		if( !done ) throw new ExtError( cr, "Directory-Rename failed", this.file.getAbsolutePath() + " --> " + newFile.getAbsolutePath() );

		// The wrapped File changes only after a successful rename, so this object then refers to
		// the new directory.
		this.file = newFile;
		return this;
	}

	/**
	 * A missing directory is not an error and still yields nil. File.delete removes only empty
	 * directories, so a non-empty one reports failure and raises the delete error.
	 */
	private Nil delete( final CallRuntime cr ) {
		cr.args();
		final File f = this.getInternalFile();
		if( f.exists() ) {
			final boolean deleted = f.delete();
			if( !deleted ) throw new ExtError( cr, "File-Delete-Error", this.getInternalFile().getAbsolutePath() );
		}
		return Nil.NIL;
	}

	private A_FileSys move( final CallRuntime cr ) {
		final Object[] pars = cr.args( this, Str.class );
		final Str par = (Str)pars[0];
		final String newPath = Lib_Convert.getStringValue( cr, par );
		final File target = new File( newPath );
		try {
			// Files.move without options fails if the target already exists; the target path is
			// taken as given, relative to the working directory.
			Files.move( this.file.toPath(), target.toPath() );
			this.file = target;
			return this;
		}
		catch( final IOException e ) {
			throw new ExtError( cr, "Directory-Move-Error", this.file.getAbsolutePath() + " --> " + target.getAbsolutePath() );
		}
	}
}
