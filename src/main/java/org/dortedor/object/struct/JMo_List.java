/*
 * Keeps script items in a Java ArrayList that can be shared with the caller. Shared sequence calls
 * such as get and put reach sequenceDeepGet and sequenceDeepSet, which turn a key into a 1-based
 * position through Lib_Sequence.realPos and hand any further keys on to the item found there.
 * Writes from scripts, through add, set or put, pass iCheckWrite first, while Java code can still
 * change the list through internalAdd or the backing list.
 */
package org.dortedor.object.struct;

import java.util.ArrayList;

import org.dortedor.core.I_AutoBlockDo;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.ExecError;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.A_IntNumber;
import org.dortedor.object.atom.Nil;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Output;
import org.dortedor.tools.Lib_Parser;
import org.dortedor.tools.Lib_Sequence;

/**
 * Ordered list of objects. Positions are 1-based, negative ones count from the end.
 * A read-only list refuses every change.
 */
public class JMo_List extends A_Sequence implements I_AutoBlockDo {

	private final ArrayList<I_Object> list;
	/**
	 * Once set by readOnly there is no way back here; copy gives a new list that is writable
	 * again.
	 */
	private boolean                   readOnly = false;


	public JMo_List() {
		this.list = new ArrayList<>();
	}

	/**
	 * The given list is used as it is, not copied.
	 */
	public JMo_List(final ArrayList<I_Object> list) {
		this.list = list;
	}

	@Override
	public void init(final CallRuntime cr) {}

	@Override
	protected ObjectCallResult call3(final CallRuntime cr, final String method) {
		switch(method) {
			case "add":
				return stdResult(this.add(cr));
			case "each":
				return this.sequenceEach(cr);
			case "show":
				cr.args();
				this.describe(cr, 0);
				return stdResult(this);
		}
		return null;
	}

	@Override
	public I_Object autoBlockDo(final CallRuntime cr) {
		// Runs the same loop as each, keeping only the result object.
		return this.sequenceEach(cr).obj;
	}

	/**
	 * The backing list itself, so changes reach this object.
	 */
	@Override
	public ArrayList<I_Object> getInternalCollection() {
		// sequenceEach copies this list before its first lap, so a block that adds items doesn't
		// lengthen the loop.
		return this.list;
	}

	/**
	 * Adds an item without the read-only check.
	 */
	public void internalAdd(final I_Object item) {
		this.list.add(item);
	}

	public void readOnly() {
		this.readOnly = true;
	}

	@Override
	public void describe(final CallRuntime cr, final int indent) {
		final String space = Lib_Parser.space(indent);
		for(final I_Object item : this.list)
			Lib_Output.out(cr.getApp(), space + item.toStringExt(cr), true);
	}

	@Override
	public boolean equals(final Object obj) {
		// Compares item by item with each item's equals; the read-only flag plays no part, and
		// hashCode agrees with this.
		return obj instanceof JMo_List && this.list.equals(((JMo_List)obj).list);
	}

	@Override
	public int hashCode() {
		return this.list.hashCode();
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append('[');
		for(int i = 0; i < this.list.size(); i++) {
			if(i > 0) sb.append(',');
			sb.append(this.list.get(i).toString());
		}
		sb.append(']');
		return sb.toString();
	}

	@Override
	public String toStringExt(final CallRuntime cr) {
		final StringBuilder sb = new StringBuilder();
		sb.append('[');
		for(int i = 0; i < this.list.size(); i++) {
			if(i > 0) sb.append(',');
			sb.append(this.list.get(i).toStringExt(cr));
		}
		sb.append(']');
		return sb.toString();
	}

	@Override
	protected JMo_List copy(final CallRuntime cr) {
		cr.args();
		// Shallow: the items are shared, only the list is new.
		return new JMo_List(new ArrayList<>(this.list));
	}

	@Override
	protected I_Object first(final CallRuntime cr) {
		cr.args();
		if(this.list.isEmpty()) throw new ExecError(cr, "Empty list", "Can't get first or last item.");
		return this.list.get(0);
	}

	@Override
	protected I_Object last(final CallRuntime cr) {
		cr.args();
		if(this.list.isEmpty()) throw new ExecError(cr, "Empty list", "Can't get first or last item.");
		return this.list.get(this.list.size() - 1);
	}

	@Override
	protected int sequenceSize() {
		return this.list.size();
	}

	@Override
	protected boolean sequenceEmpty() {
		return this.list.isEmpty();
	}

	@Override
	public I_Object sequenceDeepGet(final CallRuntime cr, final I_Object[] keys, final int offset, final boolean lazy) {
		// Example: for [[1,2],[3,4]] and keys 2, 1, position 2 gives [3,4], which is not the end
		// of the path, so it resolves key 1 there and gives 3.
		final int pos = this.iRealPos(cr, keys[offset], lazy);
		// A lazy miss here ends the walk with Nil.
		if(pos == -1) return Nil.NIL;
		final I_Object item = this.list.get(pos - 1);

		if(offset == keys.length - 1)
			return item;
		if(!(item instanceof I_DeepGetSet))
			throw new ExecError(cr, "Invalid type of item.", "Item at position " + keys[offset].toString() + " isn't a sequence, so I can't go into it!");
		return ((I_DeepGetSet)item).sequenceDeepGet(cr, keys, offset + 1, lazy);
	}

	/**
	 * With lazy, a position past the end fills the list with Nil up to it; a missing item on the path becomes a new
	 * List.
	 */
	@Override
	public void sequenceDeepSet(final CallRuntime cr, final I_Object[] keys, final int offset, final I_Object value, final boolean lazy) {
		// Checked first, so a read-only list is neither grown nor changed; a nested list checks
		// itself when the walk reaches it.
		this.iCheckWrite(cr);
		final I_Object key = keys[offset];
		int pos = this.iRealPos(cr, key, lazy);
		final boolean end = offset == keys.length - 1;

		if(pos == -1) {
			// Example: size 2 and key 5 with lazy add three Nil items, then position 5 is set; if
			// keys follow, the new slot gets an empty List for the walk to fill.
			pos = Lib_Convert.getIntValue(cr, key);
			if(pos < 0) throw new ExecError(cr, "Index out of bounds", "Size = " + this.list.size() + ", can't get position: " + pos);
			while(this.list.size() < pos)
				this.list.add(Nil.NIL);
			if(!end) this.list.set(pos - 1, new JMo_List());
		}

		if(end) {
			this.list.set(pos - 1, value);
			return;
		}

		final I_Object item = this.list.get(pos - 1);
		if(!(item instanceof I_DeepGetSet))
			throw new ExecError(cr, "Invalid type of item.", "Item at position " + key.toString() + " isn't a sequence, so I can't go into it!");
		((I_DeepGetSet)item).sequenceDeepSet(cr, keys, offset + 1, value, lazy);
	}

	/**
	 * Appends all arguments.
	 */
	private JMo_List add(final CallRuntime cr) {
		// Arguments are read before the write check, and all of them are appended in order;
		// returning this lets calls chain.
		final I_Object[] args = cr.argsVar(this, 1, 0);
		this.iCheckWrite(cr);
		for(final I_Object arg : args)
			this.list.add(arg);
		return this;
	}

	private void iCheckWrite(final CallRuntime cr) {
		if(this.readOnly) throw new ExecError(cr, "Read-only list", "This list can't be changed!");
	}

	/**
	 * The 1-based position of the key; -1 only with lazy, when it lies outside the list.
	 */
	private int iRealPos(final CallRuntime cr, final I_Object key, final boolean lazy) {
		final int pos = Lib_Convert.getIntValue(cr, cr.argType(key, A_IntNumber.class));
		return Lib_Sequence.realPos(cr, pos, this.list.size(), lazy);
	}

}
