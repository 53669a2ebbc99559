package de.mn77.lib.graphic;

import de.mn77.base.error.Err;
import de.mn77.base.error.Err_FileSys;

import java.awt.Image;

/**
 * MImage made from an AWT image already in memory, so there is no file access and no Err_FileSys.
 * The image is converted as by MImage(Object): held as ARGB, a BufferedImage keeps its pixel size
 * as original bit depth, other images record 24 bits.
 */
public class MImageX extends MImage implements I_ImageX {

	public MImageX( final Image img ) {
		this( MImageX.iLoad( img ) );
	}

	private MImageX( final MImage loaded ) {
		super( loaded.getImage(), loaded.getColorBitsOriginal() );
	}


	private static MImage iLoad( final Image img ) {
		Err.ifNull( img );
		try {
			return new MImage( img );
		}
		catch( final Err_FileSys e ) {
			// Only the file and stream sources of MImage can fail this way
			throw Err.impossible( e );
		}
	}

}
