/*
 * Wraps a Java byte array as a script sequence of Byte objects. Shared sequence calls reach
 * sequenceDeepGet and sequenceDeepSet, which turn the key into a 1-based position through
 * Lib_Sequence.realPos and accept no deeper path, since a byte has no items. Each read makes a new
 * Byte, and iteration runs over a fresh list of them.
 */
package org.dortedor.object.struct;

import de.mn77.base.error.Err;

import java.util.ArrayList;
import java.util.Arrays;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.ExecError;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.A_IntNumber;
import org.dortedor.object.atom.JMo_Byte;
import org.dortedor.object.atom.Nil;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Output;
import org.dortedor.tools.Lib_Parser;
import org.dortedor.tools.Lib_Sequence;

/**
 * Array of bytes, e.g. from Str.toBytes or Int.toBytes. Items are Byte objects; positions are 1-based, negative ones
 * count from the end.
 */
public class JMo_ByteArray extends A_Sequence {

	/**
	 * Not final: a lazy write past the end swaps in a longer array, so an array got from getValue
	 * before that no longer reflects later writes.
	 */
	private byte[] bytes;


	/**
	 * The given array is used as it is, not copied.
	 */
	public JMo_ByteArray(final byte[] bytes) {
		Err.ifNull(bytes);
		this.bytes = bytes;
	}

	@Override
	public void init(final CallRuntime cr) {}

	@Override
	protected ObjectCallResult call3(final CallRuntime cr, final String method) {
		switch(method) {
			case "each":
				return this.sequenceEach(cr);
			case "show":
				cr.args();
				this.describe(cr, 0);
				return stdResult(this);
		}
		return null;
	}

	public byte[] getValue() {
		return this.bytes;
	}

	/**
	 * A new list of Byte objects; changing it doesn't change this array.
	 */
	@Override
	protected ArrayList<I_Object> getInternalCollection() {
		// Built on each call, so sequenceEach iterates over Byte objects that can't write back
		// into the array.
		final ArrayList<I_Object> result = new ArrayList<>(this.bytes.length);
		for(final byte b : this.bytes)
			result.add(new JMo_Byte(b));
		return result;
	}

	@Override
	public void describe(final CallRuntime cr, final int indent) {
		Lib_Output.out(cr.getApp(), Lib_Parser.space(indent) + this.toStringExt(cr), true);
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof JMo_ByteArray && Arrays.equals(this.bytes, ((JMo_ByteArray)obj).bytes);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(this.bytes);
	}

	@Override
	public String toString() {
		return this.iToString("");
	}

	@Override
	public String toStringExt(final CallRuntime cr) {
		return this.iToString("b");
	}

	@Override
	protected JMo_ByteArray copy(final CallRuntime cr) {
		cr.args();
		// Cloned, unlike the constructor argument, so writes to the copy leave this array alone.
		return new JMo_ByteArray(this.bytes.clone());
	}

	@Override
	protected I_Object first(final CallRuntime cr) {
		cr.args();
		if(this.bytes.length == 0) throw new ExecError(cr, "Empty ByteArray", "Can't get first or last byte.");
		return new JMo_Byte(this.bytes[0]);
	}

	@Override
	protected I_Object last(final CallRuntime cr) {
		cr.args();
		if(this.bytes.length == 0) throw new ExecError(cr, "Empty ByteArray", "Can't get first or last byte.");
		return new JMo_Byte(this.bytes[this.bytes.length - 1]);
	}

	@Override
	protected int sequenceSize() {
		return this.bytes.length;
	}

	@Override
	protected boolean sequenceEmpty() {
		return this.bytes.length == 0;
	}

	@Override
	public I_Object sequenceDeepGet(final CallRuntime cr, final I_Object[] keys, final int offset, final boolean lazy) {
		this.iCheckLastKey(cr, keys, offset);
		final int pos = this.iRealPos(cr, keys[offset], lazy);
		// -1 stands for a lazy miss and gives Nil; any other value is 1-based and shifted down to
		// the Java index.
		return pos == -1 ? Nil.NIL : new JMo_Byte(this.bytes[pos - 1]);
	}

	/**
	 * The value must be an integer number and is cut to a byte. With lazy, a position past the end fills the array
	 * with 0 up to it.
	 */
	@Override
	public void sequenceDeepSet(final CallRuntime cr, final I_Object[] keys, final int offset, final I_Object value, final boolean lazy) {
		this.iCheckLastKey(cr, keys, offset);
		// The value is checked and cut before the position is resolved, so a bad value fails
		// before the array can grow; the cast keeps the low 8 bits, e.g. 300 becomes 44 and 255
		// becomes -1.
		final byte b = (byte)Lib_Convert.getIntValue(cr, cr.argType(value, A_IntNumber.class));
		int pos = this.iRealPos(cr, keys[offset], lazy);

		if(pos == -1) {
			// Only a lazy miss gets here; e.g. size 3 and key 5 give a copy of length 5 whose
			// positions 4 and 5 hold 0, then position 5 gets the value.
			pos = Lib_Convert.getIntValue(cr, keys[offset]);
			if(pos < 0) throw new ExecError(cr, "Index out of bounds", "Size = " + this.bytes.length + ", can't get position: " + pos);
			this.bytes = Arrays.copyOf(this.bytes, pos);
		}
		this.bytes[pos - 1] = b;
	}

	private void iCheckLastKey(final CallRuntime cr, final I_Object[] keys, final int offset) {
		// A byte is a leaf, so the key here must be the last of the path; e.g. keys 2, 1 at offset
		// 0 fail.
		if(offset != keys.length - 1)
			throw new ExecError(cr, "Invalid type of item.", "Item at position " + keys[offset].toString() + " is a single <Byte>, so I can't go deeper!");
	}

	/**
	 * The 1-based position of the key; -1 only with lazy, when it lies outside the array.
	 */
	private int iRealPos(final CallRuntime cr, final I_Object key, final boolean lazy) {
		final int pos = Lib_Convert.getIntValue(cr, cr.argType(key, A_IntNumber.class));
		return Lib_Sequence.realPos(cr, pos, this.bytes.length, lazy);
	}

	/**
	 * Each byte is printed as a signed decimal followed by the suffix, e.g. bytes 1 and -2 with
	 * suffix b give [1b,-2b].
	 */
	private String iToString(final String suffix) {
		final StringBuilder sb = new StringBuilder();
		sb.append('[');
		for(int i = 0; i < this.bytes.length; i++) {
			if(i > 0) sb.append(',');
			sb.append(this.bytes[i]);
			sb.append(suffix);
		}
		sb.append(']');
		return sb.toString();
	}

}
