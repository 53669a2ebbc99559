/*
 * Wraps one child component of a SpringLayout container so script calls can attach its edges and
 * set its preferred size. Each setter returns this, so calls chain. The anchor methods and pos
 * both funnel into iAnchorSet, which picks the target edge, adds container borders and writes the
 * constraint into the shared layout.
 */
package org.dortedor.lib.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.SpringLayout;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.lib.swing.A_Swing_Object;
import org.dortedor.lib.swing.I_SwingObj;
import org.dortedor.object.I_Object;
import org.dortedor.object.atom.A_IntNumber;
import org.dortedor.object.atom.Int;
import org.dortedor.object.atom.Nil;
import org.dortedor.tools.Lib_Convert;

public class Swing_FlexItem extends A_Swing_Object {
	private final Container container;
	private final SpringLayout layout;
	private final Component component;
	/**
	 * Indexed top, right, bottom, left, in the order Lib_Layout.border returns. It may be null,
	 * and then no border is added.
	 */
	private final int[] borders_trbl;
	

	public Swing_FlexItem(Container container,SpringLayout layout,Component component,int[] borders_trbl) {
		this.container=container;
		this.layout=layout;
		this.component=component;
		this.borders_trbl=borders_trbl;
	}


	@Override
	public void init(CallRuntime cr) {}

	@Override
	public I_Object callMethod2(CallRuntime cr, String method) {
		// Unknown method names fall through to null.
		switch(method) {
		case "left":return anchor(cr, ANCHOR.L);
		case "right":return anchor(cr, ANCHOR.R);
		case "top":return anchor(cr, ANCHOR.T);
		case "bottom":return anchor(cr, ANCHOR.B);
		case "pos":return pos(cr);
		
		case "size": return size(cr);
		case "width":return width(cr);
		case "height":return height(cr);
		}
		
		return null;
	}
	
	
	private enum ANCHOR {L,R,T,B}
	private Swing_FlexItem anchor(CallRuntime cr,ANCHOR a) {
		// Accepts zero to two arguments. With none, the edge is pinned to the same container edge
		// with no gap.
		I_Object in0[]=cr.argsFlex(this, 0, 2);
		int parlen=in0.length;
		
		Component target=container;
		int pad=0;
		
		if(parlen==2){
			I_SwingObj swo=cr.argType(in0[0], I_SwingObj.class);
			target=swo.getSwing();
			pad=Lib_Convert.getIntValue(cr, cr.argType(in0[1], A_IntNumber.class));
		}
		if(parlen==1){
			// A single argument is either a Swing object to anchor to or an integer gap from the
			// container, chosen by its runtime type.
			I_Object o=cr.argTypeExt(in0[0], I_SwingObj.class,A_IntNumber.class);
			if(o instanceof I_SwingObj){
				target=((I_SwingObj)o).getSwing();
			}else{
				pad=Lib_Convert.getIntValue(cr, o);
			}	
		}
		iAnchorSet(a, target, pad);
		
		return this;
	}

	/**
	 * Against the container, an edge attaches to the same-named container edge, so it sits inside
	 * it. Against a sibling, it attaches to the opposite edge, so left(sib, 4) puts this West 4
	 * pixels past the sibling's East.
	 */
	private void iAnchorSet(ANCHOR a,Component target,int pad){
		String targetside=null;
		switch(a){
		case L:targetside=target==container?"West":"East";break;
		case R:targetside=target==container?"East":"West";break;
		case T:targetside=target==container?"North":"South";break;
		case B:targetside=target==container?"South":"North";break;
		}
		
		// Borders add only when anchoring to the container. With borders {5,10,5,10}, left(3) puts
		// West 13 pixels inside the container's West.
		if(borders_trbl!=null){ //is set on container ?
			if(target==container){//target is container ?					
				if(a==ANCHOR.T){pad+=borders_trbl[0];}
				if(a==ANCHOR.R){pad+=borders_trbl[1];}
				if(a==ANCHOR.B){pad+=borders_trbl[2];}
				if(a==ANCHOR.L){pad+=borders_trbl[3];}
			}
		}
		
		switch(a){
		case L:layout.putConstraint("West", component, pad, targetside, target);break;
		// Right and bottom gaps are negated so a positive pad moves the edge inward, away from the
		// target edge.
		case R:layout.putConstraint("East", component,-pad, targetside, target);break;
		case T:layout.putConstraint("North",component, pad, targetside, target);break;
		case B:layout.putConstraint("South",component,-pad, targetside, target);break;
		}
	}
	
	private Swing_FlexItem pos(CallRuntime cr) {
		Class[] so_in= new Class[]{I_SwingObj.class,A_IntNumber.class,Nil.class}; 
		// Four arguments in top, right, bottom, left order, each a Swing object, an integer or
		// nil. A nil leaves that edge unconstrained.
		I_Object o[]=cr.argsExt(this, so_in,so_in,so_in,so_in);
		iPos(cr, ANCHOR.T, o[0]);
		iPos(cr, ANCHOR.R, o[1]);
		iPos(cr, ANCHOR.B, o[2]);
		iPos(cr, ANCHOR.L, o[3]);
		return this;
	}
	
	private void iPos(CallRuntime cr,ANCHOR a,I_Object o){
		Component target=container;
		int pad=0;
		if(o!=Nil.NIL){
			if(o instanceof I_SwingObj){
				target=((I_SwingObj)o).getSwing();
			}else{
				pad=Lib_Convert.getIntValue(cr, o);
			}
			iAnchorSet(a, target, pad);			
		}
	}
	
	
	private Swing_FlexItem size(CallRuntime cr) {
		// Unlike width and height, this accepts only Int, not every A_IntNumber.
		I_Object[] o=cr.args(this, Int.class,Int.class);
		int w=Lib_Convert.getIntValue(cr, o[0]);
		int h=Lib_Convert.getIntValue(cr, o[1]);
		component.setPreferredSize(new Dimension(w,h));
		return this;
	}	
	private Swing_FlexItem width(CallRuntime cr) {
		I_Object o=cr.args(this, A_IntNumber.class)[0];
		int w=Lib_Convert.getIntValue(cr, o);
		// Starts from the current preferred size so the other dimension is kept.
		Dimension d=component.getPreferredSize();
		d.width=w;
		component.setPreferredSize(d);
		return this;
	}	
	private Swing_FlexItem height(CallRuntime cr) {
		I_Object o=cr.args(this, A_IntNumber.class)[0];
		int h=Lib_Convert.getIntValue(cr, o);
		Dimension d=component.getPreferredSize();
		d.height=h;
		component.setPreferredSize(d);
		return this;
	}	

	@Override
	public Component getSwing() {
		return null;
	}


	@Override
	protected ObjectCallResult callEvent(CallRuntime cr, String event) {		return null;	}


	@Override
	protected boolean validateEvent(CallRuntime cr, String event) {		return false;	}
	
}
