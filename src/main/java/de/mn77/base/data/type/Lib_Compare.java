package de.mn77.base.data.type;

import de.mn77.base.data.I_Comparable;
import de.mn77.base.error.Err;

public class Lib_Compare {

  /**
   * Objects of different runtime classes are never equal, e.g. Integer 1 and Long 1.
   */
  public static boolean isEqual( final Object o1, final Object o2 ) {
    //Do NOT automatically call o1.equals(o2), because sometimes the order matters!
    //Or at least null should be ruled out!

    if( o1 == null && o2 == null ) return true;
    if( o1 == null || o2 == null ) return false;
    if( o1.getClass() != o2.getClass() ) return false;
    if( o1 instanceof I_Comparable ) return ((I_Comparable)o1).isEqual( o2 );
    // compareTo decides before equals, so BigDecimal 1.0 and 1.00 count as equal here.
    if( o1 instanceof Comparable ) return ((Comparable<Object>)o1).compareTo( o2 ) == 0;
    return o1.equals( o2 );
  }

  public static boolean isSmaller( final Object base, final Object than ) {
    return isGreater( than, base );
  }

  /**
   * @implNote Natural order, a->Z,1->9
   */
  public static boolean isGreater( final Object base, final Object than ) {

    // Equality is ruled out first; after that, null sorts below any non-null value.
    if( isEqual( base, than ) ) return false;
    if( base != null && than == null ) return true;
    if( base == null && than != null ) return false;

    if( base instanceof String && than instanceof String ) return Lib_Compare.isGreater_DE( (String)base, (String)than );

    if( base instanceof I_Comparable && than instanceof I_Comparable ) return ((I_Comparable)base).isGreater( than );

    // Comparable is used only for identical classes; mixed types fall back to their toString
    // texts.
    if( base.getClass() == than.getClass() && (base instanceof Comparable) && (than instanceof Comparable) ) return (((Comparable<Object>)base).compareTo( than ) > 0);

    return Lib_Compare.isGreater_DE( base.toString(), than.toString() );
  }

  /**
   * Test in the German way!
   *
   * @param s1
   * @param s2
   */
  public static boolean isGreater_DE( final String s1, final String s2 ) {
    Err.ifNull( s1, s2 );

    final Boolean result = Lib_Compare.iIsGreater_DE( s1, s2 );
    // The helper returns null only for identical strings, which then give false.
    return result != null ? result : s1.compareTo( s2 ) < 0;
  }

  /**
   * Wandelt einen Umlaut in seinen Umlaut-Partner in Grossform um,
   * bei allen anderen Werten gibt die Funktion den Wert unveraendert zurueck.
   */
  private static char iUmlautKorrektur( final char c ) {
    // a-z => A-Z
    if( c >= 'a' && c <= 'z' ) return (char)(c - 'a' + 'A');

    // ä => A
    if( c == 'Ä' || c == 'ä' ) return 'A';

    // ö => O
    if( c == 'Ö' || c == 'ö' ) return 'O';

    // ü => U
    if( c == 'Ü' || c == 'ü' ) return 'U';

    return c;
  }

  private static Boolean iIsGreater_DE( final String s1, final String s2 ) {
    Err.ifNull( s1, s2 );

    // -------- Whole Strings --------

    // --- First Chars ---
    final int min = Math.min( s1.length(), s2.length() );
    for( int i = 0; i < min; i++ ) {
      final char c1 = s1.charAt( i );
      final char c2 = s2.charAt( i );

      final char v1 = Lib_Compare.iUmlautKorrektur( c1 );
      final char v2 = Lib_Compare.iUmlautKorrektur( c2 );

      // Letters compare case-blind with umlauts folded to their base letter, so "äpfel" against
      // "Birne" compares 'A' with 'B' and is not greater.
      if( v1 != v2 ) return v1 > v2;
    }

    // --- String lang ---
    if( s1.length() != s2.length() ) return s1.length() > s2.length();

    // --- Ewigkeit ---
    final int sx = s1.compareTo( s2 );
    // With the same length and folded chars, raw char codes decide, so "a" (97) is greater than
    // "A" (65).
    if( sx != 0 ) return sx > 0;

    // --- ok ---
    return null;
  }
}
