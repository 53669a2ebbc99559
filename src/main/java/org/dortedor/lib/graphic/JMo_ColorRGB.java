/*
 * Holds the three arguments of ColorRGB(r, g, b) in buffers until init evaluates each as an
 * integer, checks that it lies in 0..255 and builds the AWT Color from them. getColor and toString
 * read that Color, so before init they give null and the bare type name. call3 knows no method, so
 * every call falls through to the shared methods of A_Object.
 */
package org.dortedor.lib.graphic;

import java.awt.Color;

import org.dortedor.core.ArgCallBuffer;
import org.dortedor.core.Call;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.A_ObjectSimple;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.A_IntNumber;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Error;
import org.dortedor.tools.Lib_Type;

/**
 * A colour of red, green and blue, each 0 to 255. Script: ColorRGB(r, g, b)
 */
public class JMo_ColorRGB extends A_ObjectSimple {

	private final ArgCallBuffer	par_red, par_green, par_blue;
	private Color				color	= null;


	public JMo_ColorRGB( final Call red, final Call green, final Call blue ) {
		this.par_red = new ArgCallBuffer( 1, red );
		this.par_green = new ArgCallBuffer( 2, green );
		this.par_blue = new ArgCallBuffer( 3, blue );
	}

	@Override
	public void init( final CallRuntime cr ) {
		// Red, green and blue are evaluated in this order; if one fails its check, no new Color is
		// made.
		final int red = this.iPart( cr, this.par_red, "Red" );
		final int green = this.iPart( cr, this.par_green, "Green" );
		final int blue = this.iPart( cr, this.par_blue, "Blue" );
		this.color = new Color( red, green, blue );
	}

	public Color getColor() {
		return this.color;
	}

	@Override
	protected I_Object call3( final CallRuntime cr, final String method ) {
		return null;
	}

	@Override
	public String toString() {
		final String name = Lib_Type.getName( this.getClass(), this );
		return this.color == null ? name : name + "(" + this.color.getRed() + "," + this.color.getGreen() + "," + this.color.getBlue() + ")";
	}


	private int iPart( final CallRuntime cr, final ArgCallBuffer par, final String name ) {
		// For ColorRGB(300, 0, 0) the value 300 fails this check, with "Red" as the name.
		final int value = Lib_Convert.getIntValue( cr, par.init( cr, this, A_IntNumber.class ) );
		Lib_Error.ifNotBetween( cr, 0, 255, value, name );
		return value;
	}

}
