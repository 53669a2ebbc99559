package org.dortedor.parser;

import de.mn77.base.data.convert.ConvArray;
import de.mn77.base.data.type.Lib_Class;
import de.mn77.base.sys.MOut;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

import org.dortedor.api.JMo_Object;
import org.dortedor.api.SandBox;
import org.dortedor.core.App;
import org.dortedor.core.Call;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.Type;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.core.runtime.Instance;
import org.dortedor.error.ExecError;
import org.dortedor.error.ParseError;
import org.dortedor.object.I_HasConstructor;
import org.dortedor.object.I_Object;
import org.dortedor.tools.Lib_Parser;

/**
 * Finds the class of a type name used in a script; each run of the call builds its object from the
 * argument calls. A type defined in the script gives a prototype Instance.
 * A type "Name" is the class "JMo_Name" in one of the object or lib packages (e.g. Print, Count, Map,
 * Date, File, Swing_Button), or an atom class of that name (Int, Str, …). A Java class that implements
 * JMo_Object is wrapped in a SandBox; it is named with its package (org.example.Foo) or by its simple
 * name, if its package is already loaded.
 */
public class ParseManagerObj {

	private static final String[]			PACKAGES	= {
		"org.dortedor.object.classic",
		"org.dortedor.object.struct",
		"org.dortedor.object.atom",
		"org.dortedor.object",
		"org.dortedor.object.immute.datetime",
		"org.dortedor.object.filesys",
		"org.dortedor.object.sys",
		"org.dortedor.lib.swing",
		"org.dortedor.lib.swing.comp",
		"org.dortedor.lib.swing.dialog",
		"org.dortedor.lib.swing.layout",
		"org.dortedor.lib.swing.tools",
		"org.dortedor.lib.graphic",
		"org.dortedor.lib.bricklink",
		"org.dortedor.lib.json"
	};
	private static final String				PREFIX		= "JMo_";
	private static final String				ATOMS		= "org.dortedor.object.atom";

	private final HashMap<String, Class<?>>	known		= new HashMap<>();
	private final HashMap<String, Type>		userTypes	= new HashMap<>();


	/**
	 * True if the name is the name of a type.
	 */
	public boolean knows( final String typeName ) {
		return this.userTypes.containsKey( typeName ) || this.search( typeName ) != null;
	}

	/**
	 * Adds a type defined in the script.
	 */
	public void addType( final Parser_Script parser, final Type type ) {
		if( this.knows( type.getName() ) ) throw new ParseError( "Invalid type definition", "Type already exists: " + type.getName(), parser.getDebugInfo() );
		this.userTypes.put( type.getName(), type );
	}

	/**
	 * A type defined in the script, or null.
	 */
	public Type getType( final String typeName ) {
		return this.userTypes.get( typeName );
	}

	/**
	 * The class of the type, or null if the name is unknown.
	 */
	public Class<?> search( final String typeName ) {
		if( this.known.containsKey( typeName ) ) return this.known.get( typeName );
		Class<?> result = null;

		if( typeName.indexOf( '.' ) >= 0 ) {
			final Class<?> c = ParseManagerObj.iForName( typeName );
			if( c != null && JMo_Object.class.isAssignableFrom( c ) ) result = c;
		}
		else {
			for( final String pack : ParseManagerObj.PACKAGES ) {
				result = ParseManagerObj.iScriptType( pack + '.' + ParseManagerObj.PREFIX + typeName );
				if( result != null ) break;
			}
			if( result == null ) result = ParseManagerObj.iScriptType( ParseManagerObj.ATOMS + '.' + typeName );

			if( result == null ) {
				final Class<?> c = Lib_Class.getClassByName( new ArrayList<String>(), typeName );
				if( c != null && JMo_Object.class.isAssignableFrom( c ) ) result = c;
			}
		}

		this.known.put( typeName, result );
		return result;
	}

	/**
	 * Gives the object of the type for a call. args == null means: written without brackets.
	 * The constructor is chosen by the count of arguments; every parameter is a Call, or the last one
	 * takes all remaining calls (Call...). The object itself is built on every run of the call, so each
	 * run gets its own object.
	 */
	public I_Object create( final Parser_Script parser, final String typeName, final Call[] args ) {
		final Type userType = this.userTypes.get( typeName );
		if( userType != null ) return new Instance( parser.app, userType, args == null ? new Call[0] : args );

		final Class<?> type = this.search( typeName );
		if( type == null ) throw new ParseError( "Unknown type", typeName, parser.getDebugInfo() );
		final Call[] calls = args == null ? new Call[0] : args;
		final String text = typeName + (args == null ? "" : "(" + ConvArray.toString( ",", (Object[])args ) + ")");

		if( JMo_Object.class.isAssignableFrom( type ) ) return new Creator( parser.app, type, null, calls, text );

		// Fixed count of calls
		for( final Constructor<?> con : type.getConstructors() )
			if( !con.isVarArgs() && con.getParameterCount() == calls.length && ParseManagerObj.iOnlyCalls( con.getParameterTypes(), calls.length ) )
				return new Creator( parser.app, type, con, calls, text );

		// Variable count of calls
		for( final Constructor<?> con : type.getConstructors() ) {
			final Class<?>[] pars = con.getParameterTypes();
			final int fixed = pars.length - 1;
			if( con.isVarArgs() && pars[fixed] == Call[].class && calls.length >= fixed && ParseManagerObj.iOnlyCalls( pars, fixed ) ) {
				final Object[] conArgs = new Object[pars.length];
				System.arraycopy( calls, 0, conArgs, 0, fixed );
				final Call[] rest = new Call[calls.length - fixed];
				System.arraycopy( calls, fixed, rest, 0, rest.length );
				conArgs[fixed] = rest;
				return new Creator( parser.app, type, con, conArgs, text );
			}
		}

		throw new ParseError( "Invalid count of arguments", typeName + " can't be created with " + calls.length + " argument(s)", parser.getDebugInfo() );
	}


	/**
	 * Stands for a type object in a call. On each run of the call, constructor builds the object,
	 * initialises it and runs its own constructor, if it has one.
	 */
	private static final class Creator implements I_Object, I_HasConstructor {

		private final App				app;
		private final Class<?>			type;
		/**
		 * null for a SandBox
		 */
		private final Constructor<?>	con;
		private final Object[]			args;
		private final String			text;


		private Creator( final App app, final Class<?> type, final Constructor<?> con, final Object[] args, final String text ) {
			this.app = app;
			this.type = type;
			this.con = con;
			this.args = args;
			this.text = text;
		}

		@SuppressWarnings( "unchecked" )
		@Override
		public I_Object constructor( final CallRuntime cr ) {
			I_Object obj;
			if( this.con == null ) obj = new SandBox( this.app, (Class<? extends JMo_Object>)this.type, (Call[])this.args );
			else try {
				obj = (I_Object)this.con.newInstance( this.args );
			}
			catch( final InvocationTargetException e ) {
				if( e.getCause() instanceof RuntimeException ) throw (RuntimeException)e.getCause();
				throw new ExecError( cr, "Can't create object", this.text + ": " + e.getCause() );
			}
			catch( final ReflectiveOperationException e ) {
				throw new ExecError( cr, "Can't create object", this.text + ": " + e.getMessage() );
			}

			obj.init( cr );
			if( obj instanceof I_HasConstructor ) obj = ((I_HasConstructor)obj).constructor( cr );
			return obj;
		}

		@Override
		public void init( final CallRuntime cr ) {}

		@Override
		public ObjectCallResult call( final CallRuntime cr ) {
			return this.constructor( cr ).call( cr );
		}

		@Override
		public String toStringExt( final CallRuntime cr ) {
			return this.text;
		}

		@Override
		public void describe( final CallRuntime cr, final int left ) {
			MOut.print( Lib_Parser.space( left ) + this.text );
		}

		@Override
		public String toString() {
			return this.text;
		}
	}

	private static boolean iOnlyCalls( final Class<?>[] pars, final int count ) {
		for( int i = 0; i < count; i++ )
			if( pars[i] != Call.class ) return false;
		return true;
	}

	/**
	 * The class, if it is a script type: an I_Object that is neither abstract nor an interface.
	 */
	private static Class<?> iScriptType( final String className ) {
		final Class<?> c = ParseManagerObj.iForName( className );
		if( c == null || !I_Object.class.isAssignableFrom( c ) ) return null;
		if( c.isInterface() || Modifier.isAbstract( c.getModifiers() ) ) return null;
		return c;
	}

	private static Class<?> iForName( final String className ) {
		try {
			return Class.forName( className );
		}
		catch( final ClassNotFoundException | LinkageError e ) {
			return null;
		}
	}
}
