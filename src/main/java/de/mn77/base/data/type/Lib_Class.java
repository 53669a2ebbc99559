/*
 * Reflection helpers: simple class names, instance creation through a matching public constructor,
 * assignability checks and class lookup by simple name. newInstance relies on getConstructor,
 * which accepts a parameter when its class equals the argument's class, when it is a primitive
 * whose wrapper is the argument's class (isAtomicValid), or when the argument is an instance of
 * it. getClassByName tries the given package prefixes first, then every package currently known to
 * the runtime.
 */
package de.mn77.base.data.type;

import de.mn77.base.error.Err;

import java.lang.reflect.Constructor;

public class Lib_Class {

  public static String getName( final Object o ) {
    // A null object gives the text "null" instead of failing.
    if( o == null ) return "null";
    // A Class argument is named as itself, not as "Class".
    return getName( o instanceof Class ? (Class<?>)o : o.getClass() );
  }

  public static String getName( final Class<?> k ) {
    return k.getSimpleName();
  }

  @SuppressWarnings( "unchecked" )
  static public <T> T newInstance( final Class<T> type, final Object... args ) {
    Err.ifNull( type, args );
    // Picks the first public constructor whose parameters fit the arguments; an (int) constructor
    // accepts an Integer argument.
    final Constructor<?> c = getConstructor( type, args );

    if( c != null ) try {
      return (T)c.newInstance( args );
    }
    catch( final Exception e ) {
      // Any reflective failure, including an exception thrown inside the constructor, is wrapped
      // here.
      throw Err.exit( e, "Can't create the Instance!" );
    }

    // The error lists the public constructors, so a mismatch can be diagnosed.
    throw Err.invalid( "No constructor found", type, args, type.getConstructors() );
  }

  /**
   * Is the given object from one of the classes paramenter?
   */
  public static boolean isChildOf( final Object obj, final Class<?> ofClass ) {
    return ofClass.isAssignableFrom( obj.getClass() );
  }

  /**
   * Is the given object from one of the classes paramenter?
   */
  public static boolean isChildOf( final Class<?> objClass, final Class<?> ofClass ) {
    return ofClass.isAssignableFrom( objClass );
  }

  public static Class<?> getClassByName( final Iterable<String> imports, final String name ) {

    // Prefixes are tried in iteration order and the first class that loads wins, so order decides
    // between equal simple names.
    for( final String pack : imports )
      try {
        return Class.forName( pack + "." + name );
      }
      catch( final ClassNotFoundException e ) {}

    for( final Package p : Package.getPackages() )
      try {
        return Class.forName( p.getName() + "." + name );
      }
      catch( final ClassNotFoundException e ) {}

    // Null when no prefix produced a loadable class.
    return null;
  }

  public static Constructor<?> getConstructor( final Class<?> type, final Object[] args ) {
    cons: for( final Constructor<?> c : type.getConstructors() ) {
      final Class<?> cpar[] = c.getParameterTypes();
      if( cpar.length != args.length ) continue cons;
      for( int p = 0; p < cpar.length; p++ ) {
        final Class<?> cl = cpar[p];
        // A null argument makes getClass throw, so every argument must be non-null.
        final Class<?> ocl = args[p].getClass();
        if( cl != ocl && !Lib_Class.isAtomicValid( cl, ocl ) && !cl.isInstance( args[p] ) ) continue cons;
      }
      // Returns the first fit; getConstructors returns constructors in no particular order.
      return c;
    }
    return null;
  }

  /**
   * Lassen sich primitive Datentypen an die Objekt-Versionen übergeben?
   */
  private static boolean isAtomicValid( final Class<?> cl, final Class<?> ocl ) {
    // Primitive => Objektversion
    if( !cl.isPrimitive() || ocl.isPrimitive() ) return false;
    // Each check pairs a primitive parameter with the wrapper class that arrives as a boxed
    // varargs argument.
    if( cl == boolean.class && ocl == Boolean.class ) return true;
    if( cl == byte.class && ocl == Byte.class ) return true;
    if( cl == short.class && ocl == Short.class ) return true;
    if( cl == int.class && ocl == Integer.class ) return true;
    if( cl == long.class && ocl == Long.class ) return true;
    if( cl == char.class && ocl == Character.class ) return true;
    if( cl == float.class && ocl == Float.class ) return true;
    if( cl == double.class && ocl == Double.class ) return true;
    // (Objektversion => Objektversion ist vorher schon geschehen)
    return false;
  }
}
