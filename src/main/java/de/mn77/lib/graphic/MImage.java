/*
 * Wraps a BufferedImage together with the bit depth of its source. Sources such as other wrappers,
 * AWT images, icons, files, streams and path strings are redrawn into an ARGB buffer, optionally
 * shrunk to fit a box. Solid-colour images can be created directly. Saving maps the format to an
 * ImageIO writer name and flattens to RGB for every format except GIF and PNG. JPEG can also go
 * through an ImageWriter with an explicit quality.
 */
package de.mn77.lib.graphic;

import de.mn77.base.data.Lib_Math;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;
import de.mn77.base.sys.file.I_Directory;
import de.mn77.base.sys.file.I_File;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class MImage implements I_Image {
  
  /**
   * Bounds width and height only in the solid-colour constructor; the loading constructor checks
   * against 3000 instead.
   */
  public static final int MAX_PIXEL = 4096; // Maximale Bildgroesse
  protected BufferedImage image = null;
  /**
   * Keeps the depth read from the source's color model even though the stored buffer is ARGB after
   * loading.
   */
  private int farbbits = 0;               // Wie breit ist die Farbtiefe dieses Bildes urspruenglich gewesen?
  
  
  /**
   * Stores the buffer as given, without redrawing it to ARGB.
   */
  public MImage(final BufferedImage img, final int bits) {
    this.image = img;
    this.farbbits = bits;
  }
  
  public MImage(Object bild, final int dx, final int dy) throws Err_FileSys {
    Err.ifNull(bild);
    // A 0 in either dimension disables shrinking, because iNEU only scales when both values are
    // greater than 0.
    Err.ifOutOfBounds(0, 3000, dx);
    Err.ifOutOfBounds(0, 3000, dy);
    
    // A wrapper is replaced by what its getImage returns, which the branches below then handle.
    if(bild instanceof I_Image)
      bild = ((I_Image)bild).getImage();
    
    if(bild instanceof BufferedImage) {
      // The depth comes from the color model, for example 24 for a TYPE_INT_RGB buffer and 32 for
      // TYPE_INT_ARGB.
      this.iNEU((BufferedImage)bild, ((BufferedImage)bild).getColorModel().getPixelSize(), dx, dy);
    }
    else if(bild instanceof ImageIcon) {
      // Icons and plain AWT images offer no color model here, so 24 bits is recorded for them.
      this.iNEU(((ImageIcon)bild).getImage(), 24, dx, dy);
    }
    else if(bild instanceof Image) {
      // Warten, bis das Image vollstaendig geladen ist
      // The tracker needs a component to prepare the image; a plain Canvas serves.
      final MediaTracker tracker = new MediaTracker(new Canvas());
      tracker.addImage((Image)bild, 0);
      try {
        // Blocks until loading ends, because an unfinished AWT image reports -1 for width and
        // height and iNEU needs the real size.
        tracker.waitForAll();
      }
      catch(final InterruptedException ie) {
        Err.wrap(ie, bild);
      }
      this.iNEU((Image)bild, 24, dx, dy);
    }
    else if(bild instanceof I_File) {
      BufferedImage temp = null;
      // The stream that read() opens is closed here.
      try(InputStream in = ((I_File)bild).read()) {
        temp = ImageIO.read(in);
      }
      catch(final IOException e) {
        throw Err.wrap(e, (I_File)bild);
      }
      // ImageIO.read returns null when no registered reader accepts the data; that case is caught
      // here before iNEU would use the result.
      if(temp == null) Err.direct("Image read error");
      this.iNEU(temp, temp.getColorModel().getPixelSize(), dx, dy);
    }
    else if(bild instanceof InputStream) {
      BufferedImage temp = null;
      try {
        // The stream is read but not closed here; closing it stays with the caller.
        temp = ImageIO.read((InputStream)bild);
      }
      catch(final IOException e) {
        throw Err.wrap(e, (InputStream)bild);
      }
      if(temp == null) Err.direct("Image read error");
      this.iNEU(temp, temp.getColorModel().getPixelSize(), dx, dy);
    }
    else if(bild instanceof File) {
      BufferedImage temp = null;
      try {
        temp = ImageIO.read((File)bild);
      }
      catch(final IOException e) {
        throw Err.wrap(e, bild);
      }
      if(temp == null) Err.direct("Image read error");
      this.iNEU(temp, temp.getColorModel().getPixelSize(), dx, dy);
    }
    else if(bild instanceof String) {
      BufferedImage temp = null;
      try {
        temp = ImageIO.read(new File(bild + ""));
      }
      catch(final IOException e) {
        throw Err.wrap(e, bild);
      }
      if(temp == null) Err.direct("Konnte Bild nicht lesen");
      this.iNEU(temp, temp.getColorModel().getPixelSize(), dx, dy);
    }
    else throw Err.invalid("Unbekannter Objekt-Typ", bild, bild.getClass().getSimpleName());
  }// public MImage(Object bild, int dx, int dy) throws Err_FileSys
  
  
  public MImage(final Object bild) throws Err_FileSys {
    this(bild, 0, 0);
  }
  
  
  public MImage(final int dx, final int dy, final int rot, final int gruen, final int blau) {
    this(dx, dy, rot, gruen, blau, 255);
  }
  
  public MImage(final int dx, final int dy, final int rot, final int gruen, final int blau, final int alpha) {
    Err.ifOutOfBounds(0, MImage.MAX_PIXEL, dx);
    Err.ifOutOfBounds(0, MImage.MAX_PIXEL, dy);
    Err.ifOutOfBounds(0, 255, rot);
    Err.ifOutOfBounds(0, 255, gruen);
    Err.ifOutOfBounds(0, 255, blau);
    Err.ifOutOfBounds(0, 255, alpha);
    
    this.image = new BufferedImage(dx, dy, BufferedImage.TYPE_INT_ARGB);
    final Graphics2D g2d = this.image.createGraphics();
    g2d.setColor(new Color(rot, gruen, blau, alpha));
    // Every pixel gets the same colour, so an alpha below 255 yields a uniformly translucent
    // image.
    g2d.fillRect(0, 0, dx, dy);
    g2d.dispose();
    this.farbbits = 24;
  }
  
  
  @Override
  public I_File save(final I_Directory dir, final String name, final IMAGE_FORMAT format, final boolean addSuffix) throws Err_FileSys {
    Err.ifNull(dir, name, format);
    I_File erg = null;
    try {
      BufferedImage speichern = this.image;
      // Other formats get an RGB copy, so saving never alters the stored ARGB buffer.
      if(format != IMAGE_FORMAT.GIF && format != IMAGE_FORMAT.PNG) {
        // GIF und PNG behalten ihre Transparenz!
        speichern = this.iARGBzuRGB(this.image);
      }
      // The name goes to fileFlex with the format's default suffix, or without one. The stream
      // is closed after writing.
      try(OutputStream out = (erg = dir.fileFlex(name, addSuffix ? format.defaultSuffix : null)).write()) {
        // iSchreibformat supplies the ImageIO writer name, for example "png" for PNG.
        ImageIO.write(speichern, this.iSchreibformat(format), out);
      }
      speichern.flush();
    }
    catch(final IOException e) {
      throw Err.wrap(e, dir, name);
    }
    // The caller receives the file created by fileFlex, including any suffix it added.
    return erg;
  }
  
  
  @Override
  public void save(String datei, final IMAGE_FORMAT format, final boolean addSuffix) throws Err_FileSys {
    Err.ifNull(datei, format);
    try {
      BufferedImage speichern = this.image;
      if(format != IMAGE_FORMAT.GIF && format != IMAGE_FORMAT.PNG) {
        // GIF und PNG behalten ihre Transparenz!
        speichern = this.iARGBzuRGB(this.image);
      }
      // With addSuffix, "bild" becomes "bild." followed by the format's defaultSuffix; otherwise
      // the name is used as given.
      if(addSuffix)
        datei = datei + "." + format.defaultSuffix;
      ImageIO.write(speichern, this.iSchreibformat(format), new File(datei));
      speichern.flush();
    }
    catch(final IOException e) {
      throw Err.wrap(e, datei);
    }
  }
  
  @Override
  public void saveJPEG(final String datei, final boolean addSuffix) throws Err_FileSys {
    this.iSaveJPEG(datei, null, addSuffix);
  }
  
  @Override
  public void saveJPEG(final String datei, final int qualitaet, final boolean addSuffix) throws Err_FileSys {
    this.iSaveJPEG(datei, qualitaet, addSuffix);
  }
  
  /**
   * A null quality leaves compression to the writer's default; otherwise the percent value is
   * mapped to the 0 to 1 scale that ImageWriteParam expects.
   */
  public void iSaveJPEG(String datei, final Integer qualitaet, final boolean addSuffix) throws Err_FileSys {
    Err.ifNull(datei);
    if(addSuffix)
      datei = datei + "." + IMAGE_FORMAT.JPEG.defaultSuffix;
    try {
      final BufferedImage imageToSave = this.iARGBzuRGB(this.image);
      final File file = new File(datei);
      
      // Jetzt wirds komplex!
      final FileOutputStream out = new FileOutputStream(file);
      // Takes the first writer ImageIO registers for the suffix "jpeg"; next() throws if there is
      // none.
      final ImageWriter imageWriter = ImageIO.getImageWritersBySuffix("jpeg").next();
      final ImageOutputStream ios = ImageIO.createImageOutputStream(out);
      imageWriter.setOutput(ios);
      // Get the Metadata object
      final IIOMetadata imageMetaData = imageWriter.getDefaultImageMetadata(new ImageTypeSpecifier(imageToSave), null);
      final JPEGImageWriteParam jpegParams = (JPEGImageWriteParam)imageWriter.getDefaultWriteParam();
      // Compression quality level for the JPEG image
      if(qualitaet != null) {
        // The quality must lie between 1 and 100.
        Err.ifOutOfBounds(1, 100, qualitaet);
        jpegParams.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        // For example 75 becomes 0.75f.
        jpegParams.setCompressionQuality(qualitaet / 100f);
      }
      else
        jpegParams.setCompressionMode(ImageWriteParam.MODE_DEFAULT);
      // Writes the file with given compression level from your JPEGImageWriteParam object
      imageWriter.write(imageMetaData, new IIOImage(imageToSave, null, null), jpegParams);
      // The image stream is closed before the file stream it wraps, and then the writer is
      // released.
      ios.close();
      out.close();
      imageWriter.dispose();
    }
    catch(final IOException e) {
      throw Err.wrap(e, datei);
    }
  }// public void iSaveJPEG(String datei, Integer qualitaet, boolean addSuffix) throws Err_FileSys
  
  
  @Override
  public I_Image copy() {
    // The copy is TYPE_INT_ARGB whatever the source buffer's type.
    final BufferedImage copy = new BufferedImage(this.image.getWidth(), this.image.getHeight(), BufferedImage.TYPE_INT_ARGB);
    // getData returns a copy of the raster, so the two images share no pixel storage.
    copy.setData(this.image.getData());
    try {
      // The Object constructor redraws the copy into another ARGB buffer and records its pixel
      // size, 32, as the bit depth.
      return new MImage(copy);
    }
    catch(final Err_FileSys e) {
      // That constructor path handles a BufferedImage and reads no file, so Err_FileSys cannot
      // arise here.
      throw Err.impossible();
    }
  }// public I_Image copy()
  
  
  @Override
  public void dispose() {
    this.image.flush();
  }
  
  
  @Override
  public int getWidth() {
    return this.image.getWidth();
  }
  
  @Override
  public int getHeight() {
    return this.image.getHeight();
  }
  
  @Override
  public int getColorBitsOriginal() {
    return this.farbbits;
  }
  
  @Override
  public BufferedImage getImage() {
    // Returns the internal buffer, not a copy; drawing on it changes this image.
    return this.image;
  }
  
  @Override
  public Icon getIcon() {
    // The icon wraps the same buffer, so later changes to the buffer show in the icon.
    return new ImageIcon(this.image);
  }
  
  
  // Hilfsmethoden
  
  private I_Image iNEU(final Image bild, final int farbbits, final int dx, final int dy) {
    this.farbbits = farbbits;
    // The box passed on never exceeds the source size. For example, an 800x600 source with dx 400
    // and dy 1000 passes 400 and 600.
    this.image = dx > 0 && dy > 0 ?
        this.iZu24Bit(bild, Lib_Math.min(bild.getWidth(null), dx), Lib_Math.min(bild.getHeight(null), dy)) :
        this.iZu24Bit(bild);
    return this;
  }// private I_Image iNEU(Image bild, int farbbits, int dx, int dy)
  
  /**
   * Maps JPEG, PNG and BMP to ImageIO writer names; any other value throws.
   */
  private String iSchreibformat(final IMAGE_FORMAT typ) {
    if(typ == IMAGE_FORMAT.JPEG)
      return "jpg";
    if(typ == IMAGE_FORMAT.PNG)
      return "png";
    if(typ == IMAGE_FORMAT.BMP)
      return "bmp";
    throw Err.invalid("Nicht unterstützter Bildtyp: " + typ);
  }// private String iSchreibformat(IMAGE_FORMAT typ)
  
  /**
   * 24Bit mit Transparenz (ARGB)
   */
  private BufferedImage iZu24Bit(final Image bild) {
    // The size is read with a null observer, so the image must already be loaded; the MediaTracker
    // wait in the constructor ensures this for plain AWT images.
    final BufferedImage neu = new BufferedImage(bild.getWidth(null), bild.getHeight(null), BufferedImage.TYPE_INT_ARGB);
    final Graphics2D g2d = neu.createGraphics();
    g2d.drawImage(bild, 0, 0, null);
    g2d.dispose();
    return neu;
  }// private BufferedImage iZu24Bit(Image bild)
  
  /**
   * 24Bit mit Transparenz (ARGB)
   */
  private BufferedImage iZu24Bit(final Image bild, final int dx, final int dy) {
    // calcResize returns the target size, with x as width and y as height.
    final Point point = Lib_Graphic.calcResize(bild.getWidth(null), bild.getHeight(null), dx, dy);
    final BufferedImage neu = new BufferedImage(point.x, point.y, BufferedImage.TYPE_INT_ARGB);
    final Graphics2D g2d = neu.createGraphics();
    // Drawing into the given width and height scales the source to the computed size.
    g2d.drawImage(bild, 0, 0, point.x, point.y, null);
    g2d.dispose();
    return neu;
  }// private BufferedImage iZu24Bit(Image bild, int dx, int dy)
  
  private BufferedImage iARGBzuRGB(final BufferedImage bild) {
    // The new RGB buffer starts black and has no alpha, so transparent pixels come out black after
    // drawing.
    final BufferedImage erg = new BufferedImage(bild.getWidth(), bild.getHeight(), BufferedImage.TYPE_INT_RGB);
    final Graphics2D g2d = erg.createGraphics();
    g2d.drawImage(bild, 0, 0, null);
    g2d.dispose();
    return erg;
  }
  
}// class MImage
