package org.dortedor.lib.swing;

import java.awt.Component;

/**
 * Anything that can be placed into a layout or a window.
 */
public interface I_SwingObj {

	Component getSwing();

}
