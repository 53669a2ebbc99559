package org.dortedor.lib.bricklink;

import java.util.ArrayList;
import java.util.function.UnaryOperator;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.A_Atomic;
import org.dortedor.object.struct.JMo_List;
import org.dortedor.tools.Lib_Convert;

/**
 * Include/exclude filter of a query parameter, e.g. order states. The script gives one value, a
 * comma separated text or a List of values; a value with a leading "-" is excluded, a leading "+"
 * is dropped. generate() gives the parameter value, e.g. "pending,-purged".
 */
public class BricklinkIncExc {

	private final ArrayList<String>		values	= new ArrayList<>();
	private final ArrayList<Boolean>	exclude	= new ArrayList<>();


	public BricklinkIncExc( final CallRuntime cr, final I_Object arg ) {
		final I_Object o = cr.argTypeExt( arg, A_Atomic.class, JMo_List.class );
		if( o instanceof JMo_List ) {
			for( final I_Object item : ((JMo_List)o).getInternalCollection() )
				this.iAdd( Lib_Convert.getStringValue( cr, cr.argType( item, A_Atomic.class ) ) );
		}
		else
			this.iAdd( Lib_Convert.getStringValue( cr, o ) );
	}


	/**
	 * Each value, without its sign, is checked and replaced by the result of the checker, which
	 * throws on an invalid value.
	 */
	public void check( final UnaryOperator<String> checker ) {
		for( int i = 0; i < this.values.size(); i++ )
			this.values.set( i, checker.apply( this.values.get( i ) ) );
	}

	public boolean hasItems() {
		return !this.values.isEmpty();
	}

	/**
	 * Comma separated, excluded values with a leading "-". Empty without values.
	 */
	public String generate() {
		final StringBuilder sb = new StringBuilder();
		for( int i = 0; i < this.values.size(); i++ ) {
			if( i > 0 ) sb.append( ',' );
			if( this.exclude.get( i ) ) sb.append( '-' );
			sb.append( this.values.get( i ) );
		}
		return sb.toString();
	}


	private void iAdd( final String s ) {
		for( String part : s.split( "," ) ) {
			part = part.trim();
			boolean exc = false;
			if( part.startsWith( "-" ) ) {
				exc = true;
				part = part.substring( 1 ).trim();
			}
			else if( part.startsWith( "+" ) )
				part = part.substring( 1 ).trim();
			if( part.isEmpty() ) continue;
			this.values.add( part );
			this.exclude.add( exc );
		}
	}

}
