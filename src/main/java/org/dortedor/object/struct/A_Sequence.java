package org.dortedor.object.struct;

import de.mn77.base.error.Err;

import java.util.ArrayList;
import java.util.Collection;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_Object;
import org.dortedor.object.LoopHandle;
import org.dortedor.object.atom.Bool;
import org.dortedor.object.atom.Int;
import org.dortedor.object.atom.Nil;
import org.dortedor.object.pseudo.Return;
import org.dortedor.tools.Lib_Exec;

/**
 * Base of the collection objects (List, Map, Tree, Table, ByteArray). The methods all sequences share are answered
 * here, and any other name goes to call3 in the subclass.
 * "get"/"set" fail on a missing key or position, their lazy forms "pull"/"put" give Nil or create the item.
 * A set takes the value first, then one or more keys; more than one key is a path into nested sequences.
 */
public abstract class A_Sequence extends A_Object implements I_DeepGetSet {

	@Override
	protected final ObjectCallResult call2(final CallRuntime cr, final String method) {
		switch(method) {
			case "get":
				return stdResult(this.sequenceGetPull(cr, false));
			case "pull":
				return stdResult(this.sequenceGetPull(cr, true));
			case "set":
				this.sequenceSetPut(cr, false);
				return stdResult(this);
			case "put":
				this.sequenceSetPut(cr, true);
				return stdResult(this);
			case "select":
				return stdResult(this.sequenceSelect(cr, false));
			case "selectLazy":
				return stdResult(this.sequenceSelect(cr, true));
			case "first":
				return stdResult(this.first(cr));
			case "last":
				return stdResult(this.last(cr));
			case "copy":
				return stdResult(this.copy(cr));
			case "size":
			case "length":
				cr.args();
				return stdResult(new Int(this.sequenceSize()));
			case "isEmpty":
				cr.args();
				return stdResult(Bool.getObject(this.sequenceEmpty()));

			default:
				return this.call3(cr, method);
		}
	}

	/**
	 * Methods of the subclass. Returns null if the method is unknown.
	 */
	protected abstract ObjectCallResult call3(CallRuntime cr, String method);

	protected abstract A_Sequence copy(CallRuntime cr);

	protected abstract I_Object first(CallRuntime cr);

	protected abstract I_Object last(CallRuntime cr);

	protected abstract int sequenceSize();

	protected abstract boolean sequenceEmpty();

	/**
	 * Reads the arguments itself: one key, or several keys as a path.
	 */
	protected I_Object sequenceGetPull(final CallRuntime cr, final boolean lazy) {
		final I_Object[] keys = cr.argsVar(this, 1, 0);
		return this.sequenceDeepGet(cr, keys, 0, lazy);
	}

	/**
	 * Reads the arguments itself: the value, then one key or several keys as a path.
	 */
	protected void sequenceSetPut(final CallRuntime cr, final boolean lazy) {
		final I_Object[] args = cr.argsVar(this, 2, 1);
		this.sequenceDeepSet(cr, args, 1, args[0], lazy);
	}

	/**
	 * Each argument is one key; the result lists the items in the order of the keys.
	 */
	protected JMo_List sequenceSelect(final CallRuntime cr, final boolean lazy) {
		final I_Object[] keys = cr.argsVar(this, 0, 0);
		final ArrayList<I_Object> result = new ArrayList<>(keys.length);
		for(final I_Object key : keys)
			result.add(this.sequenceSelectGet(cr, key, lazy));
		return new JMo_List(result);
	}

	/**
	 * The item for a single key.
	 */
	protected I_Object sequenceSelectGet(final CallRuntime cr, final I_Object key, final boolean lazy) {
		return this.sequenceDeepGet(cr, new I_Object[] {key}, 0, lazy);
	}

	/**
	 * Sets the item for a single key.
	 */
	protected void sequenceSet(final CallRuntime cr, final I_Object key, final I_Object value, final boolean lazy) {
		this.sequenceDeepSet(cr, new I_Object[] {key}, 0, value, lazy);
	}

	/**
	 * Comparison for "==~"; a sequence has no looser form than equals.
	 */
	public boolean equalsLazy(final Object obj) {
		return this.equals(obj);
	}

	/**
	 * The items as Java collection, used by sequenceEach. A sequence that runs its own "each" has none.
	 */
	protected Collection<? extends I_Object> getInternalCollection() {
		throw Err.impossible(this);
	}

	/**
	 * Block and stream run once per item, with the item as value. The items are taken before the first lap, so
	 * changes made by the block don't alter the laps.
	 */
	protected ObjectCallResult sequenceEach(final CallRuntime crOld) {
		crOld.args();
		Lib_Exec.checkLoopWithout(crOld);
		final ArrayList<I_Object> items = new ArrayList<>(this.getInternalCollection());
		final LoopHandle handle = new LoopHandle(this);
		final CallRuntime crNew = crOld.copyLoop(handle);
		I_Object result = Nil.NIL;
		for(final I_Object item : items) {
			handle.startLap();
			result = Lib_Exec.execBlockStream(crNew, item);
			result = Lib_Exec.loopResult(result);
			if(result instanceof Return)
				return ((Return)result).getLoopResult();
		}
		return new ObjectCallResult(result, true);
	}

}
