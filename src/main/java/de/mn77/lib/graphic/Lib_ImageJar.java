/*
 * Builds resource paths for images under /jar/image/ and for icons under /jar/icon/, and opens
 * them as streams through Lib_Jar.getJarStream. Icon paths combine a group folder, a square size
 * folder and a file name.
 */
package de.mn77.lib.graphic;

import de.mn77.base.MN;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.file.Lib_Jar;

import java.io.InputStream;

/**
 * Eine Sammlung mit kleinen Hilfsmethoden.
 * 
 */
public class Lib_ImageJar {
  
  public static InputStream getImageStream(final String name) throws Err_FileSys {
    return Lib_Jar.getJarStream(Lib_ImageJar.getImagePath(name));
  }// public static InputStream getImageStream(String name) throws Err_FileSys
  
  public static String getImagePath(final String filename) {
    Err.ifNull(filename);
    return "/jar/image/" + filename;
  }
  
  public static InputStream gIconStream(final int groesse, final String gruppe, final String dateiname) throws Err_FileSys {
    final String pfad = Lib_ImageJar.getIconPath(groesse, gruppe, dateiname);
    return Lib_Jar.getJarStream(pfad);
  }
  
  /**
   * The path is used unchanged, so it must already be a full resource path.
   */
  public static InputStream getIconStream(final String pfad) throws Err_FileSys {
    return Lib_Jar.getJarStream(pfad);
  }
  
  public static String getIconPath(final int groesse, final String gruppe, final String dateiname) {
    Err.ifNull(gruppe, dateiname);
    // Only the sizes 16, 24 and 32 pass; any other size is rejected.
    if(!MN.or(groesse, 16, 24, 32)) Err.invalid(groesse);
    // Size 16, group "menu" and file "open.png" give "/jar/icon/menu/_16x16/open.png".
    return "/jar/icon/" + gruppe + "/_" + groesse + "x" + groesse + "/" + dateiname;
  }// public static String getIconPath(int groesse, String gruppe, String dateiname)
  
}// Lib_ImageJar
