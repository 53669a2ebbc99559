/*
 * Bridges script objects and Java objects by converting values both ways, checking whether script
 * argument types fit Java parameter types, and calling Java members by reflection. exec picks the
 * first public method whose name, parameter count and argument types fit, converts the arguments
 * with jmoToJava, invokes it and wraps the result with javaToJmo. If no method matches, it serves
 * length, get and set on Java arrays and then public fields. Lists and maps are converted
 * recursively, and values with no mapping are wrapped in or unwrapped from JMo_Java.
 */
package org.dortedor.tools;

import de.mn77.base.data.type.datetime.MDate;
import de.mn77.base.error.Err;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.ExecError;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.A_IntNumber;
import org.dortedor.object.atom.Bool;
import org.dortedor.object.atom.Char;
import org.dortedor.object.atom.Dec;
import org.dortedor.object.atom.I_AtomicValue;
import org.dortedor.object.atom.Int;
import org.dortedor.object.atom.JMo_Byte;
import org.dortedor.object.atom.JMo_Float;
import org.dortedor.object.atom.JMo_Long;
import org.dortedor.object.atom.JMo_Short;
import org.dortedor.object.atom.Nil;
import org.dortedor.object.atom.Str;
import org.dortedor.object.immute.datetime.JMo_Date;
import org.dortedor.object.struct.JMo_List;
import org.dortedor.object.struct.JMo_Map;
import org.dortedor.object.sys.JMo_Java;

public class Lib_Java {

	public static boolean assignment( final Class<?> javaClass, final Class<?> jmo_object ) {
		// Compares exact classes, not subclasses. Object parameters and Nil arguments always pass,
		// and a JMo_Java argument passes any parameter type, so the real check is left to the
		// reflective invoke.
		if( javaClass == Object.class ) return true;
		if( jmo_object == Nil.class ) return true;

		if( jmo_object == Str.class && javaClass == String.class ) return true;

		if( jmo_object == Int.class && (javaClass == int.class || javaClass == Integer.class) ) return true;
		if( jmo_object == JMo_Byte.class && (javaClass == byte.class || javaClass == Byte.class) ) return true;
		if( jmo_object == JMo_Short.class && (javaClass == short.class || javaClass == Short.class) ) return true;
		if( jmo_object == JMo_Long.class && (javaClass == long.class || javaClass == Long.class) ) return true;

		if( jmo_object == JMo_Float.class && (javaClass == float.class || javaClass == Float.class) ) return true;
		if( jmo_object == Dec.class && (javaClass == double.class || javaClass == Double.class) ) return true;

		// A Char also fits an int parameter; the reflective invoke unwraps the Character and
		// widens it to int.
		if( jmo_object == Char.class && (javaClass == char.class || javaClass == Character.class || javaClass == int.class) )
			return true;

		if( jmo_object == Bool.class && (javaClass == boolean.class || javaClass == Boolean.class) ) return true;

		if( jmo_object == JMo_Java.class ) return true;

		return false;
	}

	public static I_Object javaToJmo( final Object javaObj ) {
		if( javaObj == null ) return Nil.NIL;
		// Script objects pass through untouched; this check comes first so they are never wrapped
		// a second time.
		if( javaObj instanceof I_Object ) return (I_Object)javaObj;
		if( javaObj instanceof Boolean ) return Bool.getObject( (Boolean)javaObj );
		if( javaObj instanceof Byte ) return new JMo_Byte( (Byte)javaObj );
		if( javaObj instanceof Short ) return new JMo_Short( (Short)javaObj );
		if( javaObj instanceof Integer ) return new Int( (Integer)javaObj );
		if( javaObj instanceof Long ) return new JMo_Long( (Long)javaObj );
		if( javaObj instanceof Float ) return new JMo_Float( (Float)javaObj );
		if( javaObj instanceof Double ) return new Dec( (Double)javaObj );
		if( javaObj instanceof Character ) return new Char( (Character)javaObj );

		if( javaObj instanceof String ) return new Str( (String)javaObj );

		// Only String[] becomes a list; other arrays fall through to JMo_Java, where exec offers
		// length, get and set.
		if( javaObj instanceof String[] ) {
			final ArrayList<I_Object> al = new ArrayList<>();
			for( final String s : (String[])javaObj )
				al.add( new Str( s ) );
			return new JMo_List( al );
		}

		if( javaObj instanceof Date ) {
			// Only the calendar day survives: the date is formatted as year-month-day in the
			// default time zone and parsed back into a script date.
			final SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd" );
			final String ds = sdf.format( javaObj );
			return new JMo_Date( new MDate( ds ) );
		}

		// Only ArrayList and its subclasses are converted element by element; other List types end
		// up wrapped as JMo_Java. Likewise, the HashMap branch below only covers HashMap and its
		// subclasses.
		if( javaObj instanceof ArrayList ) {
			final ArrayList<?> source = (ArrayList<?>)javaObj;
			final ArrayList<I_Object> target = new ArrayList<>( source.size() );
			for( final Object o : source )
				target.add( Lib_Java.javaToJmo( o ) );
			return new JMo_List( target );
		}

		if( javaObj instanceof HashMap ) {
			final HashMap<?, ?> source = (HashMap<?, ?>)javaObj;
			final JMo_Map target = new JMo_Map();
			for( final Map.Entry<?, ?> e : source.entrySet() )
				target.internalAdd( Lib_Java.javaToJmo( e.getKey() ), Lib_Java.javaToJmo( e.getValue() ) );
			return target;
		}

		return new JMo_Java( javaObj );
	}

	public static Object jmoToJava( final I_Object jmo ) {
		// Mirrors javaToJmo: Nil becomes null, wrapped Java objects are unwrapped, atomic values
		// yield their Java value, and lists and maps are rebuilt recursively as ArrayList and
		// HashMap. Any other script type reaches the throw at the end.
		if( jmo == Nil.NIL ) return null;
		if( jmo instanceof JMo_Java ) return ((JMo_Java)jmo).getJavaObject();
		if( jmo instanceof I_AtomicValue ) return ((I_AtomicValue)jmo).getValue();
		// Alle atomaren Typen werden gegen ihre Java-Entsprechung aufgelöst
		//TODO: Fall: Date

		if( jmo instanceof JMo_List ) {
			final ArrayList<I_Object> source = ((JMo_List)jmo).getInternalCollection();
			final ArrayList<Object> al = new ArrayList<>( source.size() );
			for( final I_Object o : source )
				al.add( Lib_Java.jmoToJava( o ) );
			return al;
		}

		if( jmo instanceof JMo_Map ) {
			final HashMap<I_Object, I_Object> source = ((JMo_Map)jmo).copyToHashMap();
			final HashMap<Object, Object> target = new HashMap<>();
			for( final Map.Entry<I_Object, I_Object> e : source.entrySet() )
				target.put( Lib_Java.jmoToJava( e.getKey() ), Lib_Java.jmoToJava( e.getValue() ) );
			return target;
		}

		throw Err.todo( jmo.getClass().getSimpleName(), jmo );
	}

	public static Object[] jmoToJava( final I_Object[] args ) {
		final int len = args.length;
		final Object[] result = new Object[len];
		for( int p = 0; p < len; p++ )
			result[p] = Lib_Java.jmoToJava( args[p] );
		return result;
	}

	public static Class<?> toJavaType( final Object object ) {
		// Boxed values map to their primitive class, and null maps to Nil.class.
		if( object == null ) return Nil.class;
		if( object instanceof Boolean ) return boolean.class;
		if( object instanceof Byte ) return byte.class;
		if( object instanceof Short ) return short.class;
		if( object instanceof Integer ) return int.class;
		if( object instanceof Long ) return long.class;
		if( object instanceof Float ) return float.class;
		if( object instanceof Double ) return double.class;
		if( object instanceof Character ) return char.class;
		return object.getClass();
	}

	public static boolean testPar( final Parameter parameter, final I_Object object ) {
		final Class<?> pClass = parameter.getType();
		final int parModif = parameter.getModifiers();
		// The test uses the argument's runtime class, so it depends only on the script type, never
		// on the value.
		final Class<?> oClass = object.getClass();
		if( parModif != 0 ) Err.todo( pClass, parModif, oClass );
		return Lib_Java.assignment( pClass, oClass );
	}

	public static boolean testPars( final Parameter[] parameters, final I_Object[] args ) {
		// Every argument must fit its parameter in order, and a count mismatch fails at once.
		if( parameters.length != args.length ) return false;
		for( int pn = 0; pn < parameters.length; pn++ )
			if( !Lib_Java.testPar( parameters[pn], args[pn] ) ) return false;
		return true;
	}

	public static ObjectCallResult exec( final CallRuntime cr, final Object instance, final Class<?> instance_class, final String m, final I_Object streamIt ) {
		Err.ifNull( streamIt );
		final I_Object[] args = cr.argsVar( streamIt, 0, 0 );
		final int parsLen = args.length;

		// getMethods lists public methods, inherited ones included, in no particular order. When
		// two overloads both accept the arguments (e.g. one taking Object), the one invoked
		// depends on that order.
		for( final Method method : instance_class.getMethods() )
			if( method.getName().equals( m ) && method.getParameterCount() == parsLen ) {

				if( Lib_Java.testPars( method.getParameters(), args ) ) {
					final Object[] invokePars = Lib_Java.jmoToJava( args );
					try {
						method.setAccessible( true );
						Object result = null;
						try {
							result = method.invoke( instance, invokePars );
						}
						catch( final NullPointerException e ) {
							// A NullPointerException, e.g. from invoking an instance method with a
							// null instance, makes exec return null instead of a result.
							return null;
						}
						return A_Object.stdResult( Lib_Java.javaToJmo( result ) );
					}
					catch( IllegalAccessException | IllegalArgumentException | InvocationTargetException e ) {
						// Builds a label such as Java("ArrayList").add; an
						// InvocationTargetException carries the exception thrown inside the Java
						// method, and its messages are collected.
						final String methodString = "Java(\"" + method.getDeclaringClass().getSimpleName() + "\")." + method.getName();
						String msg = e instanceof IllegalAccessException ? "Illegal access to Java-method"
								: e instanceof IllegalArgumentException ? "Illegal argument for Java-method" : "Invocation error";
						throw new ExecError( cr, msg + ": " + methodString, Lib_Error.collectMessages( e ) );
					}
				}
			}
		if( instance != null ) {
			final String instanceClassName = instance.getClass().getName();
			// Java arrays: class names start with '['
			if( instanceClassName.charAt( 0 ) == '[' ) {
				// Reached only when no method matched; e.g. length on an int[] of 3 elements gives
				// Int 3.
				if( m.equals( "length" ) ) return A_Object.stdResult( new Int( Array.getLength( instance ) ) );
				if( m.equals( "get" ) && args.length == 1 ) {
					I_Object paro = cr.argType( args[0], A_IntNumber.class );
					final int idx = Lib_Convert.getIntValue( cr, paro );
					Object result = Array.get( instance, idx );
					I_Object jmo = Lib_Java.javaToJmo( result );
					return A_Object.stdResult( jmo );
				}
				// Arguments come as value, then index: set(7, 0) stores 7 at index 0 and returns
				// streamIt.
				if( m.equals( "set" ) && args.length == 2 ) {
					I_Object idxo = cr.argType( args[1], A_IntNumber.class );
					final int idx = Lib_Convert.getIntValue( cr, idxo );
					I_Object obj = args[0];
					// The second character of the array class name is the JVM element descriptor,
					// e.g. 'I' for "[I". For nested or object arrays it is '[' or 'L', so no
					// numeric conversion happens.
					Object javaObject = jmoToJavaType( instanceClassName.charAt( 1 ), obj );
					Array.set( instance, idx, javaObject );
					return A_Object.stdResult( streamIt );
				}
			}
		}
		try {
			// getField finds public fields, inherited ones too. A missing or inaccessible field
			// makes exec return null, just like an unmatched method.
			final Field f = instance_class.getField( m );
			if( f == null ) return null;
			final Object value = f.get( instance );
			final I_Object jmoValue = Lib_Java.javaToJmo( value );
			return A_Object.stdResult( jmoValue );
		}
		catch( NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e ) {
			return null;
		}
	}

	private static Object jmoToJavaType( final char type, final I_Object obj ) {
		Object javaObj = Lib_Java.jmoToJava( obj );
		// Converts numbers to the array's element type, e.g. a Dec 2.7 stored into an int[]
		// becomes 2; non-numbers pass through unchanged.
		if( javaObj instanceof Number ) {
			if( type == 'I' ) return ((Number)javaObj).intValue();
			if( type == 'B' ) return ((Number)javaObj).byteValue();
			if( type == 'S' ) return ((Number)javaObj).shortValue();
			if( type == 'J' ) return ((Number)javaObj).longValue();
			if( type == 'F' ) return ((Number)javaObj).floatValue();
			if( type == 'D' ) return ((Number)javaObj).doubleValue();
		}
		return javaObj;
	}

}
