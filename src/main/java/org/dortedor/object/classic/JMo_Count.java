/*
 * Counts from a start to an end, optionally in steps, and on each lap either runs the call's block
 * or stream with the current value or collects the values into a list. each() first normalises the
 * arguments: it unpacks a Range and turns a single argument into a count from 1. It then picks an
 * integer loop when all parts are integral or Char, and otherwise a floating loop that yields Dec
 * values. After every lap except the last, start, end and step are read again, so their calls are
 * re-evaluated while counting. each() overwrites these fields, so afterwards they hold the
 * normalised layout rather than the original arguments.
 */
package org.dortedor.object.classic;

import de.mn77.base.data.Lib_Array;
import de.mn77.base.data.group.Group2;
import de.mn77.base.error.Err;
import de.mn77.base.sys.MOut;

import java.util.ArrayList;

import org.dortedor.core.ArgCallBuffer;
import org.dortedor.core.Call;
import org.dortedor.core.I_AutoBlockDo;
import org.dortedor.core.I_AutoBlockList;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.CodeError;
import org.dortedor.error.ExecError;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_ControlObject;
import org.dortedor.object.I_Object;
import org.dortedor.object.JMo_Range;
import org.dortedor.object.LoopHandle;
import org.dortedor.object.atom.A_Number;
import org.dortedor.object.atom.Bool;
import org.dortedor.object.atom.Char;
import org.dortedor.object.atom.Dec;
import org.dortedor.object.atom.I_Decimal;
import org.dortedor.object.atom.I_Integer;
import org.dortedor.object.atom.Int;
import org.dortedor.object.atom.JMo_Byte;
import org.dortedor.object.atom.JMo_Long;
import org.dortedor.object.atom.JMo_Short;
import org.dortedor.object.pseudo.Return;
import org.dortedor.object.struct.JMo_List;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Error;
import org.dortedor.tools.Lib_Exec;
import org.dortedor.tools.Lib_Parser;
import org.dortedor.tools.Lib_Type;

public class JMo_Count extends A_Object implements I_AutoBlockDo, I_AutoBlockList, I_ControlObject {

	/**
	 * Accepted types per argument: only start may be a Range, and step must be a number. The
	 * integer loop reuses these arrays when it re-reads the bounds on each lap.
	 */
	private static final Class<? extends I_Object>[] typesStart = new Class[]{A_Number.class, Bool.class, Char.class, JMo_Range.class};
	private static final Class<? extends I_Object>[] typesEnd   = new Class[]{A_Number.class, Bool.class, Char.class};
	private static final Class<? extends I_Object>[] typesStep  = new Class[]{A_Number.class};

	/**
	 * end and step stay null when not given, and each() relies on those nulls to tell the one-,
	 * two- and three-argument forms apart.
	 */
	private ArgCallBuffer start, end, step;


	public JMo_Count(final Call end_or_range) { this(end_or_range, null, null); }

	public JMo_Count(final Call start, final Call end) { this(start, end, null); }

	/**
	 * Each buffer gets position 1, 2 or 3, matching the argument's place in the source call.
	 */
	public JMo_Count(final Call start, final Call end, final Call step) {
		this.start = new ArgCallBuffer(1, start);
		this.end = end == null ? null : new ArgCallBuffer(2, end);
		this.step = step == null ? null : new ArgCallBuffer(3, step);
	}

	/**
	 * Evaluates the given arguments once against their type lists. Here step only has to be a
	 * number; the integer loop demands an I_Integer later.
	 */
	@Override
	public void init(final CallRuntime cr) {
		this.start.initExt(cr, this, JMo_Count.typesStart);
		if(this.end != null) this.end.initExt(cr, this, JMo_Count.typesEnd);
		if(this.step != null) this.step.init(cr, this, A_Number.class);
		// A Range as first argument allows at most one further argument
		if(this.start != null && this.start.get() instanceof JMo_Range  &&  this.step != null) Lib_Error.ifArgs(3, 1, 2, cr, this);
	}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		// each runs the block or stream for every value, while toList collects the values and runs
		// nothing. Any other name yields null.
		switch(method) {
			case "each":
				return this.each(cr, false, true);
			case "toList":
				return this.each(cr, true, false);
			default:
				return null;
		}
	}

	@Override
	public I_Object autoBlockDo(final CallRuntime cr) { return this.each(cr, false, true).obj; }

	/**
	 * Goes through the toList path and unwraps the resulting JMo_List into its backing ArrayList.
	 */
	@Override
	public ArrayList<I_Object> autoBlockToList(final CallRuntime cr) {
		final JMo_List rx = (JMo_List)this.each(cr, true, false).obj;
		return rx.getInternalCollection();
	}

	@Override
	public void describe(final CallRuntime cr, final int left) {
		MOut.print(Lib_Parser.space(left) + this.toStringExt(cr));
	}

	public ObjectCallResult each(final CallRuntime crOld, final boolean toList, final boolean execBlockStream) {
		// Running a block needs the current call, so a null call is rejected whenever
		// execBlockStream is set.
		if(crOld.call == null  &&  execBlockStream) Err.invalid(crOld.call, toList, execBlockStream);
		crOld.args();

		I_Object result = this;
		final ArrayList<I_Object> list = toList ? new ArrayList<>() : null;

		// Handle range
		if(Lib_Type.typeIs(crOld, this.start.get(), JMo_Range.class)) {
			if(this.step != null) throw new CodeError(crOld, "Invalid amount of arguments", "With Range, only 1 or 2 args are allowed.");
			final Group2<ArgCallBuffer, ArgCallBuffer> range = ((JMo_Range)this.start.get()).getInternalValues();
			this.start = range.o1;
			if(this.end != null) this.step = this.end;
			this.end = range.o2;
		}

		// Single argument: count from 1 up to it
		if(this.start != null  &&  this.end == null  &&  this.step == null) {
			this.end = this.start;
			this.start = new ArgCallBuffer(1, new Call(crOld.getSurrBlock(), new Int(1), crOld.getDebugInfo()));
			this.start.init(crOld, this, Int.class);
		}

		// Nur Zähler
		if(execBlockStream  &&  crOld.getStream() == null  &&  crOld.getCallBlock() == null) return new ObjectCallResult(this.end.get(), true);

		// The loop runs in a runtime copied for a LoopHandle, and every lap is announced with
		// startLap before its body runs.
		final LoopHandle handle = new LoopHandle(this);
		final CallRuntime crNew = crOld.copyLoop(handle);


		// INTEGER ---------------------------------------------------------------------------------

		if(Lib_Type.typeIs(crNew, this.start.get(), I_Integer.class, Char.class) //
			&&  Lib_Type.typeIs(crNew, this.end.get(), I_Integer.class, Char.class)  //
			&&  (this.step == null  ||  Lib_Type.typeIs(crNew, this.step.get(), I_Integer.class))) {

			// Integer loop. The direction follows the bounds, and a missing step defaults to +1 or
			// -1 to match, so Count(10, 1) counts 10, 9, … 1. An explicit step must point toward
			// the end, so Count(1, 10, -1) fails here rather than looping forever.
			int from = Lib_Convert.getIntValue(crNew, this.start.get(), true);
			int to = Lib_Convert.getIntValue(crNew, this.end.get(), true);
			boolean desc = to < from;
			int step = this.step == null ? (desc ? -1 : 1) : Lib_Convert.getIntValue(crNew, this.step.get());
			// A step of 0 or one pointing away from the end is rejected before the first lap.
			if(step == 0  ||  (desc  &&  step > 0)  ||  (!desc  &&  step < 0)) throw new ExecError(crNew, "Endless running loop", "From " + from + " to " + to + " with stepping " + step);

			for(int i = from; desc ? i >= to : i <= to; i += step) {
				handle.startLap();

				// last becomes true once i reaches or passes the end; on that lap the bounds and
				// step are not re-read.
				final boolean last = desc ? i <= to : i >= to;
				I_Object it;

				// The value takes the type of start or end, whichever comes later in
				// iEachIntToObject's order.
				it = this.iEachIntToObject(Lib_Type.getType(crNew, this.start.get()), Lib_Type.getType(crNew, this.end.get()), i);
				if(toList) {
					list.add(it);
				}
				else {
					if(execBlockStream) {
						result = Lib_Exec.execBlockStream(crNew, it);
						if((result = Lib_Exec.loopResult(result)) instanceof Return) return ((Return)result).getLoopResult(); //continue/break in block...
					}
				}

				// Iteration prep:
				if(!last) {
					// The bounds and step are re-evaluated after each non-final lap, so the
					// direction and step size can change mid-loop. The loop condition and the next
					// i += step use these new values.
					from = Lib_Convert.getIntValue(crNew, this.start.getInitLoop(crNew, this, JMo_Count.typesStart), true);
					to = Lib_Convert.getIntValue(crNew, this.end.getInitLoop(crNew, this, JMo_Count.typesEnd), true);

					desc = to < from;
					// At this point step must be an I_Integer via argType, whereas init only
					// required a number.
					step = this.step == null ? (desc ? -1 : 1) : Lib_Convert.getIntValue(crNew, crNew.argType(this.step.getInitLoop(crNew, this, JMo_Count.typesStep), I_Integer.class));
				}
			}
		}


		// NUMBER ---------------------------------------------------------------------------------

		else if(Lib_Type.typeIs(crNew, this.start.get(), I_Decimal.class, I_Integer.class) //
			&&  Lib_Type.typeIs(crNew, this.end.get(), I_Decimal.class, I_Integer.class)  //
			&&  (this.step == null  ||  Lib_Type.typeIs(crNew, this.step.get(), I_Decimal.class, I_Integer.class))) {

			// Floating loop, reached when the integer branch does not apply but every part is an
			// I_Decimal or I_Integer. All three parts are read as double, and each lap yields a
			// Dec even for whole values. For example, Count(0, 1, 0.25) yields 0.0, 0.25, 0.5,
			// 0.75, 1.0.
			double from = Lib_Convert.getDoubleValue(crNew, this.start.get());
			double to = Lib_Convert.getDoubleValue(crNew, this.end.get());
			boolean desc = to < from;
			double step = this.step == null ? (desc ? -1 : 1) : Lib_Convert.getDoubleValue(crNew, this.step.get());
			if(step == 0  ||  (desc  &&  step > 0)  ||  (!desc  &&  step < 0)) throw new ExecError(crNew, "Endless running Counter", "From " + from + " to " + to + " with stepping " + step);

			for(double i = from; desc ? i >= to : i <= to; i += step) {
				handle.startLap();
				final boolean last = desc ? i <= to : i >= to;

				final I_Object it = new Dec(i);

				if(toList) {
					list.add(it);
				}
				else {
					if(execBlockStream) {
						result = Lib_Exec.execBlockStream(crNew, it);
						if((result = Lib_Exec.loopResult(result)) instanceof Return) return ((Return)result).getLoopResult(); //continue/break in block...
					}
				}

				// Iteration prep:
				if(!last) {
					from = Lib_Convert.getDoubleValue(crNew, this.start.getInitLoop(crNew, this));
					to = Lib_Convert.getDoubleValue(crNew, this.end.getInitLoop(crNew, this));
					desc = to < from;
					// Unlike the integer loop, the bounds are re-read without a type list, and
					// step only needs to be a number.
					step = this.step == null ? (desc ? -1 : 1) : Lib_Convert.getDoubleValue(crNew, crNew.argTypeExt(this.step.getInitLoop(crNew, this), JMo_Count.typesStep));
				}
			}
		}


		// Alle anderen Argument-Typen -------------------------------------------------------------
		else {
			// Any mix of types not covered above ends in a CodeError that names the arguments.
			throw new CodeError(crNew, "Invalid parameters", this.toStringExt(crNew));
		}


		// toList returns the collected values as a new JMo_List; otherwise the result of the last
		// block run is returned.
		return toList ? new ObjectCallResult(new JMo_List(list), false) : new ObjectCallResult(result, true);
	}

	//-----------------------------------------------------------------------------------------------

	@Override
	public String toStringExt(final CallRuntime cr) { return this.toString(); }

	/**
	 * Shows the stored buffers, which after each() reflect the normalised start, end and step.
	 */
	@Override
	public String toString() {
		String arg = this.start.toString();
		if(this.end != null) arg += ("," + this.end.toString());
		if(this.step != null) arg += ("," + this.step.toString());
		return "Count(" + arg + ")";
	}

	/**
	 * Chooses the output type as whichever of the start and end classes comes later in the fixed
	 * order Bool, Byte, Short, Int, Long, Char, then converts i to that type. For example, an Int
	 * start and a Char end give indexes 3 and 5, so every lap yields a Char. For Bool, 0 maps to
	 * false and anything else to true.
	 */
	private I_Object iEachIntToObject(final Class<?> start, final Class<?> end, final int i) {
		final Class<?>[] arr = new Class[]{Bool.class, JMo_Byte.class, JMo_Short.class, Int.class, JMo_Long.class, Char.class};
		final int idx_start = Lib_Array.indexOf(start, arr);
		final int idx_end = Lib_Array.indexOf(end, arr);
		final Class<?> typ = arr[Math.max(idx_start, idx_end)];
		if(typ == Bool.class) return Bool.getObject(i != 0);
		else if(typ == JMo_Byte.class) return new JMo_Byte((byte)i);
		else if(typ == JMo_Short.class) return new JMo_Short((short)i);
		else if(typ == Int.class) return new Int(i);
		else if(typ == JMo_Long.class) return new JMo_Long(i);
		else if(typ == Char.class) return new Char((char)i);
		throw Err.todo(typ, i);
	}
}
