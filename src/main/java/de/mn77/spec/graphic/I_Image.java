/*
 * An image backed by a BufferedImage that can also supply a Swing Icon.
 */
package de.mn77.spec.graphic;

import java.awt.image.BufferedImage;

import javax.swing.Icon;

public interface I_Image extends I_ImageBase<BufferedImage> {

	public Icon getIcon();

}
