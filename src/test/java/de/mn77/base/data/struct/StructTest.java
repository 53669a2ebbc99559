/*
 * Unit tests for the list, set, table and key-list structures: 1-based positions, inserting and
 * removing, stable sorting, duplicate keys and write protection.
 */
package de.mn77.base.data.struct;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.mn77.base.data.struct.keymap.KeyList;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.data.struct.set.MSet;
import de.mn77.base.data.struct.table.MTable;
import de.mn77.base.data.struct.table.type.TypeTable2;
import de.mn77.base.error.Err_Runtime;

import org.junit.jupiter.api.Test;

class StructTest {

	@Test
	void listPositions() {
		final MList<String> l = new MList<>();
		l.addAllItems( "a", "b", "c" );
		// Positions start at 1. Position 1 puts "x" first, and position 5 on four items appends; 7
		// is past size + 1 and throws.
		l.insert( 1, "x" );
		l.insert( 5, "y" );
		assertEquals( "[x,a,b,c,y]", l.toString() );
		assertThrows( Err_Runtime.class, () -> l.insert( 7, "z" ) );
		// remove(String) leaves [x,a,c,y], and remove(int) works by position and returns the
		// removed "c".
		l.remove( "b" );
		assertEquals( "c", l.remove( 3 ) );
		// The array lists old positions in their new order: items 3, 1, 2 of [x,a,y] give [y,x,a].
		l.sortLike( new int[]{ 3, 1, 2 } );
		assertEquals( "[y,x,a]", l.toString() );
		assertEquals( "y", l.toArray( String.class )[0] );

		final MSet<String> s = new MSet<>();
		// The duplicate "a" is stored once, so "b" sits at position 2.
		s.addAllItems( "a", "b", "a" );
		assertEquals( 2, s.size() );
		assertEquals( 2, s.searchPosition( "b" ) );
		assertNull( s.searchPosition( "c" ) );
	}

	@Test
	void sort() {
		// up to 10 rows one algorithm, above another: both stable, negative column = descending
		for( final int n : new int[]{ 6, 25 } ) {
			final MTable<Object> t = new MTable<>( 2 );
			for( int i = 0; i < n; i++ )
				t.add( i % 3, i );
			// Column 1 descending, ties in column 2 ascending. For n = 6 the first row holds 2 and
			// the last holds 0; getRow(-1) reads from the end.
			t.sort( -1, 2 );
			for( int r = 2; r <= n; r++ ) {
				final int a = (Integer)t.get( 1, r - 1 ), b = (Integer)t.get( 1, r );
				assertTrue( a > b || a == b && (Integer)t.get( 2, r - 1 ) < (Integer)t.get( 2, r ) );
			}
			assertEquals( 2, t.get( 1, 1 ) );
			assertEquals( 0, t.getRow( -1 ).get( 1 ) );
		}
		final MList<String> l = new MList<>();
		l.addAllItems( "b", "\u00e4", "C", "a" );
		// The expected order puts "ä" next to "a" and ignores case for "C".
		l.sort();
		assertEquals( "[a,\u00e4,b,C]", l.toString() );
	}

	@Test
	void keyList() {
		final KeyList<String, Integer> k = new KeyList<>();
		k.add( "b", 2 );
		k.add( "a", 1 );
		k.add( "c", 3 );
		// add refuses an existing key; set replaces a value or adds a new key.
		assertThrows( Err_Runtime.class, () -> k.add( "a", 9 ) );
		k.set( "a", 10 );
		k.set( "d", 4 );
		assertEquals( 10, k.get( "a" ) );
		assertEquals( -1, k.get( "x", -1 ) );
		assertEquals( 3, k.remove( "c" ) );
		// Sorting by column 1 orders the keys: a, b, d.
		k.sort( 1 );
		assertEquals( "a,10\nb,2\nd,4", k.toString() );
		// The test expects the returned key list not to change the map, so the size stays 3.
		k.getKeys().add( "z" );
		assertEquals( 3, k.getKeys().size() );
		assertEquals( "[10,2,4]", k.getObjects().toString() );
		// After protect, even set throws.
		k.protect();
		assertThrows( Err_Runtime.class, () -> k.set( "a", 1 ) );
	}

	@Test
	void typeTable2() {
		// a null cell matches only null
		final TypeTable2<String, Integer> t = new TypeTable2<>( String.class, Integer.class );
		t.add( "a", null );
		t.add( "b", 2 );
		assertTrue( t.knows( "b", 2 ) && t.knows( "a", null ) );
		assertFalse( t.knows( "a", 1 ) );
	}
}
