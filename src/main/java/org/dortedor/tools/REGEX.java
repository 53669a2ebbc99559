/*
 * Regular-expression fragments for names, combined by string concatenation into patterns for
 * parameter lists; none contains anchors, so each is meant to be embedded in a larger pattern.
 */
package org.dortedor.tools;

public class REGEX
{
  public static final String VAR        = "[a-z][A-Za-z0-9_]*(\u00bf|\\?\\?|\\?)?";
  public static final String CONST      = "[A-Z][A-Z0-9_]*[?]?";
  public static final String FUNCTION   = "[a-z][A-Za-z0-9_]*";
  public static final String FUNCTION_DEF   = "[a-z_][A-Za-z0-9_]*";
  public static final String FUNCTION_PARSE = "[A-Za-z0-9_]*";
  public static final String TYPE       = "[A-Z][A-Za-z0-9_]*";
  public static final String EVENT      = "@[a-z][A-Za-z0-9_]*";
  public static final String PROPERTY   = "[a-z][A-Za-z0-9_]*";

  // obwohl eigentlich alle Namen klein anfangen, erlaube ich
  // auch Groß- und Kleinschreibung
  public static final String PARDEF_VAR_CONST
      = "[a-zA-Z][A-Za-z0-9_]*[?\u00bf]?[?]?";
  /**
   * A default runs from "=" up to the next comma, so in "x = 5, y" the default is "= 5".
   */
  private static final String PARDEF_DEFAULT = "=[^,]+";

  public static final String PARDEF_PAR
      = "(\\s*" + TYPE + "\\s+)?"
      + PARDEF_VAR_CONST + "\\s*(" + PARDEF_DEFAULT + ")?";

  /**
   * The whole group is optional, so an empty parameter list also matches.
   */
  public static final String PARDEF_PARS
      = "(" + PARDEF_PAR + "\\s*(,\\s*" + PARDEF_PAR + ")*)?";

  /**
   * Matches an optional colon followed by a function name, such as " : foo", or nothing.
   */
  public static final String DEF_ABF
      = "\\s*(:\\s*" + FUNCTION + ")?";

}
