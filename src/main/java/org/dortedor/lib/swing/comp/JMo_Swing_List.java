/*
 * Wraps a JList inside a JScrollPane and converts between script lists and Java values. init
 * builds both, optionally fills the list from a JMo_List argument, and runs @select on each
 * selection change. getSwing returns the scroll pane, not the list, so the inherited JComponent
 * setters such as font and tooltip act on the pane.
 */
package org.dortedor.lib.swing.comp;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;

import org.dortedor.core.ArgCallBuffer;
import org.dortedor.core.Call;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.I_Object;
import org.dortedor.object.struct.JMo_List;
import org.dortedor.tools.Lib_Java;

public class JMo_Swing_List extends A_Swing_JComponent {

	private JList<Object>   list;
	private JScrollPane     pane;
	/**
	 * Optional initial data. It stays null for the no-argument constructor.
	 */
	private ArgCallBuffer initList = null;


	public JMo_Swing_List() {}

	public JMo_Swing_List(final Call list) {
		this.initList = new ArgCallBuffer(1, list);
	}


	@Override
	public void init(final CallRuntime cr) {
		this.list = new JList<>();
		this.pane = new JScrollPane(this.list);
		if(this.initList != null) {
			final JMo_List o = this.initList.init(cr, this, JMo_List.class);
			this.iSetData(cr, o);
		}
		this.list.addListSelectionListener(e -> this.eventRun(cr, "@select", this));
	}


	@Override
	public I_Object callMethod4(final CallRuntime cr, final String method) {
		switch(method) {

		case "getSelection": return this.getSelection(cr);

		case "set":
		case "setData":
			final JMo_List list = (JMo_List)cr.args(this, JMo_List.class)[0];
			this.iSetData(cr, list);
			return this;
		}
		return null;
	}


	/**
	 * Each selected Java value is converted back with Lib_Java.javaToJmo, in ascending index
	 * order. No selection gives an empty JMo_List.
	 */
	private JMo_List getSelection(final CallRuntime cr) {
		final List<Object> selected = this.list.getSelectedValuesList();
		final ArrayList<I_Object> al = new ArrayList<>();
		selected.forEach(e -> {
			final I_Object e2 = Lib_Java.javaToJmo(e);
			al.add(e2);
		});
		return new JMo_List(al);
	}


	/**
	 * Converts each element with Lib_Java.jmoToJava into a new array and replaces the whole list
	 * content, so an empty JMo_List empties the JList.
	 */
	private void iSetData(final CallRuntime cr, final JMo_List list) {
		final ArrayList<I_Object> al = list.getInternalCollection();
		final int size = al.size();
		final Object[] listData = new Object[size];
		for(int i = 0; i < size; i++)
			listData[i] = Lib_Java.jmoToJava(al.get(i));
		this.list.setListData(listData);
	}


	@Override
	protected boolean validateEvent(final CallRuntime cr, final String event) {
		switch(event) {
		case "@select": return true;
		}
		return false;
	}


	@Override
	public Component getSwing() {
		return this.pane;
	}
}
