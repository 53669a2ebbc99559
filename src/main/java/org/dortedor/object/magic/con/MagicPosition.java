/*
 * Wraps a fixed POSITION as a magic constant, returns it from get, and prints it with an
 * underscore prefix.
 */
package org.dortedor.object.magic.con;

import de.mn77.base.data.constant.position.POSITION;

public class MagicPosition extends A_MagicConst {

	private final POSITION pos;


	public MagicPosition( final POSITION pos ) {
		this.pos = pos;
	}

	public POSITION get() {
		return this.pos;
	}

	@Override
	public String toString() {
		return "_" + this.pos;
	}
}
