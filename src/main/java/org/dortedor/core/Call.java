package org.dortedor.core;

import de.mn77.base.sys.MOut;

import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.DebugInfo;
import org.dortedor.object.I_Object;
import org.dortedor.tools.Lib_Function;
import org.dortedor.tools.Lib_Prio;

/**
 * One parsed call: object.method(argCalls), with an optional block (the indented lines below) and
 * an optional stream (the rest of the chain, run on the result).
 * A null object means: the incoming value (the result of the call before in the chain, or the
 * value handed to a block).
 * A null method means: the object itself. argCalls null means: written without brackets.
 */
public class Call {

	private final Block			surrBlock;
	public final I_Object		object;
	public final String			method;
	public final Call[]			argCalls;
	private final DebugInfo		debug;
	/**
	 * Rank of the method, see Lib_Prio. Set from the method; the parser may change it.
	 */
	public byte					prio;

	private Block				block	= null;
	private Call				stream	= null;


	/**
	 * A call that only yields the object.
	 */
	public Call(final Block surrounding, final I_Object object, final DebugInfo debug) {
		this(surrounding, object, null, null, debug);
	}

	public Call(final Block surrounding, final I_Object object, final String method, final Call[] args, final DebugInfo debug) {
		this.surrBlock = surrounding;
		this.object = object;
		this.method = method;
		this.argCalls = args;
		this.debug = debug;
		this.prio = method == null ? 0 : Lib_Prio.streamPrio(method, debug);
	}

	public Block getSurrBlock() {
		return this.surrBlock;
	}

	public DebugInfo getDebugInfo() {
		return this.debug;
	}

	public int argCount() {
		return this.argCalls == null ? 0 : this.argCalls.length;
	}

	public boolean hasBlock() {
		return this.block != null;
	}

	public Block getBlock() {
		return this.block;
	}

	public void setBlock(final Block block) {
		this.block = block;
	}

	public boolean hasStream() {
		return this.stream != null;
	}

	public Call getStream() {
		return this.stream;
	}

	public void setStream(final Call stream) {
		this.stream = stream;
	}

	/**
	 * The last call of the chain that starts here.
	 */
	public Call getLast() {
		Call c = this;
		while(c.stream != null)
			c = c.stream;
		return c;
	}

	public void describe(final CallRuntime cr, final int left) {
		MOut.print("  ".repeat(left) + this.toStringExt(cr));
		if(this.block != null) this.block.describe(cr, left + 1);
	}

	/**
	 * The call as text, with the objects in their text form for the user (e.g. strings quoted).
	 */
	public String toStringExt(final CallRuntime cr) {
		return this.iText(cr);
	}

	@Override
	public String toString() {
		return this.iText(null);
	}


	private String iText(final CallRuntime cr) {
		final StringBuilder sb = new StringBuilder();
		if(this.object != null) sb.append(cr == null ? this.object.toString() : this.object.toStringExt(cr));
		if(this.method != null) {
			if(this.object != null) sb.append(Character.isLetter(this.method.charAt(0)) || this.method.charAt(0) == '@' ? "." : " ");
			sb.append(this.method);
		}
		if(this.argCalls != null && this.argCalls.length == 1 && this.method != null && Lib_Function.isMathematicFunction(this.method))
			sb.append(' ').append(this.argCalls[0].iText(cr));
		else if(this.argCalls != null) {
			sb.append('(');
			for(int i = 0; i < this.argCalls.length; i++) {
				if(i > 0) sb.append(',');
				sb.append(this.argCalls[i].iText(cr));
			}
			sb.append(')');
		}
		if(this.stream != null) sb.append(Lib_Function.isMathematicFunction(this.stream.method) ? " " : ".").append(this.stream.iText(cr));
		return sb.toString();
	}
}
