package org.dortedor.object.struct;

import de.mn77.base.data.struct.table.I_Table;
import de.mn77.base.error.Err;

import java.util.ArrayList;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.ExecError;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.A_IntNumber;
import org.dortedor.object.atom.Int;
import org.dortedor.object.atom.Nil;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Output;
import org.dortedor.tools.Lib_Parser;
import org.dortedor.tools.Lib_Sequence;

/**
 * Table of rows with a fixed number of columns. The items of the sequence are the rows, each given as a new List.
 * table[row] is a row, table[row, col] a cell; both are 1-based, negative ones count from the end.
 */
public class JMo_Table extends A_Sequence {

	private final I_Table<I_Object> table;


	/**
	 * The given table is used as it is, not copied.
	 */
	public JMo_Table(final I_Table<I_Object> table) {
		Err.ifNull(table);
		this.table = table;
	}

	@Override
	public void init(final CallRuntime cr) {}

	@Override
	protected ObjectCallResult call3(final CallRuntime cr, final String method) {
		switch(method) {
			case "width":
				cr.args();
				return stdResult(new Int(this.table.getWidth()));
			case "each":
				return this.sequenceEach(cr);
			case "show":
				cr.args();
				this.describe(cr, 0);
				return stdResult(this);
		}
		return null;
	}

	/**
	 * The rows, each as a new List.
	 */
	@Override
	protected ArrayList<I_Object> getInternalCollection() {
		final ArrayList<I_Object> rows = new ArrayList<>(this.table.size());
		for(int r = 1; r <= this.table.size(); r++)
			rows.add(this.iRow(r));
		return rows;
	}

	/**
	 * One line per row, the columns padded to the same width.
	 */
	@Override
	public void describe(final CallRuntime cr, final int indent) {
		final String space = Lib_Parser.space(indent);
		final int width = this.table.getWidth();
		final int[] max = new int[width];
		for(int r = 1; r <= this.table.size(); r++)
			for(int c = 1; c <= width; c++)
				max[c - 1] = Math.max(max[c - 1], this.table.get(c, r).toStringExt(cr).length());

		for(int r = 1; r <= this.table.size(); r++) {
			final StringBuilder sb = new StringBuilder(space);
			sb.append('|');
			for(int c = 1; c <= width; c++) {
				final String cell = this.table.get(c, r).toStringExt(cr);
				sb.append(' ');
				sb.append(cell);
				for(int i = cell.length(); i < max[c - 1]; i++)
					sb.append(' ');
				sb.append(" |");
			}
			Lib_Output.out(cr.getApp(), sb.toString(), true);
		}
	}

	@Override
	public boolean equals(final Object obj) {
		if(!(obj instanceof JMo_Table)) return false;
		final I_Table<I_Object> other = ((JMo_Table)obj).table;
		if(other.getWidth() != this.table.getWidth() || other.size() != this.table.size()) return false;
		for(int r = 1; r <= this.table.size(); r++)
			for(int c = 1; c <= this.table.getWidth(); c++)
				if(!this.table.get(c, r).equals(other.get(c, r))) return false;
		return true;
	}

	@Override
	public int hashCode() {
		return this.table.size() * 31 + this.table.getWidth();
	}

	/**
	 * The cells of a row are separated by ',', the rows by a line break.
	 */
	@Override
	public String toString() {
		return this.table.toString();
	}

	@Override
	public String toStringExt(final CallRuntime cr) {
		return this.toString();
	}

	/**
	 * The rows are new, the cells are shared with this table.
	 */
	@Override
	protected JMo_Table copy(final CallRuntime cr) {
		cr.args();
		return new JMo_Table(this.table.copy());
	}

	@Override
	protected I_Object first(final CallRuntime cr) {
		cr.args();
		if(this.table.isEmpty()) throw new ExecError(cr, "Empty table", "Can't get first or last row.");
		return this.iRow(1);
	}

	@Override
	protected I_Object last(final CallRuntime cr) {
		cr.args();
		if(this.table.isEmpty()) throw new ExecError(cr, "Empty table", "Can't get first or last row.");
		return this.iRow(this.table.size());
	}

	@Override
	protected int sequenceSize() {
		return this.table.size();
	}

	@Override
	protected boolean sequenceEmpty() {
		return this.table.isEmpty();
	}

	/**
	 * One key gives the row, two keys the cell, further keys go into the cell.
	 */
	@Override
	public I_Object sequenceDeepGet(final CallRuntime cr, final I_Object[] keys, final int offset, final boolean lazy) {
		final int row = this.iRealPos(cr, keys[offset], this.table.size(), lazy);
		if(row == -1) return Nil.NIL;
		if(offset == keys.length - 1) return this.iRow(row);

		final int col = this.iRealPos(cr, keys[offset + 1], this.table.getWidth(), lazy);
		if(col == -1) return Nil.NIL;
		final I_Object cell = this.table.get(col, row);
		if(offset + 1 == keys.length - 1) return cell;

		if(!(cell instanceof I_DeepGetSet))
			throw new ExecError(cr, "Invalid type of item.", "Cell at " + keys[offset] + "," + keys[offset + 1] + " isn't a sequence, so I can't go into it!");
		return ((I_DeepGetSet)cell).sequenceDeepGet(cr, keys, offset + 2, lazy);
	}

	/**
	 * One key replaces the row by the items of a List, two keys set the cell, further keys go into the cell. With
	 * lazy, a row past the end adds rows filled with Nil up to it.
	 */
	@Override
	public void sequenceDeepSet(final CallRuntime cr, final I_Object[] keys, final int offset, final I_Object value, final boolean lazy) {
		final int width = this.table.getWidth();
		int row = this.iRealPos(cr, keys[offset], this.table.size(), lazy);
		if(row == -1) {
			row = Lib_Convert.getIntValue(cr, keys[offset]);
			if(row < 0) throw new ExecError(cr, "Index out of bounds", "Size = " + this.table.size() + ", can't get position: " + row);
			while(this.table.size() < row) {
				final I_Object[] empty = new I_Object[width];
				for(int c = 0; c < width; c++)
					empty[c] = Nil.NIL;
				this.table.add(empty);
			}
		}

		if(offset == keys.length - 1) {
			final JMo_List list = cr.argType(value, JMo_List.class);
			final ArrayList<I_Object> items = list.getInternalCollection();
			if(items.size() != width)
				throw new ExecError(cr, "Invalid row", "The table has " + width + " columns, but got " + items.size() + " items.");
			for(int c = 1; c <= width; c++)
				this.table.set(c, row, items.get(c - 1));
			return;
		}

		final int col = this.iRealPos(cr, keys[offset + 1], width, false);
		if(offset + 1 == keys.length - 1) {
			this.table.set(col, row, value);
			return;
		}

		final I_Object cell = this.table.get(col, row);
		if(!(cell instanceof I_DeepGetSet))
			throw new ExecError(cr, "Invalid type of item.", "Cell at " + keys[offset] + "," + keys[offset + 1] + " isn't a sequence, so I can't go into it!");
		((I_DeepGetSet)cell).sequenceDeepSet(cr, keys, offset + 2, value, lazy);
	}

	private JMo_List iRow(final int row) {
		final ArrayList<I_Object> items = new ArrayList<>(this.table.getWidth());
		for(int c = 1; c <= this.table.getWidth(); c++)
			items.add(this.table.get(c, row));
		return new JMo_List(items);
	}

	/**
	 * The 1-based position of the key; -1 only with lazy, when it lies outside.
	 */
	private int iRealPos(final CallRuntime cr, final I_Object key, final int size, final boolean lazy) {
		final int pos = Lib_Convert.getIntValue(cr, cr.argType(key, A_IntNumber.class));
		return Lib_Sequence.realPos(cr, pos, size, lazy);
	}

}
