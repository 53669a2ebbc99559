package org.dortedor.object.atom;

import de.mn77.base.data.Lib_String;
import de.mn77.base.data.constant.position.Lib_Position;
import de.mn77.base.data.constant.position.POSITION;
import de.mn77.base.data.constant.position.POSITION_H;
import de.mn77.base.data.convert.ConvChar;
import de.mn77.base.data.convert.ConvText;
import de.mn77.base.data.filter.FilterText;
import de.mn77.base.data.form.FormString;
import de.mn77.base.data.group.Group2;
import de.mn77.base.data.search.SearchText;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.table.MTable;
import de.mn77.base.data.struct.table.type.TypeTable2;
import de.mn77.base.data.type.Lib_Compare;
import de.mn77.base.error.Err;
import de.mn77.spec.numbersys.Hex;

import java.util.ArrayList;
import java.util.regex.PatternSyntaxException;

import org.dortedor.error.ExecError;
import org.dortedor.object.A_Object;
import org.dortedor.object.Handle_Loop;
import org.dortedor.object.I_Object;
import org.dortedor.object.JMo_Regex;
import org.dortedor.object.magic.con.MagicPosition;
import org.dortedor.object.pseudo.Return;
import org.dortedor.object.struct.I_DeepGetSet;
import org.dortedor.object.struct.JMo_List;
import org.dortedor.object.struct.JMo_Table;
import org.dortedor.object.sys.JMo_Cmd;
import org.dortedor.struct.COMPARE;
import org.dortedor.struct.Call;
import org.dortedor.struct.I_AutoBlockDo;
import org.dortedor.struct.I_AutoBlockList;
import org.dortedor.struct.ObjectCallResult;
import org.dortedor.struct.runtime.BlockExecArgs;
import org.dortedor.struct.runtime.CallRuntime;
import org.dortedor.tools.ATOMIC;
import org.dortedor.tools.Lib_AtomConv;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Error;
import org.dortedor.tools.Lib_Exec;
import org.dortedor.tools.Lib_Sequence;
import org.dortedor.tools.Lib_StrFormat;
import org.dortedor.tools.Lib_Type;

/**
 * Immutable string atom whose value is never null. Every operation returns a new Str or this
 * object.
 */
public class Str extends A_Chars implements I_Atomic, I_AutoBlockDo, I_AutoBlockList, I_DeepGetSet {

	private final String value;


	public Str( final String val ) {
		Err.ifNull( val );
		this.value = val;
	}


	@Override
	protected ObjectCallResult call4( final CallRuntime cr, final String method ) {

		switch( method ) {
			case "from":
			case "fromFirst": return A_Object.stdResult( this.fromFirst( cr, true ) );
			case "after":
			case "afterFirst": return A_Object.stdResult( this.fromFirst( cr, false ) );
			case "fromLast": return A_Object.stdResult( this.fromLast( cr, true ) );
			case "afterLast": return A_Object.stdResult( this.fromLast( cr, false ) );
			case "align": return A_Object.stdResult( this.align( cr ) );
			case "amount": return A_Object.stdResult( this.amount( cr, method ) );
			case "area":
			case "cutTo": return A_Object.stdResult( this.cutTo( cr ) );
			case "beforeFirst":
			case "before":
			case "toFirst":
			// "to" and "toFirst" keep the delimiter; "before" and "beforeFirst" cut it off.
			case "to": return A_Object.stdResult( this.toFirst( cr, method.equals( "to" ) || method.equals( "toFirst" ) ) );
			case "beforeLast":
			// Every name not starting with "before" includes the delimiter.
			case "toLast": return A_Object.stdResult( this.toLast( cr, !method.startsWith( "before" ) ) );
			case "begin": return A_Object.stdResult( this.begin( cr ) );
			case "capital":
			case "capitalize": return A_Object.stdResult( this.capital( cr ) );
			case "chars":
			case "toChars": return A_Object.stdResult( this.chars( cr ) );
			case "cmd": return A_Object.stdResult( this.exec_cmd( cr ) );
			case "contains":
			case "has": return A_Object.stdResult( this.has( cr ) );
			case "count": return A_Object.stdResult( this.count( cr ) );
			case "cut": return A_Object.stdResult( this.cut( cr ) );
			case "each": return this.each( cr );
			case "end": return A_Object.stdResult( this.endPos( cr ) );
			case "endsWith": return A_Object.stdResult( this.endsWith( cr ) );
			case "explode":
			case "/":  return A_Object.stdResult( split( cr ) );
			case "field": return A_Object.stdResult( this.field( cr ) );
			case "fields": return A_Object.stdResult( this.fields( cr ) );
			case "fill": return A_Object.stdResult( this.fill( cr ) );
			case "filter": return A_Object.stdResult( this.filter( cr, method ) );
			case "first": return A_Object.stdResult( this.firstLast( cr, false ) );
			case "fromUnicode": return A_Object.stdResult( this.fromUnicode( cr ) );
			case "hexToInt":
			case "fromHex":	return A_Object.stdResult( this.hexToInt( cr ) );
			case "jmo": return A_Object.stdResult( this.exec_jmo( cr ) );
			case "last": return A_Object.stdResult( this.firstLast( cr, true ) );
			case "left": return A_Object.stdResult( this.left( cr ) );
			case "lines": return A_Object.stdResult( this.lines( cr ) );
			case "map": return A_Object.stdResult( this.map( cr, method ) );
			case "match": return A_Object.stdResult( this.match( cr ) );
			case "put":
			// "put" passes lazy=true, so a position outside the string pads with spaces instead of
			// failing; "set" passes lazy=false.
			case "set": return A_Object.stdResult( this.setChar( cr, method.equals( "put" ) ) );
			case "reduce": return A_Object.stdResult( this.reduce( cr, method ) );
			case "replace": return A_Object.stdResult( this.replace( cr ) );
			case "quote": return A_Object.stdResult( this.quote( cr ) );
			case "right": return A_Object.stdResult( this.right( cr ) );
			case "search":
			case "searchFirst": return A_Object.stdResult( this.search( cr, true ) );
			case "searchLast": return A_Object.stdResult( this.search( cr, false ) );
			case "sort": return A_Object.stdResult( this.sort( cr, method ) );
			case "split": return A_Object.stdResult( split( cr ) );
			case "splitKeep": return A_Object.stdResult( this.splitKeep( cr ) );
			case "start": return A_Object.stdResult( this.startPos( cr ) );
			case "startsWith": return A_Object.stdResult( this.startsWith( cr ) );
			case "sub":
			case "-":
				return A_Object.stdResult( this.sub( cr ) );
			case "table": return A_Object.stdResult( this.table( cr ) );
			case "trim": return A_Object.stdResult( this.trim( cr, true, true ) );
			case "trimLeft": return A_Object.stdResult( this.trim( cr, true, false ) );
			case "trimRight": return A_Object.stdResult( this.trim( cr, false, true ) );
			case "unquote": return A_Object.stdResult( this.unquote( cr ) );
		}
		// null tells the caller that this class has no method with that name.
		return null;
	}


	@Override
	public I_Object autoBlockDo( final CallRuntime cr ) {
		final ObjectCallResult lcr = this.each( cr );
		return lcr.obj;
	}


	@Override
	public ArrayList<I_Object> autoBlockToList( final CallRuntime cr ) {
		final ArrayList<I_Object> result = new ArrayList<>();
		// One Char per UTF-16 unit, so a surrogate pair yields two Chars.
		for( final char c : this.value.toCharArray() )
			result.add( new Char( c ) );
		return result;
	}


	@Override
	public Integer compareTo3( final I_AtomicValue o ) {
		// Atomic objects can only be compared with objects of the same type
		if( o instanceof Str ) return this.value.compareTo( ((Str)o).getValue() );
		return null;
	}


	private ObjectCallResult each( final CallRuntime cpOld ) {
		final I_Object[] pars = cpOld.parsFlex( this, 0, 1 );
		Lib_Exec.checkLoopWithout( cpOld, pars );
		final Handle_Loop handle = new Handle_Loop( this );
		final CallRuntime cpNew = cpOld.copyLoop( handle );
		final BlockExecArgs args = new BlockExecArgs( pars );

		// An empty string runs no lap and yields Nil.
		I_Object result = Nil.NIL;
		for( final char c : this.value.toCharArray() ) {
			handle.startLap();
			final I_Object it = new Char( c );
			// Each character gets its own lap on the shared loop handle, and the block receives
			// the character as a Char.
			result = Lib_Exec.execBlockStream( cpNew, args, it );
			// A Return from the block ends the loop early with its loop result.
			result = Lib_Exec.loopResult( result );
			if( result instanceof Return ) return ((Return)result).getLoopResult();
		}

		final ObjectCallResult lcr = new ObjectCallResult( result, true );
		return lcr;
	}


	private Str filter( final CallRuntime cr, final String method ) {
		Lib_Error.ifPars( cr.parCount(), 1, 2, cr );

		final StringBuilder result = new StringBuilder();

		for( int p = 0; p < this.value.length(); p++ ) {
			final char test = this.value.charAt( p );
			final Char testc = new Char( test );
			// A fresh each-runtime is made per character, and the block must answer a Bool.
			final Bool ok = cr.copyEach( method ).parsEach( this, 0, new I_Object[]{testc}, Bool.class );
			if( ok.getValue() ) result.append( test );
		}

		return new Str( result.toString() );
	}


	private Str map( final CallRuntime cr, final String method ) {
		Lib_Error.ifPars( cr.parCount(), 1, 2, cr );

		final StringBuilder result = new StringBuilder();

		for( int p = 0; p < this.value.length(); p++ ) {
			final Char test = new Char( this.value.charAt( p ) );
			final I_Object[] each = new I_Object[]{test};
			final I_Object testr = cr.copyEach( method ).parsEach( this, 0, each, I_Object.class );
			// The block result is appended through its toString form, so any object type may be
			// returned.
			result.append( testr );
		}

		return new Str( result.toString() );
	}


	private I_Object reduce( final CallRuntime cr, final String method ) {
		Lib_Error.ifPars( cr.parCount(), 2, 3, cr );

		// The first argument is the start value, and the block at index 1 gets (sum, char). An
		// empty string returns the start value unchanged.
		I_Object sum = cr.parsOneAdvance( this, 0, I_Object.class );

		for( int p = 0; p < this.value.length(); p++ ) {
			final Char test = new Char( this.value.charAt( p ) );
			final I_Object[] each = new I_Object[]{sum, test};
			sum = cr.copyEach( method ).parsEach( this, 1, each, I_Object.class );
		}

		return sum;
	}


	private Int amount( final CallRuntime cr, final String method ) {
		Lib_Error.ifPars( cr.parCount(), 1, 2, cr );

		int result = 0;
		for( final char test : this.value.toCharArray() ) {
			final Bool ok = cr.copyEach( method ).parsEach( this, 0, new I_Object[]{new Char( test )}, Bool.class );
			if( ok.getValue() ) result++;
		}
		return new Int( result );
	}


	private Str sort( final CallRuntime cr, final String method ) {
		final int parCount = cr.parCount();
		Lib_Error.ifPars( parCount, 0, 2, cr );
		final ArrayList<Character> list = new ArrayList<>();
		for( final char c : this.value.toCharArray() )
			list.add( c );

		if( parCount == 0 ) {
			cr.pars();
			list.sort( ( o1, o2 ) -> Lib_Compare.isEqual( o1, o2 ) ? 0 : Lib_Compare.isGreater( o1, o2 ) ? 1 : -1 );
			final StringBuilder sb = new StringBuilder();
			for( final Character c : list )
				sb.append( c );
			return new Str( sb.toString() );
		}

		// With a block, this is a selection sort over 1-based positions. The block gets (current
		// smallest, candidate), and a false answer makes the candidate the new smallest. It takes
		// about n²/2 block calls.
		for( int l = 1; l < list.size(); l++ ) {
			int smallest = l;
			for( int m = l + 1; m <= list.size(); m++ ) {
				final Character buffer1 = list.get( smallest - 1 );
				final Character buffer2 = list.get( m - 1 );
				final I_Object[] test = new I_Object[]{new Char( buffer1 ), new Char( buffer2 )};

				final Bool correct = cr.copyEach( method ).parsEach( this, 0, test, Bool.class );
				if( !correct.getValue() ) smallest = m;
			}
			if( l != smallest ) {
				final int pos1 = smallest - 1;
				final int pos2 = l - 1;
				final Character buffer1 = list.get( pos1 );
				final Character buffer2 = list.get( pos2 );
				list.set( pos1, buffer2 );
				list.set( pos2, buffer1 );
			}
		}

		final StringBuilder sb = new StringBuilder();
		for( final Character c : list )
			sb.append( c );

		return new Str( sb.toString() );
	}


	private JMo_List chars( final CallRuntime cr ) {
		cr.pars();
		final char[] ca = this.value.toCharArray();
		final ArrayList<I_Object> al = new ArrayList<>();

		for( final char c : ca )
			al.add( new Char( c ) );

		return new JMo_List( al );
	}


	private Str fill( final CallRuntime cr ) {
		final I_Object[] oa = cr.parsVarArgs( this, 0, 0 );

		int oaPos = 0;
		int pos = 0;
		final StringBuilder sb = new StringBuilder();

		// Parts the formatter marks as placeholders take the next argument in order. Placeholders
		// beyond the argument count are copied verbatim, and surplus arguments are ignored.
		while( pos < this.value.length() ) {
			final Group2<Boolean, String> part = Lib_StrFormat.getNext( this.value, pos );
			pos += part.o2.length();
			if( !part.o1 || oaPos >= oa.length )
				sb.append( part.o2 );
			else {
				final String s = Lib_StrFormat.format( cr, part.o2, oa[oaPos++] );
				sb.append( s );
			}
		}
		return new Str( sb.toString() );
	}


	@Override
	public I_AtomicValue convertTo( final CallRuntime cr, final ATOMIC to ) {
		return Lib_AtomConv.convert( cr, ATOMIC.STR, to, this, this.getValue() );
	}


	@Override
	public String getValue() {
		return this.value;
	}


	@Override
	public String toDebug( final CallRuntime cr ) {
		return "\"" + this.value + "\"";
	}


	@Override
	public String toString() {
		return this.value;
	}


	@Override
	protected Bool comparsion( final CallRuntime cr, final COMPARE m ) {
		// The argument may be any A_Chars and is compared as a string, lexicographically by UTF-16
		// code units.
		final I_Object o = cr.pars( this, A_Chars.class )[0];
		final String par = Lib_Convert.getStringValue( cr, o );
		switch( m ) {
			case G: return Bool.getObject( this.value.compareTo( par ) > 0 );
			case L: return Bool.getObject( this.value.compareTo( par ) < 0 );
			case GE: return Bool.getObject( this.value.compareTo( par ) >= 0 );
			case LE: return Bool.getObject( this.value.compareTo( par ) <= 0 );
		}
		throw Err.impossible( m );
	}


	@Override
	protected Str add( final CallRuntime cr ) {
		// At least one argument is required, and each is appended in its string form.
		final I_Object[] pars = cr.parsVarArgs( this, 1, 0 );
		String result = this.value;
		for( final I_Object par : pars )
			result += Lib_Convert.getStringValue( cr, par );
		return new Str( result );
	}


	private Str begin( final CallRuntime cr ) {
		final I_Object par = cr.pars( this, I_Object.class )[0];
		final String ps = Lib_Convert.getStringValue( cr, par );
		return new Str( ps + this.value );
	}


	private Str align( final CallRuntime cr ) {
		final I_Object[] pars = cr.pars( this, MagicPosition.class, A_IntNumber.class );
		final int par = Lib_Convert.getIntValue( cr, pars[1] );
		final MagicPosition pos1 = (MagicPosition)Lib_Convert.getValue( cr, pars[0] );
		final POSITION pos2 = pos1.get();

		// Only horizontal positions can be passed to FormString.width.
		if( !Lib_Position.isHorizontal( pos2 ) ) throw new ExecError( cr, "Invalid position", "Only left,center and right are alowed. Got: " + pos1 );

		final String s = FormString.width( par, ' ', this.value, (POSITION_H)pos2, false );
		return new Str( s );
	}


	private Str capital( final CallRuntime cr ) {
		cr.pars();
		// The whole string is lowercased first, so "hELLO" becomes "Hello". An empty string stays
		// empty.
		final String s = this.value.toLowerCase();
		String result = "";
		if( s.length() > 0 ) result = ("" + s.charAt( 0 )).toUpperCase();
		if( s.length() > 1 ) result += s.substring( 1 );
		return new Str( result );
	}


	@Override
	protected Str caseDown( final CallRuntime cr ) {
		cr.pars();
		return new Str( this.value.toLowerCase() );
	}


	@Override
	protected Str caseUp( final CallRuntime cr ) {
		cr.pars();
		return new Str( this.value.toUpperCase() );
	}


	@Override
	protected I_Object charAt( final CallRuntime cr, final boolean lazy ) {
		int pos = Lib_Convert.getIntValue( cr, cr.pars( this, A_IntNumber.class )[0] );
		pos = Lib_Sequence.realPos( cr, pos, this.value.length(), lazy );
		// Positions are 1-based. In lazy mode an out-of-range position gives Nil instead of an
		// error.
		if( lazy && (pos < 1 || pos > this.value.length()) ) return Nil.NIL;
		return new Char( this.value.charAt( pos - 1 ) );
	}


	private Str field( final CallRuntime cr ) {
		final I_Object[] oa = cr.pars( this, I_AtomicValue.class, A_IntNumber.class );
		final String delimiter = Lib_Convert.getStringValue( cr, oa[0] );
		// String.split treats the delimiter as a regular expression and drops trailing empty
		// fields. A column past the last field gives "". Example: "a;b;c" with ";" and 2 gives
		// "b".
		final String[] sa = this.value.split( delimiter );
		final int col = Lib_Convert.getIntValue( cr, oa[1] );
		Lib_Error.ifTooSmall( cr, 1, col );
		return col > sa.length ? new Str( "" ) : new Str( sa[col - 1] );
	}


	private JMo_List fields( final CallRuntime cr ) {
		final I_Object[] oa = cr.parsVarArgs( this, 1, 1 );

		final I_Object parDelimiter = cr.parType( oa[0], I_AtomicValue.class );
		final String delimiter = Lib_Convert.getStringValue( cr, parDelimiter );
		// The delimiter is a regular expression, as in field(). With only the delimiter given, all
		// fields are returned. Otherwise one entry is returned per requested 1-based column.
		final String[] sa = this.value.split( delimiter );

		final ArrayList<I_Object> al = new ArrayList<>();
		if( oa.length == 1 )
			for( final String s : sa )
				al.add( new Str( s ) );
		else
			for( int i = 1; i < oa.length; i++ ) {
				final int col = Lib_Convert.getIntValue( cr, oa[i] );
				Lib_Error.ifTooSmall( cr, 1, col );
				final Str s = col > sa.length ? new Str( "" ) : new Str( sa[col - 1] );
				al.add( s );
			}

		return new JMo_List( al );
	}


	private JMo_Table table( final CallRuntime cr ) {
		final I_Object par = cr.pars( this, I_AtomicValue.class )[0];
		final String delimiter = Lib_Convert.getStringValue( cr, par );
		final String[] lines = this.value.split( "\n" );
		final int len = lines.length;
		final String[][] splitLines = new String[len][0];
		for( int i = 0; i < len; i++ )
			splitLines[i] = ConvText.toStringArray( delimiter, lines[i] );

		// The table width is the widest row and never below 1. Shorter rows are padded with "".
		// Example: "a;b\nc" gives rows [a,b] and [c,""].
		int max_width = 1;
		for( int i = 0; i < len; i++)
			max_width = Math.max( splitLines[i].length, max_width );

		final MTable<I_Object> tab = new MTable<>( max_width );
		for( int r = 0; r < len; r++ ) {
			final I_Object[] row = new I_Object[max_width];
			for( int c = 0; c < max_width; c++ )
				row[c] = splitLines[r].length - 1 >= c ? new Str( splitLines[r][c] ) : new Str( "" );
			tab.add( row );
		}

		return new JMo_Table( tab );
	}


	private Str cut( final CallRuntime cr ) {
		final I_Object[] pars = cr.pars( this, A_IntNumber.class, A_IntNumber.class );

		final int from = Lib_Convert.getIntValue( cr, pars[0] );
		final int len = Lib_Convert.getIntValue( cr, pars[1] );
		// Positions are 1-based and len may reach the end of the string. Example: "Hello" with
		// (2,3) gives substring(1,4) = "ell".
		Lib_Error.ifNotBetween( cr, 1, this.value.length(), from, "'from'" );
		Lib_Error.ifNotBetween( cr, 0, this.value.length() - from + 1, len, "'length'" );

		final int to = from + len;
		final String s = this.value.substring( from - 1, to - 1 );
		return new Str( s );
	}


	private Str cutTo( final CallRuntime cr ) {
		final I_Object[] pars = cr.pars( this, A_IntNumber.class, A_IntNumber.class );
		final int from = Lib_Convert.getIntValue( cr, pars[0] );
		final int to = Lib_Convert.getIntValue( cr, pars[1] );
		Lib_Error.ifNotBetween( cr, 1, this.value.length(), from, "'from'" );
		// 'to' is inclusive and must not be below 'from'. Example: "Hello" with (2,4) gives "ell".
		Lib_Error.ifNotBetween( cr, from, this.value.length(), to, "'length'" );

		final String s = this.value.substring( from - 1, to );
		return new Str( s );
	}


	private Bool endsWith( final CallRuntime cr ) {
		final I_Object[] pars = cr.parsVarArgs( this, 1, 0 );
		for( final I_Object o : pars ) {
			final String s = Lib_Convert.getStringValue( cr, cr.parType( o, I_AtomicValue.class ) );
			if( this.value.endsWith( s ) ) return Bool.TRUE;
		}
		return Bool.FALSE;
	}


	private I_Object exec_cmd( final CallRuntime cr ) {
		cr.pars();
		// The strict-mode check runs before the command object is created.
		cr.getStrict().checkSave( cr, "Str.command" );

		final Call c = new Call( cr.getSurrBlock(), this, cr.getDebugInfo() );
		return new JMo_Cmd( c );
	}


	private Str exec_jmo( final CallRuntime cr ) {
		cr.pars();
		return Lib_Exec.execJMo( cr, this.value, "String.jmo", false );
	}


	private Str startPos( final CallRuntime cr ) {
		final I_Object par = cr.pars( this, A_IntNumber.class )[0];
		int begin = Lib_Convert.getIntValue( cr, par );
		if( begin == 0 ) throw new ExecError( cr, "Invalid position in string", "Position can't be 0" );

		// A negative position counts from the end. Example: "Hello" with -2 gives begin 4, so
		// "lo". A position still out of range gives "".
		if( begin < 0 ) begin = this.value.length() + begin + 1;
		if( begin < 1 || begin > this.value.length() ) return new Str( "" );

		final String s = this.value.substring( begin - 1 );
		return new Str( s );
	}


	private Str fromFirst( final CallRuntime cr, final boolean withDelimiter ) {
		final I_Object[] pars = cr.parsVarArgs( this, 1, 0 );

		int idx = -1;
		String lastDelimiter = null;
		for( final I_Object par : pars ) {
			final String delimiter = Lib_Convert.getStringValue( cr, par );
			final int idx2 = this.value.indexOf( delimiter );
			// If several delimiters are given, the one found earliest wins. On a tie the earlier
			// argument wins, because the test is strict. Example: "a-b_c" with "_" and "-" finds
			// "-" at index 1, giving "-b_c", or "b_c" without the delimiter.
			if( idx2 > -1 ) if( idx == -1 || idx2 < idx ) {
				idx = idx2;
				lastDelimiter = delimiter;
			}
		}
		// lastDelimiter is set whenever idx >= 0, so it is never dereferenced while null. No match
		// gives an empty string.
		final String result = idx >= 0 ? this.value.substring( idx + ( withDelimiter ? 0 : lastDelimiter.length() ) ) : "";
		return new Str( result );
	}


	private Str fromLast( final CallRuntime cr, final boolean withDelimiter ) {
		final I_Object[] pars = cr.parsVarArgs( this, 1, 0 );

		int beginindex = -1;
		String lastDelimiter = null;
		for( final I_Object par : pars ) {
			final String delimiter = Lib_Convert.getStringValue( cr, par );
			final int idx2 = this.value.lastIndexOf( delimiter );
			// The latest occurrence among all delimiters wins. On a tie the earlier argument is
			// kept.
			if( idx2 > -1 ) if( beginindex == -1 || idx2 > beginindex ) {
				beginindex = idx2;
				lastDelimiter = delimiter;
			}
		}
		final String result = beginindex >= 0 ? this.value.substring( beginindex + ( withDelimiter ? 0 : lastDelimiter.length() ) ) : "";
		return new Str( result );
	}


	private Bool has( final CallRuntime cr ) {
		final I_AtomicValue par = (I_AtomicValue)cr.pars( this, I_AtomicValue.class )[0];
		final int i = this.value.indexOf( Lib_Convert.getStringValue( cr, par ) );
		return Bool.getObject( i > -1 );
	}


	private Int hexToInt( final CallRuntime cr ) {
		cr.pars();
		final int i = Hex.fromHex( this.value );
		return new Int( i );
	}


	private Char fromUnicode( final CallRuntime cr ) {
		cr.pars();
		final char c = ConvChar.fromUnicode( this.value );
		return new Char( c );
	}


	private Str left( final CallRuntime cr ) {
		final I_Object par = cr.pars( this, A_IntNumber.class )[0];
		final int to = Lib_Convert.getIntValue( cr, par );
		// A count longer than the string returns this object itself. Only after that check are
		// values below 1 rejected.
		if( to > this.value.length() ) return this;
		Lib_Error.ifTooSmall( cr, 1, to );

		final String s = this.value.substring( 0, to );
		return new Str( s );
	}


	private Char firstLast( final CallRuntime cr, final boolean last ) {
		cr.pars();
		if( this.value.length() == 0 ) throw new ExecError( cr, "Empty String", "Can't get first or last Char." );
		return new Char( this.value.charAt( last ? this.value.length() - 1 : 0 ) );
	}


	private JMo_List lines( final CallRuntime cr ) {
		cr.pars( this );
		// A trailing newline adds no empty line, because split drops trailing empty parts. An
		// empty string still yields one empty line.
		final String[] sa = this.value.split( "\n" );
		final JMo_List list = new JMo_List();
		for( final String s : sa )
			list.internalAdd( new Str( s ) );
		return list;
	}


	private Bool match( final CallRuntime cr ) {
		final JMo_Regex par = (JMo_Regex)cr.pars( this, JMo_Regex.class )[0];
		// The pattern must match the whole string, not just a part of it.
		return Bool.getObject( this.value.matches( par.getValue() ) );
	}


	@Override
	protected Str multi( final CallRuntime cr ) {
		final I_Object par = cr.pars( this, A_IntNumber.class )[0];
		final int i = Lib_Convert.getIntValue( cr, par );
		final String s = Lib_String.sequence( this.value, i );
		return new Str( s );
	}


	private Str replace( final CallRuntime cr ) {
		final I_Object[] pars = cr.parsExt( this, new Class[]{I_AtomicValue.class, JMo_Regex.class}, new Class[]{I_AtomicValue.class} );
		final String s2 = Lib_Convert.getStringValue( cr, pars[1] );
		if( pars[0] instanceof JMo_Regex ) {
			final String regex = ((JMo_Regex)pars[0]).getValue();
			try {
				// The replacement goes to replaceAll, so '$' and '\' in it are group references
				// and escapes. Bad pattern syntax becomes an ExecError.
				final String result = this.value.replaceAll( regex, s2 );
				return new Str( result );
			} catch( final PatternSyntaxException e ) {
				throw new ExecError( cr, "Invalid Pattern Syntax", e.getMessage() );
			}
		}

		final String s1 = Lib_Convert.getStringValue( cr, pars[0] );
		// Without a regex, every literal occurrence is replaced.
		final String result = this.value.replace( s1, s2 );
		return new Str( result );
	}


	private Str setChar( final CallRuntime cr, final boolean lazy ) {
		final I_Object[] pars = cr.pars( this, Char.class, A_IntNumber.class );
		final char c = Lib_Convert.getCharValue( cr, pars[0] );
		final int pos1 = Lib_Convert.getIntValue( cr, pars[1] );

		int pos = Lib_Sequence.realPos( cr, pos1, this.value.length(), lazy );
		String base = this.value;

		// Only the lazy path reaches here. A negative position pads on the left and writes at
		// position 1; a positive one pads on the right and writes at that position. Example: "ab"
		// with 5 gives "ab  X", and "ab" with -4 gives "X ab".
		if( pos == -1 ) {
			final int posAbs = Math.abs( pos1 );
			if( pos1 < 0 ) {
				pos = 1;
				base = Lib_String.sequence( ' ', posAbs - base.length() ) + base;
			}
			else {
				pos = posAbs;
				base += Lib_String.sequence( ' ', posAbs - base.length() );
			}
		}

		String result = pos <= 1 ? "" : base.substring( 0, pos - 1 );
		result += c;
		result += base.substring( pos );
		return new Str( result );
	}


	private Str right( final CallRuntime cr ) {
		final I_Object par = cr.pars( this, A_IntNumber.class )[0];
		final int begin = Lib_Convert.getIntValue( cr, par );
		final int len = this.value.length();
		if( begin > len ) return this;
		Lib_Error.ifTooSmall( cr, 1, begin );

		// Takes the last 'begin' characters. Example: "Hello" with 2 gives substring(3) = "lo".
		final String s = this.value.substring( len - begin );
		return new Str( s );
	}


	private I_Atomic search( final CallRuntime cr, final boolean first ) {
		final I_Object par = cr.pars( this, I_Object.class )[0];
		final String search = Lib_Convert.getStringValue( cr, par );
		final int idx = first ? this.value.indexOf( search ) : this.value.lastIndexOf( search );
		// The result is a 1-based index, or Nil when there is no match.
		return idx < 0 ? Nil.NIL : new Int( idx + 1 );
	}


	private Int count( final CallRuntime cr ) {
		final I_Object par = cr.pars( this, Char.class )[0];
		final int result = SearchText.countChar( this.value, ((Char)par).getValue() );

		return new Int( result );
	}


	@Override
	protected Str changeChar( final CallRuntime cr ) {
		final I_Object[] oa = cr.pars( this, A_IntNumber.class, A_Chars.class );
		int pos = Lib_Convert.getIntValue( cr, oa[0] );
		pos = Lib_Sequence.realPos( cr, pos, this.value.length(), false );

		final I_Object o = oa[1];
		final String n = Lib_Convert.getStringValue( cr, o );
		// Replaces the single character at pos with a whole string. Example: "Hello" with 1 and
		// "J" gives "Jello".
		final String l = pos == 1 ? "" : this.value.substring( 0, pos - 1 );
		final String r = pos == this.value.length() ? "" : this.value.substring( pos );
		return new Str( l + n + r );
	}


	private JMo_List split( final CallRuntime cr ) {
		final I_Object[] pars = cr.parsFlex( this, 0, 1 );
		final I_Object par = pars.length == 0 ? null : cr.parTypeExt( pars[0], A_Chars.class, A_IntNumber.class, JMo_Regex.class );

		// No argument, or an empty Str, splits into single Chars.
		if( pars.length == 0 || par instanceof Str && ((Str)par).value.length() == 0 ) {
			final JMo_List list = new JMo_List();
			for( final char c : this.value.toCharArray() )
				list.internalAdd( new Char( c ) );
			return list;
		}

		if( par instanceof JMo_Regex ) {
			final String regex = par.toString();
			// A regex delimiter goes to String.split, so trailing empty parts are dropped.
			final String[] sa = this.value.split( regex );
			final JMo_List list = new JMo_List();
			for( final String s : sa )
				list.internalAdd( new Str( s ) );
			return list;
		}

		// Splits into chunks of count characters, and the last chunk may be shorter. Example:
		// "abcde" with 2 gives "ab","cd","e". An empty string gives an empty list.
		if( par instanceof Int ) {
			final int count = Lib_Convert.getIntValue( cr, par );
			Lib_Error.ifTooSmall( cr, 1, count );
			final JMo_List list = new JMo_List();
			final String text = this.value;
			for( int start = 0; start < text.length(); start += count )
				list.internalAdd( new Str( text.substring( start, Math.min( text.length(), start + count ) ) ) );
			return list;
		}

		// Any other atomic value is used as a literal delimiter through its string form.
		final String delimiter = "" + ((I_AtomicValue)par).getValue();
		final I_List<String> sl = ConvText.toList( delimiter, this.value );
		final JMo_List list = new JMo_List();
		for( final String s : sl )
			list.internalAdd( new Str( s ) );
		return list;
	}


	private JMo_List splitKeep( final CallRuntime cr ) {
		final I_Object o = cr.parsExt( this, new Class[][]{{I_AtomicValue.class, JMo_List.class}} )[0];

		TypeTable2<String, Boolean> tab = null;

		if( o instanceof I_AtomicValue )
			tab = ConvText.splitToTable( this.value, "" + o.toString() );
		else if( o instanceof JMo_List ) {
			final JMo_List delimiters = (JMo_List)o;
			final ArrayList<String> al = new ArrayList<>();

			for( final I_Object del : delimiters.getInternalObject() ) {
				if( !(del instanceof I_AtomicValue) ) throw new ExecError( cr, "Non-Atomic Delimiter", "Got: " + Lib_Type.getName( del.getClass(), del ) );
				al.add( Lib_Convert.getStringValue( cr, del ) );
			}

			tab = ConvText.splitToTable( this.value, al.toArray( new String[al.size()] ) );

		} else throw Err.todo( o );

		final I_List<String> data = tab.getCol1();
		final JMo_List list = new JMo_List();
		for( final String s : data )
			list.internalAdd( new Str( s ) );
		return list;
	}


	private Bool startsWith( final CallRuntime cr ) {
		final I_Object[] pars = cr.parsVarArgs( this, 1, 0 );
		for( final I_Object o : pars ) {
			final String s = Lib_Convert.getStringValue( cr, cr.parType( o, I_AtomicValue.class ) );
			if( this.value.startsWith( s ) ) return Bool.TRUE;
		}
		return Bool.FALSE;
	}


	private Str sub( final CallRuntime cr ) {
		final I_Object o = cr.pars( this, I_Object.class )[0];
		// Removes every literal occurrence of the argument's string form.
		return new Str( this.value.replace( "" + Lib_Convert.getStringValue( cr, o ), "" ) );
	}


	private Str endPos( final CallRuntime cr ) {
		final I_Object par = cr.pars( this, A_IntNumber.class )[0];
		int to = Lib_Convert.getIntValue( cr, par );
		if( to == 0 ) throw new ExecError( cr, "Invalid position in string", "Position can't be 0" );

		// A count at or past the length returns a copy of the whole string. A negative count drops
		// characters from the end. Example: "Hello" with -2 gives to = 4, so "Hell".
		if( to >= this.value.length() ) return new Str( this.value );
		if( to < 0 && Math.abs( to ) > this.value.length() ) return new Str( "" );
		if( to < 0 ) to = this.value.length() + to + 1;

		final String s = this.value.substring( 0, to );
		return new Str( s );
	}


	private Str toFirst( final CallRuntime cr, final boolean withDelimiter ) {
		final I_Object[] pars = cr.parsVarArgs( this, 1, 0 );

		int idx = -1;
		int dlen = 0;
		for( final I_Object par : pars ) {
			final String delimiter = Lib_Convert.getStringValue( cr, par );
			final int idx2 = this.value.indexOf( delimiter );
			if( idx2 >= 0 ) if( idx == -1 || idx2 < idx ) {
				idx = idx2;
				dlen = delimiter.length();
			}
		}
		if( !withDelimiter ) dlen = 0;
		// No match returns this string unchanged, while fromFirst/fromLast return "" in that case.
		return idx >= 0 ? new Str( this.value.substring( 0, idx + dlen ) ) : this;
	}


	private Str toLast( final CallRuntime cr, final boolean withDelimiter ) {
		final I_Object[] pars = cr.parsVarArgs( this, 1, 0 );

		int idx = -1;
		int dlen = 0;
		for( final I_Object par : pars ) {
			final String delimiter = Lib_Convert.getStringValue( cr, par );
			final int idx2 = this.value.lastIndexOf( delimiter );
			if( idx2 >= 0 ) if( idx == -1 || idx2 > idx ) {
				idx = idx2;
				dlen = delimiter.length();
			}
		}
		if( !withDelimiter ) dlen = 0;
		return idx >= 0 ? new Str( this.value.substring( 0, idx + dlen ) ) : this;
	}


	private Str trim( final CallRuntime cr, final boolean left, final boolean right ) {
		final I_Object[] pars = cr.parsVarArgs( this, 0, 0 );

		if( pars.length == 0 ) {
			// Without arguments, space, tab, CR, form feed and LF are trimmed. Otherwise each
			// argument must be a Char.
			final String s = FilterText.trim( this.value, new char[]{' ', '\t', '\r', '\f', '\n'}, left, right );
			return new Str( s );
		}

		final char[] ca = new char[pars.length];
		for( int i = 0; i < pars.length; i++ )
			ca[i] = ((Char)cr.parType( pars[i], Char.class )).getValue();

		final String s = FilterText.trim( this.value, ca, left, right );
		return new Str( s );
	}


	private I_Object quote( final CallRuntime cr ) {
		final I_Object[] pars = cr.parsFlex( this, 0, 1 );

		int pari = 2;
		if( pars.length == 1 ) {
			final I_Object par = cr.parType( pars[0], A_IntNumber.class );
			pari = Lib_Convert.getIntValue( cr, par );
		}

		// 1 is single quotes with backslash escape, 2 (the default) double quotes with backslash,
		// 3 single quotes escaped by doubling, 4 double quotes escaped by doubling.
		switch( pari ) {
			case 1:
				return new Str( FormString.quote( this.value, '\'', '\\' ) );
			case 2:
				return new Str( FormString.quote( this.value, '"', '\\' ) );
			case 3:
				return new Str( FormString.quote( this.value, '\'', '\'' ) );
			case 4:
				return new Str( FormString.quote( this.value, '"', '"' ) );
			default:
				throw new ExecError( cr, "Invalid quote format", "Allowed are 1-4, but got: " + pari );
		}
	}


	private I_Object unquote( final CallRuntime cr ) {
		final I_Object[] pars = cr.parsFlex( this, 0, 1 );

		int pari = 2;
		if( pars.length == 1 ) {
			final I_Object par = cr.parType( pars[0], A_IntNumber.class );
			pari = Lib_Convert.getIntValue( cr, par );
		}

		switch( pari ) {
			case 1:
				return new Str( FormString.unquote( this.value, '\'', '\\' ) );
			case 2:
				return new Str( FormString.unquote( this.value, '"', '\\' ) );
			case 3:
				return new Str( FormString.unquote( this.value, '\'', '\'' ) );
			case 4:
				return new Str( FormString.unquote( this.value, '"', '"' ) );
			default:
				throw new ExecError( cr, "Invalid quote format", "Allowed are 1-4, but got: " + pari );
		}
	}


	@Override
	public I_Object sequenceDeepGet( final CallRuntime cr, final I_Object[] keys, final int offset, final boolean lazy ) {
		final A_IntNumber oi = (A_IntNumber)cr.parType( keys[offset], A_IntNumber.class );
		final int i = Lib_Convert.getIntValue( cr, oi );
		final int pos = Lib_Sequence.realPos( cr, i, this.value.length(), lazy );
		if( pos == -1 || pos > this.value.length() ) {
			if( lazy ) return Nil.NIL;
			Lib_Error.ifNotBetween( cr, 1, this.value.length(), pos, "position in list" );
		}
		// Only the last key may address a character. A further key throws, naming the keys up to
		// this level.
		if( offset == keys.length - 1 ) return new Char( this.value.charAt( pos - 1 ) );

		final StringBuilder sb = new StringBuilder();
		for( int j = 0; j <= offset; j++ ) {
			if( j > 0 ) sb.append( ',' );
			sb.append( keys[j].toString() );
		}
		throw new ExecError( cr, "Invalid type of item.", "Item at position (" + sb.toString() + ") is a single Char, so I can't go deeper!" );
	}


	@Override
	public void sequenceDeepSet( final CallRuntime cr, final I_Object[] keys, final int offset, final I_Object value, final boolean lazy ) {
		// Every write is rejected, because the value is final.
		throw new ExecError( cr, "Invalid type of item.", "A String is immutable, so it can't be modified!" );
	}

}
