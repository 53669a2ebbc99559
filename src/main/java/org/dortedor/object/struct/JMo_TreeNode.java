/*
 * Implements a named tree for the scripting runtime, in which each node holds an optional atomic
 * name, an optional value and an ordered list of child nodes. Script calls arrive through call3
 * and are routed to private helpers that add, rename, revalue or remove children. Path access goes
 * through sequenceGetPull and sequenceSetPut, which hand multi-key paths to the recursive
 * sequenceDeepGet and sequenceDeepSet, optionally creating missing nodes when lazy. A node with a
 * null name acts as the root: it prints as "Tree" and refuses setName and setValue.
 */
package org.dortedor.object.struct;

import de.mn77.base.data.group.Group2;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.list.MList;
import de.mn77.base.error.Err;

import java.util.ArrayList;
import java.util.List;

import org.dortedor.error.ExecError;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.A_Atomic;
import org.dortedor.object.atom.I_Atomic;
import org.dortedor.object.atom.Nil;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.tools.Lib_Output;
import org.dortedor.tools.Lib_Parser;

public class JMo_TreeNode extends A_Sequence {

	/**
	 * Children are kept in insertion order; lookups by name scan from the front, so the earliest
	 * child with a given name wins.
	 */
	protected final ArrayList<JMo_TreeNode> nodes = new ArrayList<>();
	/**
	 * Null only for the root; the setName and setValue checks and toString rely on this.
	 */
	private I_Atomic                        name  = null; // meist String, kann aber alles sein!
	private I_Object                        value = null;


	/**
	 * Accepts a null name, which is how a root node is made; lazy and add paths always pass a
	 * converted atomic name.
	 */
	public JMo_TreeNode(final I_Atomic name) {
		this.name = name;
	}


	/**
	 * Unlike the one-argument constructor, this one rejects a null name, so a node with a value
	 * always has a name.
	 */
	public JMo_TreeNode(final I_Atomic name, final I_Object value) {
		Err.ifNull(name);
		this.name = name;
		this.value = value;
	}


	@Override
	public void init(final CallRuntime cr) {}


	@Override
	public String toStringExt(final CallRuntime cr) {
		return this.toString();
	}


	@Override
	public void describe(final CallRuntime cr, final int left) {
		// Lines are collected first and printed afterwards; the node itself is not printed, only
		// its children, starting at indent level left.
		final I_List<String> target = new MList<>();
		for(final JMo_TreeNode node : this.nodes)
			node.describe(cr, target, left);

		for(final String s : target)
			Lib_Output.out(cr.getApp(), s, true);
	}


	public void describe(final CallRuntime cr, final I_List<String> target, final int left) {
		// Each level adds one to left, so the children of a top-level child at 0 are printed at
		// Lib_Parser.space(1).
		target.add(Lib_Parser.space(left) + this.toString());

		for(final JMo_TreeNode node : this.nodes)
			node.describe(cr, target, left + 1);
	}


	@Override
	public String toString() {
		return (this.name == null ? "Tree" : this.name.toString()) + (this.value == null ? "" : ": " + this.value.toString());
	}


	/**
	 * Exposes the raw fields, so the root yields a null name and an unset value stays null here
	 * instead of becoming Nil.
	 */
	public Group2<I_Atomic, I_Object> internalNameValue() {
		return new Group2<>(this.name, this.value);
	}


	/**
	 * Returns the live child list, so changes made by the caller change this tree directly.
	 */
	public List<JMo_TreeNode> internalNodes() {
		return this.nodes;
	}


	@Override
	protected ObjectCallResult call3(final CallRuntime cr, final String method) {
		switch(method) {
			case "setName":
				return A_Object.stdResult(this.setName(cr));
			case "getName":
				return A_Object.stdResult(this.getName(cr));
			case "setValue":
				return A_Object.stdResult(this.setValue(cr));
			case "getValue":
				return A_Object.stdResult(this.getValue(cr));
			case "add":
			case "addNode":
			case "+":
				return A_Object.stdResult(this.add(cr));
			case "addNodes":
				return A_Object.stdResult(this.addNodes(cr));
			case "delete":
				return A_Object.stdResult(this.removeNodes(cr));
			case "remove":
			case "removeNames":
			case "--":
				return A_Object.stdResult(this.removeNames(cr));
			case "removeValues":
				return A_Object.stdResult(this.removeValues(cr));
			case "show":
				// Called without types so that a show call with arguments is handled by the
				// runtime's argument check before printing.
				cr.args();
				this.describe(cr, 0);
				return A_Object.stdResult(this);
		}
		// Unmatched method names fall through with null.
		return null;
	}


	@Override
	protected I_Object first(final CallRuntime cr) {
		// An empty node yields Nil.NIL rather than throwing.
		return this.nodes.size() == 0 ? Nil.NIL : this.nodes.get(0);
	}


	@Override
	protected I_Object last(final CallRuntime cr) {
		return this.nodes.size() == 0 ? Nil.NIL : this.nodes.get(this.nodes.size() - 1);
	}


	@Override
	protected int sequenceSize() {
		return this.nodes.size();
	}


	@Override
	protected boolean sequenceEmpty() {
		if(this.nodes.size() == 0) return true;
		return false;
	}


	@Override
	protected I_Object sequenceGetPull(final CallRuntime cr, final boolean lazy) {
		final I_Object[] pars = cr.argsVar(this, 1, 1);

		// Several keys mean a path, e.g. get("a","b") walks from this node to child a and then to
		// a's child b.
		if(pars.length > 1) return this.sequenceDeepGet(cr, pars, 0, lazy);

		for(final JMo_TreeNode node : this.nodes)
			if(node.name.equals(pars[0])) return node;
		// With lazy, a missing name creates and appends an empty child, so the call never fails on
		// a missing name.
		if(lazy) {
			final A_Atomic apar = cr.argType(pars[0], A_Atomic.class);
			final JMo_TreeNode node = new JMo_TreeNode(apar);
			this.nodes.add(node);
			return node;
		}
		throw new ExecError(cr, "Node not found", "Can't find node with name: " + pars[0].toString());
	}


	@Override
	protected void sequenceSetPut(final CallRuntime cr, final boolean lazy) {
		// pars[0] is the new value and the remaining entries are the key path.
		final I_Object[] pars = cr.argsVar(this, 2, 1);
		final I_Object newValue = pars[0];

		if(pars.length > 2) {
			// Offset 1 skips the value, e.g. put(v,"a","b") finds a at offset 1 and b at offset 2,
			// then hits the end at offset 3 and stores v in b.
			this.sequenceDeepSet(cr, pars, 1, newValue, lazy);
			return;
		}

		JMo_TreeNode found = null;
		// If several children share the name, the first one gets the value, as the getters take
		// the first.
		for(final JMo_TreeNode node : this.nodes)
			if(found == null && node.name.equals(pars[1])) found = node;

		if(lazy && found == null) {
			final A_Atomic apar = cr.argType(pars[1], A_Atomic.class);
			final JMo_TreeNode node = new JMo_TreeNode(apar);
			this.nodes.add(node);
			found = node;
		}
		if(found == null) throw new ExecError(cr, "Node not found", "Can't find node with name: " + pars[1].toString());
		// Only the value is replaced; the child's name and children stay as they were.
		found.value = newValue;
	}


	@Override
	protected A_Sequence copy(final CallRuntime cr) {
		Err.todo(cr);
		return null;
	}


	@Override
	protected JMo_List sequenceSelect(final CallRuntime cr, final boolean lazy) {
		Err.todo(cr);
		return null;
	}


	/*
	 * Wenn da noch keine Subobjekte sind -> throw exception!
	 * oder mit lazy erzeugen!
	 */

	@Override
	public I_Object sequenceDeepGet(final CallRuntime cr, final I_Object[] keys, final int offset, final boolean lazy) {
		// Only the first match is taken because of the break, matching the first-match rule of the
		// setters.
		JMo_TreeNode result = null;
		for(final JMo_TreeNode node : this.nodes)
			if(node.name.equals(keys[offset])) {
				result = node;
				break;
			}

		if(lazy && result == null) {
			final A_Atomic apar = cr.argType(keys[offset], A_Atomic.class);
			final JMo_TreeNode node = new JMo_TreeNode(apar);
			this.nodes.add(node);
			result = node;
		}

		if(result == null) throw new ExecError(cr, "Node not found", "Can't find node with name: " + keys[offset].toString());

		// Ende erreicht
		if(keys.length - offset == 1)
			return result;
		return result.sequenceDeepGet(cr, keys, offset + 1, lazy);
	}


	@Override
	public void sequenceDeepSet(final CallRuntime cr, final I_Object[] keys, final int offset, final I_Object value, final boolean lazy) {
		// Offset past the last key means this node is the one addressed, so the value lands here.
		if(keys.length - offset == 0) { // Ende erreicht
			this.value = value;
			return;
		}

		JMo_TreeNode found = null;
		for(final JMo_TreeNode node : this.nodes)
			if(found == null && node.name.equals(keys[offset])) found = node;

		if(lazy && found == null) {
			final A_Atomic apar = cr.argType(keys[offset], A_Atomic.class);
			final JMo_TreeNode node = new JMo_TreeNode(apar);
			this.nodes.add(node);
			found = node;
		}
		if(found == null) throw new ExecError(cr, "Node not found", "Can't find node with name: " + keys[offset].toString());
		found.sequenceDeepSet(cr, keys, offset + 1, value, lazy);
	}


	// ------------------------------------------------------------


	private JMo_TreeNode setName(final CallRuntime cr) {
		// The root has no name to replace; its null name is kept so it stays recognisable as the
		// root.
		if(this.name == null) throw new ExecError(cr, "Invalid name for root element", "Can't set value for root of the tree");
		this.name = (A_Atomic)cr.args(this, A_Atomic.class)[0];
		return this;
	}


	private I_Object getName(final CallRuntime cr) {
		cr.args(); // no parameters
		return this.name == null ? Nil.NIL : this.name;
	}


	private JMo_TreeNode setValue(final CallRuntime cr) {
		if(this.name == null) throw new ExecError(cr, "Invalid value for root element", "Can't set value for root of the tree");
		this.value = cr.args(this, I_Object.class)[0];
		return this;
	}


	private I_Object getValue(final CallRuntime cr) {
		cr.args(); // no parameters
		return this.value == null ? Nil.NIL : this.value;
	}


	/**
	 * add( name )
	 * add( name, value )
	 * add( node )
	 */
	private JMo_TreeNode add(final CallRuntime cr) {
		final I_Object[] pars = cr.argsFlex(this, 1, 2);
		final I_Object keyOrNode = pars[0];
		final int len = pars.length;

		// A single node argument is attached as the same object, with its own subtree, instead of
		// a new named node.
		if(len == 1 && keyOrNode instanceof JMo_TreeNode) {
			this.nodes.add((JMo_TreeNode)keyOrNode);
			return (JMo_TreeNode)keyOrNode;
		}

		final A_Atomic aPar = cr.argType(keyOrNode, A_Atomic.class);
		// Returns the new child rather than this, so a script can chain further calls on the
		// child.
		final JMo_TreeNode result = len == 1 ? new JMo_TreeNode(aPar) : new JMo_TreeNode(aPar, pars[1]);
		this.nodes.add(result);
		return result;
	}


	/**
	 * Node arguments are attached as they are, and any other argument becomes an empty child named
	 * by it.
	 */
	private JMo_TreeNode addNodes(final CallRuntime cr) {
		final I_Object[] pars = cr.argsVar(this, 0, 0);
		for(final I_Object par : pars)
			if(par instanceof JMo_TreeNode) this.nodes.add((JMo_TreeNode)par);
			else {
				final A_Atomic aPar = cr.argType(par, A_Atomic.class);
				this.nodes.add(new JMo_TreeNode(aPar));
			}
		// Returns this, unlike add, so calls chain on the parent.
		return this;
	}


	/**
	 * Removes only the first direct child per name and does not search deeper; if a name is
	 * missing, the names before it have already been removed when the error is thrown.
	 */
	private I_Object removeNodes(final CallRuntime cr) {
		final I_Object[] pars = cr.argsVar(this, 1, 0);
		for(final I_Object par : pars) {
			boolean removed = false;

			for(int j = 0; j < this.nodes.size(); j++) {
				final JMo_TreeNode node = this.nodes.get(j);
				if(node.name.equals(par)) {
					this.nodes.remove(j);
					removed = true;
					break;
				}
			}
			if(!removed) throw new ExecError(cr, "Node not found", "Can't find node with name: " + par.toString());
		}
		return this;
	}


	private JMo_TreeNode removeNames(final CallRuntime cr) {
		final I_Object[] pars = cr.argsVar(this, 1, 0);
		for(final I_Object par : pars) {
			for(int j = 0; j < this.nodes.size(); j++) {
				final JMo_TreeNode node = this.nodes.get(j);
				// A matching child is removed together with its whole subtree, while a
				// non-matching child is searched recursively.
				if(node.name.equals(par)) {
					this.nodes.remove(j);
					// Stepping back re-checks the slot that the removal shifted down, e.g.
					// children [x, x, y] lose both x nodes.
					j--;
				}
				else node.deepNameRemove(par);
			}
		}
		return this;
	}


	private void deepNameRemove(final I_Object toRemove) {
		for(int i = 0; i < this.nodes.size(); i++) {
			final JMo_TreeNode node = this.nodes.get(i);
			if(node.name.equals(toRemove)) {
				this.nodes.remove(i);
				i--;
			}
			else node.deepNameRemove(toRemove);
		}
	}


	private JMo_TreeNode removeValues(final CallRuntime cr) {
		final I_Object[] pars = cr.argsVar(this, 1, 0);
		for(final I_Object par : pars) {
			for(int j = 0; j < this.nodes.size(); j++) {
				final JMo_TreeNode node = this.nodes.get(j);
				// Children without a value are skipped by the null check and are still searched
				// for deeper matches.
				if(node.value != null && node.value.equals(par)) {
					this.nodes.remove(j);
					j--;
				}
				else node.deepValueRemove(par);
			}
		}
		return this;
	}


	private void deepValueRemove(final I_Object toRemove) {
		for(int i = 0; i < this.nodes.size(); i++) {
			final JMo_TreeNode node = this.nodes.get(i);
			if(node.value != null && node.value.equals(toRemove)) {
				this.nodes.remove(i);
				i--;
			}
			else node.deepValueRemove(toRemove);
		}
	}
}
