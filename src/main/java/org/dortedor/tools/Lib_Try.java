package org.dortedor.tools;

import org.dortedor.core.Block;
import org.dortedor.core.Call;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.ErrorBaseDebug;
import org.dortedor.error.ReturnException;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.Nil;
import org.dortedor.object.atom.Str;
import org.dortedor.object.classic.JMo_Try;
import org.dortedor.object.pseudo.Return;

/**
 * The guarded runs of Try. An error of the script (CodeError, ExecError, ExtError ...) inside the
 * guarded part is caught; the guarded part then yields nil.
 * call: block and stream guarded. block: block guarded, then the stream with its result.
 * blockCatch: block guarded; on an error the stream runs with the message of the error (the
 * catch part), otherwise the result of the block stays. arg: the one argument is evaluated guarded,
 * then block and stream run with it. stream: the stream guarded (no block).
 */
public class Lib_Try {

	public static ObjectCallResult errTry(final CallRuntime cr, final JMo_Try t) {
		cr.args(t);
		try {
			return new ObjectCallResult(Lib_Exec.execBlockStream(cr, t), true);
		}
		catch(final ErrorBaseDebug e) {
			return new ObjectCallResult(Nil.NIL, true);
		}
	}

	public static ObjectCallResult errTryBlock(final CallRuntime cr, final JMo_Try t) {
		cr.args(t);
		I_Object result = Lib_Try.iBlock(cr, t);
		if(result instanceof Return) return new ObjectCallResult(result, true);
		final Call stream = cr.getStream();
		if(stream != null) result = cr.execInit(stream, result);
		return new ObjectCallResult(result, true);
	}

	public static ObjectCallResult errTryCatch(final CallRuntime cr, final JMo_Try t) {
		cr.args(t);
		final Block block = cr.getCallBlock();
		final Call stream = cr.getStream();
		I_Object result = t;
		try {
			if(block != null) result = block.exec(cr, t);
		}
		catch(final ReturnException e) {
			return new ObjectCallResult(e.get(), true);
		}
		catch(final ErrorBaseDebug e) {
			result = stream == null ? Nil.NIL : cr.execInit(stream, new Str(e.getMessage()));
		}
		return new ObjectCallResult(result, true);
	}

	public static ObjectCallResult errTryArg(final CallRuntime cr, final JMo_Try t) {
		I_Object arg;
		try {
			arg = cr.args(t, I_Object.class)[0];
		}
		catch(final ErrorBaseDebug e) {
			if(cr.argCount() != 1) throw e;
			arg = Nil.NIL;
		}
		return new ObjectCallResult(arg, false);
	}

	public static ObjectCallResult errTryStream(final CallRuntime cr, final JMo_Try t) {
		cr.args(t);
		final Call stream = cr.getStream();
		if(stream == null) return new ObjectCallResult(t, true);
		try {
			return new ObjectCallResult(cr.execInit(stream, t), true);
		}
		catch(final ErrorBaseDebug e) {
			return new ObjectCallResult(Nil.NIL, true);
		}
	}


	private static I_Object iBlock(final CallRuntime cr, final JMo_Try t) {
		final Block block = cr.getCallBlock();
		if(block == null) return t;
		try {
			return block.exec(cr, t);
		}
		catch(final ReturnException e) {
			return e.get();
		}
		catch(final ErrorBaseDebug e) {
			return Nil.NIL;
		}
	}
}
