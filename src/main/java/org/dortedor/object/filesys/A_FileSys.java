/*
 * Base class for script-level file and directory objects, each wrapping a java.io.File that the
 * subclass supplies through getInternalFile. init is final and only delegates to init2, so the
 * subclass must have its File ready once init returns. call2 is also final: it answers the shared
 * queries (name, parent, equality, existence, kind, hidden flag) itself and hands any other method
 * name to call3.
 */
package org.dortedor.object.filesys;

import java.io.File;

import org.dortedor.object.A_Object;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Bool;
import org.dortedor.object.atom.Nil;
import org.dortedor.object.atom.Str;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;

public abstract class A_FileSys extends A_Object {

	@Override
	public final void init( final CallRuntime cr ) {
		this.init2( cr );
	}

	@Override
	protected final ObjectCallResult call2( final CallRuntime cr, final String method ) {
		switch( method ) {

			case "getName":
				return A_Object.stdResult( this.getName( cr ) );
			case "getParent":
				return A_Object.stdResult( this.getParent( cr ) );
			// Both spellings compare the wrapped Files only, so a Dir and a File object on the
			// same path give true, while "a.txt" and its absolute form give false, since
			// File.equals compares path names.
			case "equals", "==":
				return A_Object.stdResult( this.equals2( cr ) );
			case "exists":
				return A_Object.stdResult( this.exists( cr ) );
			case "isFile":
				return A_Object.stdResult( this.isFile( cr ) );
			case "isDir":
				return A_Object.stdResult( this.isDir( cr ) );
			case "isHidden":
				return A_Object.stdResult( this.isHidden( cr ) );

			// A null from call3 marks the name as unknown to both this class and the subclass.
			default:
				return this.call3( cr, method );
		}
	}


	/**
	 * Methods of the subclass. Returns null if the method is unknown.
	 */
	protected abstract ObjectCallResult call3( final CallRuntime cr, final String method );

	@Override
	public boolean equals( final Object o ) {
		// Java equality follows the script-level rule: two file-system objects are equal when
		// their Files are; any other type falls back to the inherited comparison.
		if( o instanceof A_FileSys ) {
			final A_FileSys afs = (A_FileSys)o;
			return afs.getInternalFile().equals( this.getInternalFile() );
		}
		return super.equals( o );
	}

	protected abstract void init2( final CallRuntime cr );

	/**
	 * E.g. File or Dir
	 */
	public abstract File getInternalFile();


	// --- F ---

	private Bool equals2( final CallRuntime cr ) {
		// Exactly one argument of a file-system type is accepted.
		final Object[] pars = cr.args( this, A_FileSys.class );
		final A_FileSys par = (A_FileSys)pars[0];

		final File pf = par.getInternalFile();
		final boolean ret = this.getInternalFile().equals( pf );
		return Bool.getObject( ret );
	}

	private Bool exists( final CallRuntime cr ) {
		cr.args();
		return Bool.getObject( this.getInternalFile().exists() );
	}

	private Str getName( final CallRuntime cr ) {
		cr.args();
		return new Str( this.getInternalFile().getName() );
	}

	/**
	 * The absolute form is used so that a bare relative name such as "a.txt" still gets the
	 * working directory as its parent instead of null.
	 */
	private I_Object getParent( final CallRuntime cr ) {
		cr.args();
		// getParentFile returns null for a root, which has no parent: nil.
		final File parent = this.getInternalFile().getAbsoluteFile().getParentFile();
		// The parent is always wrapped as a Dir, even when this object is a File.
		return parent == null ? Nil.NIL : new JMo_Dir( parent );
	}

	private Bool isDir( final CallRuntime cr ) {
		cr.args();
		return Bool.getObject( this.getInternalFile().isDirectory() );
	}

	private Bool isFile( final CallRuntime cr ) {
		cr.args();
		return Bool.getObject( this.getInternalFile().isFile() );
	}

	private Bool isHidden( final CallRuntime cr ) {
		cr.args();
		return Bool.getObject( this.getInternalFile().isHidden() );
	}

}
