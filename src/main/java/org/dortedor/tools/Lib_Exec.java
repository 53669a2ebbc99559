package org.dortedor.tools;

import java.util.ArrayList;

import org.dortedor.core.App;
import org.dortedor.core.Block;
import org.dortedor.core.Call;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.CodeError;
import org.dortedor.error.ReturnException;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Str;
import org.dortedor.object.pseudo.Return;
import org.dortedor.object.struct.JMo_List;
import org.dortedor.parser.Parser_App;

/**
 * Running blocks, streams and code strings.
 */
public class Lib_Exec {

	/**
	 * Runs the block of cr's call with cur = it, then its stream (on the block result, or on it
	 * without a block). A Return from the block is returned, not thrown. Without block and stream,
	 * it is returned.
	 */
	public static I_Object execBlockStream(final CallRuntime cr, final I_Object it) {
		final Block block = cr.getCallBlock();
		final Call stream = cr.getStream();
		I_Object result = it;

		if(block != null) try {
			result = block.exec(cr, it);
		}
		catch(final ReturnException e) {
			return e.get();
		}

		if(stream != null && !(result instanceof Return)) result = cr.execInit(stream, result);
		return result;
	}

	/**
	 * The result of a loop lap: a NEXT Return gives its value (nil), so the loop goes on. Any other
	 * Return stays and ends the loop.
	 */
	public static I_Object loopResult(final I_Object result) {
		if(result instanceof Return && ((Return)result).getLevel() == Return.LEVEL.NEXT) return ((Return)result).getResult();
		return result;
	}

	/**
	 * A loop needs a block or a stream.
	 */
	public static void checkLoopWithout(final CallRuntime cr) {
		if(cr.getCallBlock() == null && cr.getStream() == null) throw new CodeError(cr, "No Stream or Block for '" + cr.getMethod() + "'", null);
	}

	/**
	 * Parses and runs code as a new app. Its output goes to the output of the current app. With
	 * 'withArgs' it gets the arguments of the current app.
	 * The result is the text of the result of the code.
	 */
	public static Str execJMo(final CallRuntime cr, final String code, final String source, final boolean withArgs) {
		final App current = cr.getApp();
		final App app = new Parser_App().parseText(code);
		app.setOutputRedirection(s -> Lib_Output.out(current, s, false));
		app.setNoHardExit();
		String[] args = null;
		if(withArgs) {
			final ArrayList<I_Object> al = ((JMo_List)current.getArgs()).getInternalCollection();
			args = new String[al.size()];
			for(int i = 0; i < args.length; i++)
				args[i] = al.get(i).toString();
		}
		final String result = app.exec(args);
		return new Str(result);
	}
}
