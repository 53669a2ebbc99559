package de.mn77.lib.graphic;

import java.awt.Point;

/**
 * Small helpers for image sizes.
 */
public class Lib_Graphic {
  
  /**
   * Size of a w x h image fitted into maxW x maxH with its aspect ratio kept; each side at least 1.
   * Example: (800, 600, 400, 600) gives 400x300.
   */
  public static Point calcResize(final int w, final int h, final int maxW, final int maxH) {
    final double factor = Math.min((double)maxW / w, (double)maxH / h);
    return new Point(Math.max(1, (int)Math.round(w * factor)), Math.max(1, (int)Math.round(h * factor)));
  }
  
}
