/*
 * Script-level file object wrapping a java.io.File, given directly or resolved in init2 from a
 * script call that must yield a string. call3 maps method names and their aliases onto private
 * methods. Text content goes through Lib_TextFile, direct access is handed to
 * JMo_RandomAccessFile, and metadata comes from File or NIO attributes. rename and move swap the
 * wrapped File on success. Library and I/O failures are reported as ExtError script errors
 * carrying the path or the exception message.
 */
package org.dortedor.object.filesys;

import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.type.datetime.MDateTime;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.Sys;
import de.mn77.base.sys.file.Lib_FileSys;
import de.mn77.base.sys.file.Lib_TextFile;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;

import org.dortedor.error.ExtError;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.A_Atomic;
import org.dortedor.object.atom.A_IntNumber;
import org.dortedor.object.atom.JMo_Long;
import org.dortedor.object.atom.Nil;
import org.dortedor.object.atom.Str;
import org.dortedor.object.immute.datetime.JMo_DateTime;
import org.dortedor.object.struct.JMo_List;
import org.dortedor.core.Call;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Error;
import org.dortedor.tools.Lib_Output;

public class JMo_File extends A_FileSys implements I_Object {

	// ARGUMENTE

	private Call par;


	/**
	 * Stays null until init2 for the call-based constructor; call3 refuses to run while it is
	 * null.
	 */
	private File file = null;


	public JMo_File( final Call par ) {
		Err.ifNull( par );
		this.par = par;
	}

	public JMo_File( final File file ) {
		Err.ifNull( file );
		this.file = file;
		this.par = null;
	}


	// --- I_Init ---

	@Override
	protected void init2( final CallRuntime cr ) {
		if( this.par != null ) {
			// The call is evaluated and then passed through Lib_Convert.getValue before the type
			// test; any non-string result is thrown as an invalid-value error showing its script
			// text.
			I_Object filename = cr.execInit( this.par, null );
			filename = Lib_Convert.getValue( cr, filename );
			if( filename instanceof Str ) {
				final String sFile = ((Str)filename).getValue();
				this.file = new File( sFile );
				this.par = null;
			}
			else throw Err.invalid( filename.toStringExt( cr ) );
		}
	}


	// --- A_FileSys ---

	@Override
	protected ObjectCallResult call3( final CallRuntime cr, final String method ) {
		// Guards every file-specific method against use before init.
		Err.ifNull( this.file );

		switch( method ) {
			case "getPath":
				return A_Object.stdResult( this.getPath( cr ) );
			case "getDir":
				return A_Object.stdResult( this.getDir( cr ) );
			case "read":
				return A_Object.stdResult( this.read( cr ) );
			case "readLines", "lines":
				return A_Object.stdResult( this.readLines( cr ) );
			case "clear":
				return A_Object.stdResult( this.clear( cr ) );
			case "set", "write":
				return A_Object.stdResult( this.write( cr ) );
			case "append":
				return A_Object.stdResult( this.append( cr ) );
			case "directRead":
				// The mode string goes straight to JMo_RandomAccessFile: "r" for directRead, "rw"
				// for both write aliases.
				return A_Object.stdResult( this.randomAccess( cr, "r" ) );
			case "directWrite", "directReadWrite":
				return A_Object.stdResult( this.randomAccess( cr, "rw" ) );
			case "open", "exec":
				return A_Object.stdResult( this.open( cr ) );
			case "create", "touch":
				return A_Object.stdResult( this.create( cr ) );
			case "rename":
				return A_Object.stdResult( this.rename( cr ) );
			case "delete":
				return A_Object.stdResult( this.delete( cr ) );
			case "move":
				return A_Object.stdResult( this.move( cr ) );
			case "getSuffix":
				return A_Object.stdResult( this.getSuffix( cr ) );
			case "getSize":
				return A_Object.stdResult( this.getSize( cr ) );
			case "getDateModify", "mDate":
				return A_Object.stdResult( this.getDateModify( cr ) );
			case "getDateCreate", "cDate":
				return A_Object.stdResult( this.getDateCreate( cr ) );


			default:
				return null;
		}

	}


	/**
	 * Takes no arguments and returns the random-access object already initialised with the same
	 * runtime.
	 */
	private I_Object randomAccess( final CallRuntime cr, final String mode ) {
		cr.args();
		final JMo_RandomAccessFile raf = new JMo_RandomAccessFile( this.file, mode );
		raf.init( cr );
		return raf;
	}

	@Override
	public void describe( final CallRuntime cr, final int left ) {
		super.describe( cr, left );
		// Before init, the pending path call is described too, indented four columns deeper.
		if( this.par != null ) this.par.describe( cr, left + 4 );
	}

	@Override
	public String toStringExt( final CallRuntime cr ) {
		String p = this.par == null ? "" : this.par.toStringExt( cr );
		if( p.length() != 0 ) p = "(" + p + ")";
		return "File" + p;
	}

	@Override
	public String toString() {
		return this.file == null ? "Unknown File" : this.file.getAbsolutePath();
	}


	// --- A_FileSys - I ---

	@Override
	public File getInternalFile() {
		return this.file;
	}


	// --- F ---

	protected JMo_File rename( final CallRuntime cr ) {
		final Object[] pars = cr.args( this, Str.class );
		final Str par = (Str)pars[0];

		String newName = Lib_Convert.getStringValue( cr, par );
		if( newName.contains( Sys.getSeparatorDir() ) ) throw new ExtError( cr, "File-Rename failed", "No target-path allowed" );

		// The new name is resolved in the file's absolute parent directory, as in the Dir variant.
		// A false result from renameTo raises the rename error.
		newName = this.file.getAbsoluteFile().getParent() + Sys.getSeparatorDir() + newName;
		final File newFile = new File( newName );
		final boolean done = this.file.renameTo( newFile );
		if( !done ) throw new ExtError( cr, "File-Rename failed", this.file.getAbsolutePath() + " --> " + newFile.getAbsolutePath() );

		this.file = newFile;
		return this;
	}

	/**
	 * A file that is already missing is not an error; the result is always nil on success.
	 */
	private Nil delete( final CallRuntime cr ) {
		final File f = this.getInternalFile();
		if( f.exists() ) {
			final boolean deleted = f.delete();
			if( !deleted ) throw new ExtError( cr, "File-Delete-Error", this.getInternalFile().getAbsolutePath() );
		}
		return Nil.NIL;
	}

	private A_FileSys move( final CallRuntime cr ) {
		final File source = this.file;
		// Captured before moving, because afterwards the source path no longer exists. A directory
		// path therefore yields a Dir result. This object is also repointed at the target, so it
		// and the returned object share the new path.
		final boolean isDir = source.isDirectory();
		final Object[] pars = cr.args( this, Str.class );
		final Str par = (Str)pars[0];
		final String newNamePath = Lib_Convert.getStringValue( cr, par );
		final File target = new File( newNamePath );
		try {
			Files.move( source.toPath(), target.toPath() );
			this.file = target;
			return isDir ? new JMo_Dir( target ) : new JMo_File( target );
		}
		catch( final IOException e ) {
			// The IOException message is kept, so causes such as an existing target appear in
			// front of the two paths.
			throw new ExtError( cr, "File-Move-Error", e.getMessage() + ": " + source.getAbsolutePath() + " --> " + target.getAbsolutePath() );
		}
	}

	private JMo_File create( final CallRuntime cr ) {
		cr.args();
		boolean ok = false;
		try {
			// createNewFile returns false for an existing file, so create/touch errors there
			// instead of updating timestamps. An IOException, such as a missing parent directory,
			// leads to the same error.
			ok = this.file.createNewFile();
		}
		catch( final IOException e ) {
			ok = false;
		}

		if( !ok ) throw new ExtError( cr, "Can't create File", this.file.getAbsolutePath() );
		return this;
	}

	/**
	 * Delete content. File will remain.
	 */
	public JMo_File clear( final CallRuntime cr ) {
		cr.args();
		RandomAccessFile raf = null;
		try {
			// Opening in "rw" mode creates a missing file, so clear on a missing path leaves an
			// empty file; setLength(0) then truncates. The finally block closes the handle and
			// turns a close failure into its own error.
			raf = new RandomAccessFile( this.file, "rw" );
			raf.setLength( 0 );
			return this;
		}
		catch( final Exception err ) {
			throw new ExtError( cr, "File access error", this.file.getAbsolutePath() );
		}
		finally {
			try {
				if( raf != null ) raf.close();
			}
			catch( final Exception e ) {
				throw new ExtError( cr, "File close error", this.file.getAbsolutePath() );
			}
		}
	}

	private JMo_Long getSize( final CallRuntime cr ) {
		cr.args();
		// File.length returns 0 for a missing file, so missing and empty files both report 0.
		return new JMo_Long( this.file.length() );
	}

	private JMo_DateTime getDateModify( final CallRuntime cr ) {
		cr.args();
		// lastModified returns 0 for a missing file, giving the epoch rather than an error.
		final long l = this.file.lastModified();
		return new JMo_DateTime( new MDateTime( l ) );
	}

	private JMo_DateTime getDateCreate( final CallRuntime cr ) {
		cr.args();
		BasicFileAttributes attrs;
		try {
			// Unlike getDateModify, an unreadable or missing file raises a read error here.
			attrs = Files.readAttributes( this.file.toPath(), BasicFileAttributes.class );
		}
		catch( final IOException e ) {
			throw new ExtError( cr, "File-Read-Error", e.getMessage() );
		}
		final long l = attrs.creationTime().toMillis();
		return new JMo_DateTime( new MDateTime( l ) );
	}

	private Str getSuffix( final CallRuntime cr ) {
		cr.args();
		final String suffix = Lib_FileSys.getSuffix( this.file );
		return new Str( suffix );
	}

	private JMo_Dir getDir( final CallRuntime cr ) {
		cr.args();
		// Resolved through the absolute path, so a relative "a.txt" returns the working directory.
		final String path = this.file.getAbsoluteFile().getParent();
		final File f2 = new File( path );
		return new JMo_Dir( f2 );
	}

	private Str getPath( final CallRuntime cr ) {
		cr.args();
		final String path = this.file.getAbsolutePath();
		return new Str( path );
	}

	private JMo_File open( final CallRuntime cr ) {
		cr.args();

		try {
			// Failures from the library start call are reported with the file's absolute path.
			Lib_FileSys.start( this.file );
		}
		catch( final Err_FileSys e ) {
			throw new ExtError( cr, "Can't create File", this.file.getAbsolutePath() );
		}

		return this;
	}

	private Str read( final CallRuntime cr ) {
		cr.args();
		try {
			// The whole content is returned as one Str.
			final String content = Lib_TextFile.read( this.file, true );
			return new Str( content );
		}
		catch( final Err_FileSys e ) {
			throw new ExtError( cr, "File-Access-Error", e.getMessage() );
		}
	}

	private JMo_List readLines( final CallRuntime cr ) {
		cr.args( this );
		final ArrayList<I_Object> list = this.iReadLines( cr );
		return new JMo_List( list );
	}

	private ArrayList<I_Object> iReadLines( final CallRuntime cr ) {
		final ArrayList<I_Object> list = new ArrayList<>();
		try {
			// Each line becomes one Str, in file order.
			final I_List<String> lines = Lib_TextFile.readLines( this.file, true );
			for( final String line : lines )
				list.add( new Str( line ) );
		}
		catch( final Err_FileSys e ) {
			throw new ExtError( cr, "File read error", e.getMessage() );
		}
		return list;
	}

	private JMo_File append( final CallRuntime cr ) {
		// Any atomic value is accepted and turned into text by Lib_Convert, so numbers can be
		// appended directly.
		final Object[] pars = cr.args( this, A_Atomic.class );
		final I_Object o = (I_Object)pars[0];
		final String s = Lib_Convert.getStringValue( cr, o );
		try {
			Lib_TextFile.append( this.file, s, true );
			return this;
		}
		catch( final Err_FileSys e ) {
			throw new ExtError( cr, "File-Access-Error", e.getMessage() );
		}
	}

	private JMo_File write( final CallRuntime cr ) {
		final I_Object[] args = cr.argsFlex( this, 1, 2 );
		// The text is always the last argument: args[0] for write("x") and args[1] for write(3,
		// "x").
		final int last = args.length - 1;
		final I_Object so = cr.argType( args[last], A_Atomic.class );
		final String s = Lib_Convert.getStringValue( cr, so );
		try {
			// With a single argument, the whole file content is replaced by the text.
			if( args.length == 1 ) Lib_TextFile.set( this.file, s, true );
			else {
				// With two arguments, the first one is a 1-based line number
				final I_Object po = cr.argType( args[0], A_IntNumber.class );
				final int p = Lib_Convert.getIntValue( cr, po ) ;
				Lib_Error.ifTooSmall( cr, 1, p );
				Lib_TextFile.set( this.file, p - 1L, s, true );
			}
			return this;
		}
		catch( final Err_FileSys e ) {
			throw new ExtError( cr, "File-Access-Error", e.getLocalizedMessage() );
		}
	}

}
