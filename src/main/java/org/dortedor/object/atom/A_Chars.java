package org.dortedor.object.atom;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.I_Object;
import org.dortedor.object.struct.JMo_List;

/**
 * Common base of Char and Str. Text methods shared by both are answered here, any other name goes
 * to call4 in the subclass.
 */
public abstract class A_Chars extends A_Atomic {

	@Override
	protected final ObjectCallResult call3(final CallRuntime cr, final String method) {
		switch(method) {
			case "+":
			case "add":
				return stdResult(this.add(cr));
			case "*":
			case "mul":
				return stdResult(this.multi(cr));
			case "caseUp":
				return stdResult(this.caseUp(cr));
			case "caseDown":
				return stdResult(this.caseDown(cr));
			case "change":
				return stdResult(this.changeChar(cr));
			case "get":
				return stdResult(this.charAt(cr, false));
			case "pull":
				return stdResult(this.charAt(cr, true));
			case "select":
				return stdResult(this.select(cr, false));
			case "selectLazy":
				return stdResult(this.select(cr, true));
			case "update":
				return stdResult(this.update(cr, false));
			case "updateLazy":
				return stdResult(this.update(cr, true));
			case "isBlank":
				cr.args();
				return stdResult(Bool.getObject(this.charsIsBlank()));
			case "isCaseUp":
				cr.args();
				return stdResult(Bool.getObject(this.charsIsCaseUp()));
			case "isCaseDown":
				cr.args();
				return stdResult(Bool.getObject(this.charsIsCaseDown()));
			case "isNumber":
				cr.args();
				return stdResult(Bool.getObject(this.charsIsNumber()));
			default:
				return this.call4(cr, method);
		}
	}


	// --- Abstraction ---

	protected abstract ObjectCallResult call4(CallRuntime cr, String method);

	/**
	 * Appends the text of every argument.
	 */
	protected abstract A_Chars add(CallRuntime cr);

	/**
	 * Repeats the text n times.
	 */
	protected abstract A_Chars multi(CallRuntime cr);

	protected abstract A_Chars caseUp(CallRuntime cr);

	protected abstract A_Chars caseDown(CallRuntime cr);

	/**
	 * Replaces the char at a position with a text.
	 */
	protected abstract A_Chars changeChar(CallRuntime cr);

	protected abstract I_Object charAt(CallRuntime cr, boolean lazy);

	protected abstract JMo_List select(CallRuntime cr, boolean lazy);

	/**
	 * Sets one char at one or more positions.
	 */
	protected abstract A_Chars update(CallRuntime cr, boolean lazy);

	protected abstract boolean charsIsBlank();

	protected abstract boolean charsIsCaseUp();

	protected abstract boolean charsIsCaseDown();

	protected abstract boolean charsIsNumber();


	// --- Reachable ---

	/**
	 * Number of UTF-16 units of the text.
	 */
	@Override
	protected Int length(final CallRuntime cr) {
		return new Int(this.toString().length());
	}

}
