/*
 * Declares an image wrapper over an underlying image of type TA. It can save under a path or into
 * a directory, save JPEG with or without a quality, release resources, and report the raw image,
 * its size and the bit depth it was created with.
 */
package de.mn77.lib.graphic;

import de.mn77.base.data.I_Copyable;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.file.I_Directory;
import de.mn77.base.sys.file.I_File;

public interface I_ImageBase<TA> extends I_Copyable<I_ImageBase<TA>> {
  
  
  public abstract void save(String datei, IMAGE_FORMAT format, boolean addSuffix) throws Err_FileSys;
  
  public abstract void saveJPEG(String datei, boolean addSuffix) throws Err_FileSys;
  
  public abstract void saveJPEG(String datei, int qualitaet, boolean addSuffix) throws Err_FileSys;
  
  /**
   * Unlike the path-based variants, this one returns the file it wrote to.
   */
  public abstract I_File save(I_Directory dir, String name, IMAGE_FORMAT format, boolean addSuffix) throws Err_FileSys;
  
  public abstract void dispose();
  
  public abstract TA getImage();
  
  public abstract int getHeight();
  
  public abstract int getWidth();
  
  /**
   * Die Bittiefe des Bildes bei der Erzeugung.
   * Das Bild ist nachher immer im Format: ARGB
   */
  public abstract int getColorBitsOriginal();
  
}
