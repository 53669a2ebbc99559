/*
 * A small quiz on the `_QUEST` constant. Printing the constant shows a welcome text and question
 * 1. The call `set` takes an answer and a question number and checks the answer against results.
 * It then prints praise plus the next question, or a retry message. The call `get` returns the
 * question text for a number.
 */
package org.dortedor.object.magic.con;

import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Int;
import org.dortedor.object.atom.Nil;
import org.dortedor.object.atom.Str;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Output;

public class MC_QUEST extends A_MagicConst {

//	_QUEST.get  ()    Int->Str
//	_QUEST.set  (A)   Str,Int->
	@Override
	protected ObjectCallResult call2( CallRuntime cr, final String method ) {

		switch( method ) {
			case "get":
				return stdResult( this.get( cr ) );
			case "set":
				this.set( cr );
				return stdResult( Nil.NIL );
			default:
				return null;
		}
	}

	private I_Object get( final CallRuntime cr ) {
		// The question number must be an Int; for example, 2 returns the 51*92 question as a Str.
		final I_Object par = cr.args( this, Int.class )[0];
		final int nr = Lib_Convert.getIntValue( cr, par );
		return new Str( this.iGet( nr ) );
	}

	private void set( final CallRuntime cr ) {
		// The answer comes first and the number second, matching the form `_QUEST[1] = 16`. The
		// answer may be any object and is compared by its string value.
		final I_Object[] pars = cr.args( this, I_Object.class, Int.class );
		final String value = Lib_Convert.getStringValue( cr, pars[0] );
		final int nr = Lib_Convert.getIntValue( cr, pars[1] );
		final String result = this.iSet( nr, value );
		// The message is written to the app output rather than returned; the caller then returns
		// Nil.
		Lib_Output.out( cr.getApp(), result, true );
	}

	private String iSet( final int nr, final String value ) {
		// Valid numbers are 1 to results.length, which is 1 to 2, so 0 or 3 yields the
		// unknown-number text.
		if( nr < 1 || nr > this.results.length ) return "Unknown quest-number: " + nr;
		// Exact string comparison: for number 1, "16" matches results[0], but "16.0" or " 16" does
		// not.
		final boolean ok = value.equals( this.results[nr - 1] );

		String message = ok ? "YES! This is correct!" : "Oh no ... please try again!";
		// A correct answer to 2 appends the text for 3, the closing message that has no stored
		// answer.
		if( ok ) message += "\n\n" + this.iGet( nr + 1 );

		return message;
	}

	@Override
	public String toString() {
		return "Welcome to the JM°-Quest.\nI will ask you few questions and show you some principles of JM°.\n\n" + this.iGet( 1 );
	}

	private String iGet( final int nr ) {

		// Numbers 1 and 2 are questions; 3 is only reachable as the text after the last correct
		// answer.
		switch( nr ) {
			case 1: return "1.) The first question is really simple.\n> Please tell me the result of 7+9.\n> You can do this by sending this term after this command:\n  _QUEST[1] = ";
			case 2: return "2.) Fine, so please tell me the result of 51*92.\n> In the first quest you sent me the result for the first question.\n> Please change the argument of _QUEST so that you can send me the result for the second question.";
			case 3: return "Okay, there are currently no other quests here.\nBut hopefully in the next version of JM°.\nThank you, have fun and see you soon.";
			default:
				return "Unknown quest-number: " + nr;
		}
	}

	/**
	 * Expected answers, indexed by question number minus one.
	 */
	private final String[] results = { "16", "4692" };

}
