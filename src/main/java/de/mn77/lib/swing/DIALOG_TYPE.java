package de.mn77.lib.swing;

import javax.swing.JOptionPane;

/**
 * Kind of a message dialog, which selects its icon.
 */
public enum DIALOG_TYPE {

	INFO( JOptionPane.INFORMATION_MESSAGE );


	public final int messageType;


	DIALOG_TYPE( final int messageType ) {
		this.messageType = messageType;
	}

}
