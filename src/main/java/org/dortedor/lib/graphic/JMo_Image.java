/*
 * Wraps an I_ImageX, either handed over in Java or read in init from the file path given as the
 * one Str argument. With the Java constructor the buffer is null and init does nothing. Otherwise
 * ImageIO decodes the file and the BufferedImage is wrapped in an MImageX. internalGet passes the
 * image on, and toString adds its size once one is there.
 */
package org.dortedor.lib.graphic;

import de.mn77.lib.graphic.I_ImageX;
import de.mn77.lib.graphic.MImageX;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.dortedor.core.ArgCallBuffer;
import org.dortedor.core.Call;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.ExtError;
import org.dortedor.object.A_ObjectSimple;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Str;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Type;

/**
 * An image. Made in Java from an I_ImageX (e.g. downloaded), or in a script from an image file:
 * Image("path/file.png")
 */
public class JMo_Image extends A_ObjectSimple {

	private final ArgCallBuffer	par_file;
	private I_ImageX			image;


	public JMo_Image( final I_ImageX image ) {
		this.par_file = null;
		this.image = image;
	}

	public JMo_Image( final Call file ) {
		this.par_file = new ArgCallBuffer( 1, file );
		this.image = null;
	}

	@Override
	public void init( final CallRuntime cr ) {
		// An image built in Java already has its image and no argument to evaluate.
		if( this.par_file == null ) return;
		final String path = Lib_Convert.getStringValue( cr, this.par_file.init( cr, this, Str.class ) );
		BufferedImage img = null;
		try {
			img = ImageIO.read( new File( path ) );
		}
		catch( final IOException e ) {
			// A file that cannot be opened or read ends here, with its path and the reason.
			throw new ExtError( cr, "Image read error", path + " - " + e.getMessage() );
		}
		// ImageIO gives null when no reader knows the format
		if( img == null ) throw new ExtError( cr, "Image read error", "Unknown image format: " + path );
		// init runs each time the call runs, so the file is read again and this replaces the
		// earlier image.
		this.image = new MImageX( img );
	}

	public I_ImageX internalGet() {
		return this.image;
	}

	@Override
	protected I_Object call3( final CallRuntime cr, final String method ) {
		return null;
	}

	@Override
	public String toString() {
		final String name = Lib_Type.getName( this.getClass(), this );
		// For a 640 by 480 picture this gives the type name followed by (640x480).
		return this.image == null ? name : name + "(" + this.image.getWidth() + "x" + this.image.getHeight() + ")";
	}

}
