package de.mn77.lib.graphic;

/**
 * An image that was created from an AWT image, e.g. one read from a URL. It offers all of
 * I_Image, the Swing icon included.
 */
public interface I_ImageX extends I_Image {

}
