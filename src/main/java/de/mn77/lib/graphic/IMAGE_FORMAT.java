package de.mn77.lib.graphic;

/**
 * Image file formats; defaultSuffix is the file name suffix without the dot.
 */
public enum IMAGE_FORMAT {
  
  GIF("gif"),
  PNG("png"),
  JPEG("jpg"),
  BMP("bmp");
  
  
  public final String defaultSuffix;
  
  
  private IMAGE_FORMAT(final String suffix) {
    this.defaultSuffix = suffix;
  }
  
}
