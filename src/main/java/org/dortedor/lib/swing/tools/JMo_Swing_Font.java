/*
 * Script-side font description that holds a family name, point size and bold/italic flags, and
 * builds an AWT Font from them on demand. The two-argument constructor buffers calls that init
 * resolves into name and size. Without it, the defaults SansSerif 16 stay. The style methods chain
 * by returning this.
 */
package org.dortedor.lib.swing.tools;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

import org.dortedor.core.ArgCallBuffer;
import org.dortedor.core.Call;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.A_ObjectSimple;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.A_IntNumber;
import org.dortedor.object.atom.Str;
import org.dortedor.object.struct.JMo_List;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Java;
import org.dortedor.tools.Lib_Type;

public class JMo_Swing_Font extends A_ObjectSimple {
	private final ArgCallBuffer par_name;	
	private final ArgCallBuffer par_size;
	
	/**
	 * Defaults that remain when the no-argument constructor is used, or until init overwrites
	 * them.
	 */
	private String name="SansSerif";
	private int size=16;

	private boolean bold=false;
	private boolean italic=false;
	
	public JMo_Swing_Font() {		
		par_name=null;
		par_size=null;
	}	
	
	public JMo_Swing_Font(Call fontname,Call size) {
		par_name=new ArgCallBuffer(1,fontname);
		par_size=new ArgCallBuffer(2,size);
	}
	
		
	@Override
	public void init(CallRuntime cr) {
		// Each value is evaluated and type-checked only when its buffer exists.
		if(par_name!=null)name=Lib_Convert.getStringValue(cr, par_name.init(cr, this, Str.class));
		if(par_size!=null)size=Lib_Convert.getIntValue(cr, par_size.init(cr, this, A_IntNumber.class));
	}

	
	@Override
	protected I_Object call3(CallRuntime cr, String method) {
		switch(method) {
		// Bold and italic accumulate, so calling both yields a bold italic font. Only plain clears
		// them.
		case "bold": bold=true; return this;
		case "italic": italic=true; return this;
		case "plain": bold=false;italic=false; return this;		
		case "allFonts": return getAll();
		}
		// Unrecognized method names return null.
		return null;
	}
	
	public Font getFont(){
		int style=Font.PLAIN;
		// Style flags are OR-ed onto PLAIN (0), so bold plus italic gives BOLD|ITALIC.
		if(bold)    {style|=Font.BOLD;}
		if(italic)  {style|=Font.ITALIC;}
		return new Font(name,style,size);
	}

	@Override
	public String toStringExt(CallRuntime cr) {	return toString();}

	@Override
	public String toString() { return Lib_Type.getName(this.getClass(), this); }
	
	private JMo_List getAll(){
		// Lists the font family names installed in the local graphics environment, converted to a
		// script list.
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] fontList = ge.getAvailableFontFamilyNames();
		return (JMo_List) Lib_Java.javaToJmo(fontList);
	}
}
