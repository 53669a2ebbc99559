package org.dortedor.object.pseudo;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Nil;

/**
 * Control-flow signal. A block that gets a Return as the result of a call stops and hands it up:
 * NEXT ends the current loop lap, BREAK leaves the loop, END leaves the function or, at top
 * level, the program.
 */
public class Return extends A_Object {

	public enum LEVEL {
		BREAK,
		NEXT,
		END
	}


	private final LEVEL		level;
	private final I_Object	result;


	public Return(final LEVEL level, final I_Object result) {
		this.level = level;
		this.result = result;
	}

	public LEVEL getLevel() {
		return this.level;
	}

	/**
	 * The carried value, or nil.
	 */
	public I_Object getResult() {
		return this.result == null ? Nil.NIL : this.result;
	}

	/**
	 * What a loop returns when it is left by this Return: BREAK and NEXT give the carried value
	 * (nil without one); END gives this Return, so it travels on to the function or app.
	 */
	public ObjectCallResult getLoopResult() {
		if(this.level == LEVEL.END) return new ObjectCallResult(this, true);
		return new ObjectCallResult(this.getResult(), true);
	}

	@Override
	public void init(final CallRuntime cr) {}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		return null;
	}

	@Override
	public String toString() {
		return "Return(" + this.level + (this.result == null ? "" : ", " + this.result) + ")";
	}
}
