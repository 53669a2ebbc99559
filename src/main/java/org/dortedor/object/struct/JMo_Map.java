/*
 * Implements an insertion-ordered map for the script runtime as two parallel lists, where position
 * i in keys pairs with position i in values. call3 maps script method names to private handlers
 * that read their arguments from the CallRuntime, change or copy the lists, and mostly return the
 * map itself for chaining. Key lookups in those handlers go through iGetIndex, which compares keys
 * by their toString text, so different objects that print alike count as the same key. Deep get
 * and set walk nested values that implement I_DeepGetSet, one key per level, and each builds a
 * KeyValue per entry for a block or stream.
 */
package org.dortedor.object.struct;

import de.mn77.base.data.form.FormString;
import de.mn77.base.data.struct.table.I_Table;
import de.mn77.base.data.struct.table.MTable;
import de.mn77.base.error.Err;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.dortedor.core.Block;
import org.dortedor.core.Call;
import org.dortedor.core.I_AutoBlockDo;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.CodeError;
import org.dortedor.error.ExecError;
import org.dortedor.error.ReturnException;
import org.dortedor.object.I_Object;
import org.dortedor.object.LoopHandle;
import org.dortedor.object.atom.Bool;
import org.dortedor.object.atom.Nil;
import org.dortedor.object.passthrough.Var;
import org.dortedor.object.pseudo.Return;
import org.dortedor.object.pseudo.VarLet;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Output;
import org.dortedor.tools.Lib_Parser;

public class JMo_Map extends A_Sequence implements I_AutoBlockDo {

	/**
	 * Parallel to values: both lists must keep the same length and change together, since every
	 * accessor reads both with one shared position.
	 */
	private final ArrayList<I_Object> keys;
	private final ArrayList<I_Object> values;


	public JMo_Map() {
		this.keys = new ArrayList<>();
		this.values = new ArrayList<>();
	}

	/**
	 * The lists are stored as given, not copied, so they must be of equal length and later changes
	 * to them show up in this map.
	 */
	public JMo_Map(final ArrayList<I_Object> keys, final ArrayList<I_Object> objects) {
		this.keys = keys;
		this.values = objects;
	}

	@Override
	public void init(final CallRuntime crInit) {}

	@Override
	protected ObjectCallResult call3(final CallRuntime cr, final String name) {
		// Several names are aliases (sub/remove, hasKey/knowsKey, hasValue/knowsValue); an
		// unmatched name yields null.
		switch(name) {
			case "add":        return stdResult(this.add(cr));
			case "addAll":     return stdResult(this.addAll(cr));
			case "sub":
			case "remove":     return stdResult(this.remove(cr));
			case "clear":      return stdResult(this.clear(cr));
			case "each":       return this.each(cr);
			case "getKeys":    return stdResult(this.getKeys(cr));
			case "getValues":  return stdResult(this.getValues(cr));
			case "hasKey":
			case "knowsKey":   return stdResult(this.knowsKey(cr));
			case "hasValue":
			case "knowsValue": return stdResult(this.knowsValue(cr));
			case "toTable":    return stdResult(this.toTable(cr));
			// show takes no arguments, prints the entries through describe and returns the map
			// itself.
			case "show":       {cr.args();this.describe(cr,0);return stdResult(this);}
		}
		return null;
	}

	@Override
	public I_Object autoBlockDo(final CallRuntime cr) {return this.each(cr).obj;}

	@Override
	public void describe(final CallRuntime cr, final int indent) {
		final String space = Lib_Parser.space(indent);

		// Width of the key column is the longest key text, e.g. keys "a" and "abc" give 3, and
		// every key is passed to FormString.length with that width so the arrows line up.
		int maxKeyLen = 0;
		for(final I_Object key : this.keys)
			maxKeyLen = Math.max(maxKeyLen, key.toStringExt(cr).length());

		for(int i = 0; i < this.keys.size(); i++) {
			final String key = this.keys.get(i).toStringExt(cr);
			final String value = this.values.get(i).toStringExt(cr);
			final String line = space + FormString.length(maxKeyLen, key, false) + " -> " + value;
			Lib_Output.out(cr.getApp(), line, true);
		}
	}

	public I_Table<I_Object> copyToTable() {
		final I_Table<I_Object> tab = new MTable<>(2);
		for(int i = 0; i < this.keys.size(); i++)
			tab.add(new I_Object[] { this.keys.get(i), this.values.get(i) });
		return tab;
	}

	/**
	 * Unlike iGetIndex, the HashMap uses the keys' own equals and hashCode, so keys that print
	 * alike may stay separate; for equal keys the later value wins.
	 */
	public HashMap<I_Object,I_Object> copyToHashMap() {
		final HashMap<I_Object,I_Object> result = new HashMap<>();
		for(int i = 0; i < this.keys.size(); i++)
			result.put(this.keys.get(i), this.values.get(i));
		return result;
	}

	/**
	 * Keys are turned into strings, so two keys with the same string value collapse into one entry
	 * holding the later value.
	 */
	public HashMap<String,I_Object> copyToStringMap(final CallRuntime cr) {
		final HashMap<String,I_Object> result = new HashMap<>();
		for(int i = 0; i < this.keys.size(); i++)
			result.put(Lib_Convert.getStringValue(cr, this.keys.get(i)), this.values.get(i));
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		// Comparison depends on order: maps holding the same entries in a different insertion
		// order are not equal, and elements are compared with equals rather than by text.
		if(obj instanceof JMo_Map) {
			{
				final ArrayList<I_Object> k2 = ((JMo_Map)obj).keys;
				if(this.keys.size() != k2.size()) return false;
				for(int i = 0; i < this.keys.size(); i++)
					if(!this.keys.get(i).equals(k2.get(i))) return false;
			}
			{
				final ArrayList<I_Object> o2 = ((JMo_Map)obj).values;
				if(this.values.size() != o2.size()) return false;
				for(int i = 0; i < this.values.size(); i++)
					if(!this.values.get(i).equals(o2.get(i))) return false;
			}
			return true;
		}
		else
			return false;
	}

	@Override
	public boolean equalsLazy(final Object obj) {return this.equals(obj);}

	/**
	 * Takes an optional VarLet argument that receives each entry, and needs a block, a stream or
	 * both.
	 */
	private ObjectCallResult each(final CallRuntime crOld) {
		final I_Object[] args = crOld.argsFlex(this, 0, 1);
		final boolean varlet = args.length == 1;
		if(varlet) crOld.argType(args[0], VarLet.class);
		final Call stream = crOld.getStream();
		final Block block = crOld.getCallBlock();
		if(stream == null && block == null) throw new CodeError(crOld, "No Stream or Block for 'each'", null);

		final LoopHandle handle = new LoopHandle(this);
		// The loop body runs in a copy of the runtime tied to handle, and startLap is called once
		// per entry.
		final CallRuntime crNew = crOld.copyLoop(handle);

		I_Object res = this;
		for(int pos = 0; pos < this.keys.size(); pos++) {

			handle.startLap();
			final JMo_KeyValue item = new JMo_KeyValue(this.keys.get(pos), this.values.get(pos));

			// The variable is assigned before the block runs, so the block can read the current
			// KeyValue through it.
			if(varlet) {
				final Var o = ((VarLet)args[0]).getVar();
				o.let(crNew, crNew, item);
			}

			if(block != null) try {
				res = block.exec(crNew, item);
			}
			catch(final ReturnException e) {
				final Return temp = e.get();
				switch(temp.getLevel()) {
					// NEXT skips the rest of this lap, including any stream call; any other level
					// ends the whole loop with the loop result.
					case NEXT: continue;
					default: return temp.getLoopResult();
				}
			}

			// A stream without a block runs once per entry, and res ends as the result for the
			// last entry.
			if(stream != null && block == null) res = crNew.execInit(stream, item);
		}
		// With both a block and a stream, the stream runs only once after the loop, on the last
		// entry: for a->1, b->2 it gets b->2.
		if(stream != null && block != null) {
			if(this.keys.size() == 0) Err.todo("Map is empty!");
			final int last = this.keys.size() - 1;
			final JMo_KeyValue item = new JMo_KeyValue(this.keys.get(last), this.values.get(last));
			res = crNew.execInit(stream, item);
		}
		return new ObjectCallResult(res, true);
	}

	@Override
	protected int sequenceSize() {return this.keys.size();}

	@Override
	protected boolean sequenceEmpty() {return this.keys.isEmpty();}

	@Override
	public String toStringExt(final CallRuntime cr) {return this.toString();}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("Map(");
		for(int i = 0; i < this.keys.size(); i++) {
			if(i > 0) sb.append(',');
			sb.append(this.keys.get(i).toString());
			sb.append("->");
			sb.append(this.values.get(i).toString());
		}
		sb.append(")");
		return sb.toString();
	}

	private JMo_Map add(final CallRuntime cr) {
		// Accepts either one KeyValue or a separate key and value; a key whose text is already
		// present raises "Duplicated Key".
		final I_Object[] args = cr.argsFlex(this, 1, 2);

		if(args.length == 1) { // KeyValue
			final JMo_KeyValue kv = cr.argType(args[0], JMo_KeyValue.class);
			this.iAdd(cr, kv.getKey(), kv.getValue());
		}
		else
			this.iAdd(cr, args[0], args[1]);
		return this;
	}

	private JMo_Map addAll(final CallRuntime cr) {
		// Each argument must be a KeyValue; entries go in one at a time, so a duplicate partway
		// through throws after the earlier ones were already added.
		final I_Object[] args = cr.argsVar(this, 0, 0);
		for(final I_Object arg : args) {
			final JMo_KeyValue kv = cr.argType(arg, JMo_KeyValue.class);
			this.iAdd(cr, kv.getKey(), kv.getValue());
		}
		return this;
	}

	@Override
	protected JMo_Map copy(final CallRuntime crNew) {
		// Shallow copy: new lists, but the same key and value objects.
		crNew.args(this);
		@SuppressWarnings("unchecked")
		final ArrayList<I_Object> clonek = (ArrayList<I_Object>)this.keys.clone();
		@SuppressWarnings("unchecked")
		final ArrayList<I_Object> cloneo = (ArrayList<I_Object>)this.values.clone();
		return new JMo_Map(clonek, cloneo);
	}

	@Override
	protected I_Object sequenceGetPull(final CallRuntime cr, final boolean lazy) {
		// One key reads a single entry; several keys walk nested sequences through sequenceDeepGet
		// starting at offset 0.
		final I_Object[] oa = cr.argsVar(this, 1, 0);
		if(oa.length == 1) {
			final I_Object key = oa[0];
			final int i = this.iGetIndex(cr, key, !lazy);
			// In strict mode iGetIndex has already thrown for a missing key, so get never sees -1.
			return lazy && i == -1 ? Nil.NIL : this.values.get(i);
		}
		else return this.sequenceDeepGet(cr, oa, 0, lazy);
	}

	private JMo_List getKeys(final CallRuntime cr) {
		cr.args(this);
		@SuppressWarnings("unchecked")
		final ArrayList<I_Object> clone = (ArrayList<I_Object>)this.keys.clone();
		return new JMo_List(clone);
	}

	private JMo_List getValues(final CallRuntime cr) {
		cr.args(this);
		@SuppressWarnings("unchecked")
		final ArrayList<I_Object> clone = (ArrayList<I_Object>)this.values.clone();
		return new JMo_List(clone);
	}

	private Bool knowsKey(final CallRuntime cr) {
		final I_Object search = cr.args(this, I_Object.class)[0];
		final int knows = this.iGetIndex(cr, search, false);
		return knows == -1 ? Bool.FALSE : Bool.TRUE;
	}

	private Bool knowsValue(final CallRuntime cr) {
		final I_Object search = cr.args(this, I_Object.class)[0];
		// Values are matched with equals, unlike keys, which are matched by their text.
		for(final I_Object o : this.values)
			if(o.equals(search)) return Bool.TRUE;
		return Bool.FALSE;
	}

	private JMo_Map remove(final CallRuntime cr) {
		final I_Object key = cr.args(this, I_Object.class)[0];
		// An unknown key raises ExecError; both lists drop the same index to keep the pairs
		// aligned.
		final int i = this.iGetIndex(cr, key, true);
		this.keys.remove(i);
		this.values.remove(i);
		return this;
	}

	private JMo_Map clear(final CallRuntime cr) {
		cr.args(this);
		this.keys.clear();
		this.values.clear();
		return this;
	}

	@Override
	protected void sequenceSetPut(final CallRuntime cr, final boolean lazy) {
		// oa[0] is the value and the rest are keys: (v, k) sets one entry, while (v, k1, k2) walks
		// from offset 1.
		final I_Object[] oa = cr.argsVar(this, 2, 1);
		if(oa.length > 2)
			this.sequenceDeepSet(cr, oa, 1, oa[0], lazy);
		else this.sequenceSet(cr, oa[1], oa[0], lazy);
	}

	@Override
	protected void sequenceSet(final CallRuntime cr, final I_Object key, final I_Object value, final boolean lazy) {
		// A lazy set on a missing key appends a new entry; a strict set on a missing key throws
		// inside iGetIndex.
		final int pos = this.iGetIndex(cr, key, !lazy);
		if(lazy && pos < 0)
			this.iAdd(cr, key, value);
		else this.values.set(pos, value);
	}


	/**
	 * Skips the duplicate check, so if a key with the same text already exists, lookups only ever
	 * find the earlier one.
	 */
	public void internalAdd(final I_Object key, final I_Object value) {
		this.keys.add(key);
		this.values.add(value);
	}

	private void iAdd(final CallRuntime cr, final I_Object key, final I_Object value) {
		final int i = this.iGetIndex(cr, key, false);
		if(i != -1) throw new ExecError(cr, "Duplicated Key", "Got: " + key);
		this.keys.add(key);
		this.values.add(value);
	}

	/**
	 * Linear scan comparing toString texts; the first match wins, and -1 is returned for a missing
	 * key only when error is false.
	 */
	private int iGetIndex(final CallRuntime cr, final I_Object key, final boolean error) {
		for(int i = 0; i < this.keys.size(); i++) {
			final boolean equal = this.keys.get(i).toString().equals(key.toString());
			if(equal) return i;
		}
		if(error) throw new ExecError(cr, "Unknown key", "Got: " + key);
		return -1;
	}

	private I_Object toTable(final CallRuntime cr) {
		// Builds the same two-column rows as copyToTable, wrapped in a script-level Table object.
		final I_Table<I_Object> tab = new MTable<>(2);
		final int len = this.keys.size();
		for(int i = 0; i < len; i++)
			tab.add(new I_Object[] { this.keys.get(i), this.values.get(i) });
		return new JMo_Table(tab);
	}

	@Override
	protected JMo_KeyValue first(final CallRuntime cr) {
		cr.args();
		// On an empty map, ArrayList.get throws IndexOutOfBoundsException here and in last.
		return new JMo_KeyValue(this.keys.get(0), this.values.get(0));
	}

	@Override
	protected JMo_KeyValue last(final CallRuntime cr) {
		cr.args();
		final int idx = this.keys.size() - 1;
		return new JMo_KeyValue(this.keys.get(idx), this.values.get(idx));
	}

	@Override
	public I_Object sequenceDeepGet(final CallRuntime cr, final I_Object[] keys, final int offset, final boolean lazy) {
		final I_Object key = cr.argType(keys[offset], I_Object.class);
		// Presence is checked first so that lazy mode can return Nil instead of throwing.
		if(this.iGetIndex(cr, key, false) == -1) {
			if(lazy) return Nil.NIL;
			else
				throw new ExecError(cr, "Unknown key for Map.", "Key is missing! Got: " + key);
		}

		// At the last key the value is returned; otherwise the value must itself support deep
		// access, e.g. keys [a, b] on a->Map(b->5) yield 5.
		if(offset == keys.length - 1) {
			final int pos = this.iGetIndex(cr, key, true);
			return this.values.get(pos);
		}
		else {
			final int pos = this.iGetIndex(cr, key, true);
			final I_Object deeper = this.values.get(pos);
			if(!(deeper instanceof I_DeepGetSet))
				throw new ExecError(cr, "Invalid type of value.", "Value to key " + key.toStringExt(cr) + " isn't a sequence, so I can't go into it!");
			final I_DeepGetSet deeperSeq = (I_DeepGetSet)deeper;
			return deeperSeq.sequenceDeepGet(cr, keys, offset + 1, lazy);
		}
	}

	@Override
	public void sequenceDeepSet(final CallRuntime cr, final I_Object[] keys, final int offset, final I_Object value, final boolean lazy) {
		final I_Object key = cr.argType(keys[offset], I_Object.class);
		// Lazy mode creates missing middle levels as empty maps, so setting [a, b] to 5 on an
		// empty map gives a->Map(b->5).
		int idx = this.iGetIndex(cr, key, !lazy);

		if(offset == keys.length - 1) {
			if(idx == -1) {
				if(lazy) {
					// Direct append is allowed here because idx is -1, so the key's text is not
					// yet present.
					this.keys.add(key);
					this.values.add(value);
					return;
				}
				else
					throw new ExecError(cr, "Unknown key for Map.", "Key is missing! Got: " + key);
			}
			this.values.set(idx, value);
		}
		else {
			if(idx == -1) {
				if(!lazy) throw new ExecError(cr, "Unknown key for Map.", "Key is missing! Got: " + key);
				this.keys.add(key);
				this.values.add(new JMo_Map());
				idx = this.values.size() - 1;
			}

			final I_Object deeper = this.values.get(idx);
			if(!(deeper instanceof I_DeepGetSet))
				throw new ExecError(cr, "Invalid type of value.", "Value to key " + key.toStringExt(cr) + " isn't a sequence, so I can't go into it!");
			final I_DeepGetSet deeperSeq = (I_DeepGetSet)deeper;
			deeperSeq.sequenceDeepSet(cr, keys, offset + 1, value, lazy);
		}
	}

	@Override
	protected I_Object sequenceSelectGet(final CallRuntime cr, final I_Object key, final boolean lazy) {
		// Same lookup rule as a single-key pull: Nil for a missing key when lazy, otherwise an
		// ExecError.
		final int i = this.iGetIndex(cr, key, !lazy);
		return lazy && i == -1 ? Nil.NIL : this.values.get(i);
	}

	@Override
	protected Collection<? extends I_Object> getInternalCollection() {throw Err.impossible();}

}
