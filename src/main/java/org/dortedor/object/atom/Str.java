/*
 * Wraps one immutable Java String as a script-level string atom and answers named method calls on
 * it. call4 maps each method name or alias to a private handler. Each handler reads and checks its
 * arguments through the CallRuntime, works on the stored value and returns a fresh object such as
 * a Str, Char, Int, Bool or list, so the stored value is never changed. Positions seen by scripts
 * are 1-based and are turned into 0-based Java indices inside each handler. The loop-style methods
 * (each, filter, map, reduce, amount and sort with a block) run the caller's block once per char
 * through copies of the CallRuntime. The overridden A_Chars hooks supply comparison,
 * concatenation, case changes and char access.
 */
package org.dortedor.object.atom;

import de.mn77.base.data.Lib_String;
import de.mn77.base.data.constant.position.Lib_Position;
import de.mn77.base.data.constant.position.POSITION;
import de.mn77.base.data.constant.position.POSITION_H;
import de.mn77.base.data.convert.ConvChar;
import de.mn77.base.data.convert.ConvString;
import de.mn77.base.data.filter.FilterString;
import de.mn77.base.data.form.FormString;
import de.mn77.base.data.group.Group2;
import de.mn77.base.data.numsys.Binary;
import de.mn77.base.data.numsys.Hex;
import de.mn77.base.data.search.SearchText;
import de.mn77.base.data.struct.list.I_List;
import de.mn77.base.data.struct.table.MTable;
import de.mn77.base.data.struct.table.type.TypeTable2;
import de.mn77.base.data.type.Lib_Compare;
import de.mn77.base.error.Err;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.PatternSyntaxException;

import org.dortedor.core.COMPARE;
import org.dortedor.core.Call;
import org.dortedor.core.I_AutoBlockDo;
import org.dortedor.core.I_AutoBlockList;
import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.error.ExecError;
import org.dortedor.object.I_Object;
import org.dortedor.object.JMo_RegEx;
import org.dortedor.object.LoopHandle;
import org.dortedor.object.magic.con.MagicPosition;
import org.dortedor.object.pseudo.Return;
import org.dortedor.object.struct.I_DeepGetSet;
import org.dortedor.object.struct.JMo_ByteArray;
import org.dortedor.object.struct.JMo_List;
import org.dortedor.object.struct.JMo_Table;
import org.dortedor.object.sys.JMo_Cmd;
import org.dortedor.tools.ATOMIC;
import org.dortedor.tools.Lib_AtomConv;
import org.dortedor.tools.Lib_Convert;
import org.dortedor.tools.Lib_Error;
import org.dortedor.tools.Lib_Exec;
import org.dortedor.tools.Lib_Sequence;
import org.dortedor.tools.Lib_StrFormat;
import org.dortedor.tools.Lib_Type;

public class Str extends A_Chars implements I_Atomic, I_AutoBlockDo, I_AutoBlockList, I_DeepGetSet {

	/**
	 * Checked for null once in the constructor and never reassigned, so every handler can read it
	 * without a guard and must build a new Str to give back a changed text.
	 */
	private final String value;


	/**
	 * Err.ifNull rejects a null value here, which is the only place the field is set.
	 */
	public Str(final String val) {
		Err.ifNull(val);
		this.value = val;
	}


	/**
	 * The three switches are tried in order and the first matching case returns. Aliases share one
	 * handler. Every case except "each" wraps its handler's object with stdResult. "each" returns
	 * its own ObjectCallResult because a Return inside the loop already carries the result to hand
	 * back.
	 */
	@Override
	protected ObjectCallResult call4(final CallRuntime cr, final String method) {
		// Names that neither switch knows end in the null at the bottom.
		switch(method) {
			case "replace":
				return stdResult(this.replace(cr));
			case "insert":
				return stdResult(this.insert(cr));
			case "align":
				return stdResult(this.align(cr));
			case "capitalize":
			case "capital":
				return stdResult(this.capital(cr));
			case "put":
				return stdResult(this.setChar(cr, true));
			case "set":
				return stdResult(this.setChar(cr, false));
			case "trimRight":
				return stdResult(this.trim(cr, false, true));
			case "trimLeft":
				return stdResult(this.trim(cr, true, false));
			case "/":
			case "split":
				return stdResult(this.split(cr));
			case "splitKeep":
				return stdResult(this.splitKeep(cr));
			case "table":
				return stdResult(this.table(cr));
			case "filter":
				return stdResult(this.filter(cr, method));
			case "sort":
				return stdResult(this.sort(cr, method));
			case "map":
				return stdResult(this.map(cr, method));
			case "count":
				return stdResult(this.count(cr));
			case "has":
			case "contains":
				return stdResult(this.has(cr));
			case "search":
			case "searchFirst":
				return stdResult(this.search(cr, true));
			case "searchLast":
				return stdResult(this.search(cr, false));
			case "field":
				return stdResult(this.field(cr));
			case "fields":
				return stdResult(this.fields(cr));
			case "scan":
				return stdResult(this.scan(cr));
			case "after":
				return stdResult(this.fromFirst(cr, false));
			case "afterFirst":
				return stdResult(this.fromFirst(cr, false));
			case "afterLast":
				return stdResult(this.fromLast(cr, false));
			case "fromLast":
				return stdResult(this.fromLast(cr, true));
			case "from":
			case "fromFirst":
				return stdResult(this.fromFirst(cr, true));
			case "last":
				return stdResult(this.firstLast(cr, true));
			case "first":
				return stdResult(this.firstLast(cr, false));
			case "to":
				return stdResult(this.toFirst(cr, true));
			case "before":
			case "beforeFirst":
				return stdResult(this.toFirst(cr, false));
			case "toFirst":
				return stdResult(this.toFirst(cr, true));
			case "beforeLast":
				return stdResult(this.toLast(cr, false));
			case "toLast":
				return stdResult(this.toLast(cr, true));
			case "left":
				return stdResult(this.left(cr));
			case "right":
				return stdResult(this.right(cr));
			case "sub":
				return stdResult(this.sub(cr));
			case "cut":
				return stdResult(this.cut(cr));
			case "cutTo":
				return stdResult(this.cutTo(cr));
			case "begin":
				return stdResult(this.begin(cr));
			case "end":
				return stdResult(this.endPos(cr));
			case "startsWith":
				return stdResult(this.startsWith(cr));
			case "endsWith":
				return stdResult(this.endsWith(cr));
			case "fill":
				return stdResult(this.fill(cr));
		}
		switch(method) {
			case "width":
				return stdResult(this.width(cr));
			case "trim":
				return stdResult(this.trim(cr, true, true));
			case "reverse":
				return stdResult(this.reverse(cr));
			case "lines":
				return stdResult(this.lines(cr));
			case "match":
				return stdResult(this.match(cr));
			case "isEmpty":
				// cr.args() is called even though nothing is read, so that a call to isEmpty that
				// passes arguments is rejected before the answer is built.
				cr.args();
				return stdResult(Bool.getObject(this.value.isEmpty()));
			case "start":
				return stdResult(this.startPos(cr));
			case "cmd":
				return stdResult(this.exec_cmd(cr));
			case "jmo":
				return stdResult(this.exec_jmo(cr));
			case "unquote":
				return stdResult(this.unquote(cr));
			case "quote":
				return stdResult(this.quote(cr));
			case "area":
				return stdResult(cutTo(cr));
			case "each":
				return this.each(cr);
		}
		switch(method) {
			case "parseHex":
			case "fromHex":
			case "hexToInt":
				return stdResult(this.parseHex(cr));
			case "parseBin":
				return stdResult(this.parseBin(cr));
			case "parseUnicode":
			case "fromUnicode":
				return stdResult(this.parseUnicode(cr));
			case "chars":
				return stdResult(this.toChars(cr));
			case "toChars":
				return stdResult(this.toChars(cr));
			case "getBytes":
				return stdResult(this.toBytes(cr));
			case "toBytes":
				return stdResult(this.toBytes(cr));
			case "toRegex":
			case "toRegEx":
				return stdResult(new JMo_RegEx(this.value));
			case "-":
				return stdResult(this.sub(cr));
			case "reduce":
				return stdResult(this.reduce(cr, method));
			case "amount":
				return stdResult(this.amount(cr, method));
			case "explode":
				return stdResult(this.split(cr));
			default:
				return null;
		}
	}


	/**
	 * Runs the same per-char loop as "each" and keeps only the object from its ObjectCallResult.
	 */
	@Override
	public I_Object autoBlockDo(final CallRuntime cr) {
		return this.each(cr).obj;
	}


	/**
	 * Builds one Char per UTF-16 code unit of the value, in order. An empty value gives an empty
	 * list.
	 */
	@Override
	public ArrayList<I_Object> autoBlockToList(final CallRuntime cr) {
		final ArrayList<I_Object> result = new ArrayList<>();
		for(final char c : this.value.toCharArray())
			result.add(new Char(c));
		return result;
	}


	/**
	 * Only another Str is compared, by String.compareTo, which orders by UTF-16 code units, so "B"
	 * sorts before "a" (66 < 97). Any other type gives null rather than a number.
	 */
	@Override
	public Integer compareTo3(final I_AtomicValue o) {
		if(o instanceof Str)
			return this.value.compareTo(((Str)o).getValue());
		else
			return null;
	}


	/**
	 * Runs the attached block once per char, with the current Char as the loop value.
	 * handle.startLap() is called before each lap so the LoopHandle tracks every iteration. The
	 * value of the last lap is returned. A Return stops the loop at once and hands back its loop
	 * result. An empty value runs no lap and returns Nil.
	 */
	private ObjectCallResult each(final CallRuntime crOld) {
		crOld.args(); // Make sure that there are no arguments
		Lib_Exec.checkLoopWithout(crOld);
		final LoopHandle handle = new LoopHandle(this);
		final CallRuntime crNew = crOld.copyLoop(handle);
		I_Object result = Nil.NIL;
		for(final char c : this.value.toCharArray()) {
			handle.startLap();
			final Char it = new Char(c);
			result = Lib_Exec.execBlockStream(crNew, it);
			result = Lib_Exec.loopResult(result);
			if(result instanceof Return)
				return ((Return)result).getLoopResult();
		}
		return new ObjectCallResult(result, true);
	}


	/**
	 * Takes one or two arguments. The char is kept when the argument at index 0, evaluated with
	 * that Char, yields a Bool that is true. Kept chars stay in their original order.
	 */
	private Str filter(final CallRuntime cr, final String method) {
		Lib_Error.ifArgs(cr.argCount(), 1, 2, cr, this);
		final StringBuilder result = new StringBuilder();
		for(int p = 0; p < this.value.length(); p++) {
			final char test = this.value.charAt(p);
			final Char testc = new Char(test);
			// A fresh copyEach runtime is made for every char, so no lap reuses the state of the
			// previous one.
			final Bool ok = cr.copyEach(method).argsEach(this, 0, new I_Object[] {testc}, Bool.class);
			if(ok.getValue())
				result.append(test);
		}
		return new Str(result.toString());
	}


	/**
	 * Whatever each lap returns is appended through StringBuilder.append(Object), which uses its
	 * toString(). A Str result therefore adds its raw text and may add more or fewer than one char
	 * per input char.
	 */
	private Str map(final CallRuntime cr, final String method) {
		Lib_Error.ifArgs(cr.argCount(), 1, 2, cr, this);
		final StringBuilder result = new StringBuilder();
		for(int p = 0; p < this.value.length(); p++) {
			final Char test = new Char(this.value.charAt(p));
			final I_Object[] each = {test};
			final I_Object testr = cr.copyEach(method).argsEach(this, 0, each, I_Object.class);
			result.append(testr);
		}
		return new Str(result.toString());
	}


	/**
	 * The argument at index 0 is the starting value and the argument at index 1 is run with (sum,
	 * char) for each char. For "ab" it runs first with (start, 'a') and then with (that result,
	 * 'b'). An empty value returns the starting value unchanged.
	 */
	private I_Object reduce(final CallRuntime cr, final String method) {
		Lib_Error.ifArgs(cr.argCount(), 2, 3, cr, this);
		I_Object sum = cr.argsOneAdvance(this, 0, I_Object.class);
		for(int p = 0; p < this.value.length(); p++) {
			final Char test = new Char(this.value.charAt(p));
			final I_Object[] each = {sum, test};
			sum = cr.copyEach(method).argsEach(this, 1, each, I_Object.class);
		}
		return sum;
	}


	/**
	 * Counts the chars for which the argument at index 0 yields a true Bool. For example, a test
	 * that is true for 'a' gives 3 on "banana".
	 */
	private Int amount(final CallRuntime cr, final String method) {
		Lib_Error.ifArgs(cr.argCount(), 1, 2, cr, this);
		int result = 0;
		for(final char test : this.value.toCharArray()) {
			final Bool ok = cr.copyEach(method).argsEach(this, 0, new I_Object[] {new Char(test)}, Bool.class);
			if(ok.getValue()) result++;
		}
		return new Int(result);
	}


	/**
	 * With no argument, chars are ordered by Lib_Compare. With an argument, a selection sort runs,
	 * where each pair is judged by the argument at index 0 and the block's answer decides the
	 * order.
	 */
	private Str sort(final CallRuntime cr, final String method) {
		final int parCount = cr.argCount();
		Lib_Error.ifArgs(parCount, 0, 2, cr, this);
		final ArrayList<Character> list = new ArrayList<>();

		for(final char c : this.value.toCharArray())
			list.add(c);

		if(parCount == 0) {
			cr.args();
			list.sort((Character a, Character b) -> {
				if(Lib_Compare.isEqual(a, b)) return 0;
				return Lib_Compare.isGreater(a, b) ? 1 : -1;
			});
			final StringBuilder sb = new StringBuilder();
			for(final Character c : list)
				sb.append(c);
			return new Str(sb.toString());
		}

		// l and m are 1-based here, hence the "- 1" on every list access. Each pass finds the best
		// char among positions l to size and swaps it into position l, so the final position
		// settles by itself.
		for(int l = 1; l < list.size(); l++) {
			int smallest = l;
			for(int m = l + 1; m <= list.size(); m++) {
				final Character buffer1 = list.get(smallest - 1);
				final Character buffer2 = list.get(m - 1);
				final I_Object[] test = {new Char(buffer1), new Char(buffer2)};
				final Bool correct = cr.copyEach(method).argsEach(this, 0, test, Bool.class);
				// A false answer for (current best, candidate) makes the candidate the new best.
				// With a "first is less than second" test, "cba" becomes "abc": in pass one 'a'
				// wins and swaps with 'c', and in pass two 'b' already holds its place.
				if(!correct.getValue()) smallest = m;
			}
			if(l == smallest) continue;

			final int pos1 = smallest - 1;
			final int pos2 = l - 1;
			final Character buffer1 = list.get(pos1);
			final Character buffer2 = list.get(pos2);
			list.set(pos1, buffer2);
			list.set(pos2, buffer1);
		}

		final StringBuilder sb = new StringBuilder();
		for(final Character c : list)
			sb.append(c);
		return new Str(sb.toString());
	}


	/**
	 * One Char per UTF-16 code unit, so a char outside the Basic Multilingual Plane appears as two
	 * Chars.
	 */
	private JMo_List toChars(final CallRuntime cr) {
		cr.args();
		final char[] ca = this.value.toCharArray();
		final ArrayList<I_Object> al = new ArrayList<>();
		for(final char c : ca)
			al.add(new Char(c));
		return new JMo_List(al);
	}


	/**
	 * Encodes as UTF-8, so non-ASCII chars take several bytes. For example, "é" gives 2 bytes.
	 */
	private JMo_ByteArray toBytes(final CallRuntime cr) {
		cr.args();
		final byte[] ba = this.value.getBytes(StandardCharsets.UTF_8);
		return new JMo_ByteArray(ba);
	}


	/**
	 * The value acts as a template. Lib_StrFormat.getNext returns each part with a flag telling a
	 * placeholder (true) from literal text (false). Literal parts are copied as they are. Each
	 * placeholder takes the next argument in order and formats it. Placeholders beyond the last
	 * argument add nothing, and surplus arguments are ignored.
	 */
	private Str fill(final CallRuntime cr) {
		final I_Object[] oa = cr.argsVar(this, 0, 0);
		int oaPos = 0, pos = 0;
		final StringBuilder sb = new StringBuilder();
		while(pos < this.value.length()) {
			final Group2<Boolean, String> part = Lib_StrFormat.getNext(this.value, pos);
			// pos moves forward by the length of each part, so the parts are read back to back
			// until the value ends.
			pos += part.o2.length();
			if(!part.o1) {
				sb.append(part.o2);
				continue;
			}
			if(oaPos < oa.length)
				sb.append(Lib_StrFormat.format(cr, part.o2, oa[oaPos++]));
		}
		return new Str(sb.toString());
	}


	@Override
	public I_AtomicValue convertTo(final CallRuntime cr, final ATOMIC to) {
		return Lib_AtomConv.convert(cr, ATOMIC.STR, to, this, this.getValue());
	}


	@Override
	public String getValue() { return this.value; }


	/**
	 * Builds a quoted preview for display. Newlines, tabs and double quotes are escaped first,
	 * then the length is capped at 60 including the quotes. An escaped text of up to 58 chars is
	 * shown whole. A longer one keeps its first 57 chars plus an ellipsis char, so a 100-char text
	 * shows as exactly 60 chars.
	 */
	@Override
	public String toStringExt(final CallRuntime cr) {
		String s = this.value;
		s = s.replace("\n", "\\n");
		s = s.replace("\t", "\\t");
		s = s.replace("\"", "\\\"");

		final int MAX_LENGTH = 60;

		if(s.length() <= MAX_LENGTH - 2)
			return "\"" + s + "\"";
		else
			return "\"" + s.substring(0, MAX_LENGTH - 3) + "\u2026\"";
	}


	/**
	 * Returns the raw value with no quotes or escaping. map and splitKeep rely on this when they
	 * turn objects into text.
	 */
	@Override
	public String toString() { return this.value; }


	/**
	 * The argument may be any A_Chars and is converted to a string, then compared with
	 * String.compareTo. For example, "abc" L "abd" is true. Only the four ordering operators reach
	 * this method; any other COMPARE value ends in Err.impossible.
	 */
	@Override
	protected Bool comparison(final CallRuntime cr, final COMPARE m) {
		final I_Object o = cr.args(this, A_Chars.class)[0];
		final String arg = Lib_Convert.getStringValue(cr, o);
		switch(m) {
			case G:
				return Bool.getObject(this.value.compareTo(arg) > 0);
			case L:
				return Bool.getObject(this.value.compareTo(arg) < 0);
			case GE:
				return Bool.getObject(this.value.compareTo(arg) >= 0);
			case LE:
				return Bool.getObject(this.value.compareTo(arg) <= 0);
			default:
				throw Err.impossible(m);
		}
	}


	/**
	 * Appends the string form of every argument in the given order to a copy of the value. For
	 * example, "a" with arguments "b" and "c" gives "abc".
	 */
	@Override
	protected Str add(final CallRuntime cr) {
		I_Object[] args;
		args = cr.argsVar(this, 1, 0);
		String result = this.value;
		for(final I_Object o : args) {

			final String s = Lib_Convert.getStringValue(cr, o);
			result += s;
		}

		return new Str(result);
	}


	/**
	 * Puts the string form of the single argument in front of the value.
	 */
	private Str begin(final CallRuntime cr) {
		final I_Object arg = cr.args(this, I_Object.class)[0];
		final String ps = Lib_Convert.getStringValue(cr, arg);
		return new Str(ps + this.value);
	}


	/**
	 * The first argument must be a horizontal position (left, center or right); any other is
	 * rejected before the cast to POSITION_H. FormString.width then fits the value to w chars,
	 * filling with spaces.
	 */
	private Str align(final CallRuntime cr) {
		final I_Object[] args = cr.args(this, MagicPosition.class, A_IntNumber.class);
		final int w = Lib_Convert.getIntValue(cr, args[1]);
		final MagicPosition pos = (MagicPosition)Lib_Convert.getValue(cr, args[0]);
		final POSITION p = pos.get();
		if(!Lib_Position.isHorizontal(p)) throw new ExecError(cr, "Invalid position", "Only left,center and right are alowed. Got: " + pos);

		final String s = FormString.width(w, ' ', this.value, (POSITION_H)p, false);

		return new Str(s);
	}


	/**
	 * Lowercases the whole value, then uppercases only its first char. For example, "hELLO wORLD"
	 * gives "Hello world". An empty value stays empty.
	 */
	private Str capital(final CallRuntime cr) {
		cr.args();
		final String s = this.value.toLowerCase();
		String result = "";
		if(s.length() > 0) result = ("" + s.charAt(0)).toUpperCase();
		if(s.length() > 1) result += s.substring(1);
		return new Str(result);
	}


	@Override protected Str caseDown(final CallRuntime cr) {
		cr.args();
		return new Str(this.value.toLowerCase());
	}


	@Override protected Str caseUp(final CallRuntime cr) {
		cr.args();
		return new Str(this.value.toUpperCase());
	}


	/**
	 * The position goes through Lib_Sequence.realPos first. In lazy mode, a result outside
	 * 1..length gives Nil instead of an error. Otherwise the 1-based position is read at index pos
	 * - 1.
	 */
	@Override
	protected I_Object charAt(final CallRuntime cr, final boolean lazy) {
		int pos = Lib_Convert.getIntValue(cr, cr.args(this, A_IntNumber.class)[0]);
		pos = Lib_Sequence.realPos(cr, pos, this.value.length(), lazy);
		if(lazy && (pos < 1 || pos > this.value.length())) return Nil.NIL;
		return new Char(this.value.charAt(pos - 1));
	}


	/**
	 * String.split treats the delimiter as a regular expression and drops trailing empty fields.
	 * So "a,b,," split on "," has two fields, and asking for column 3 gives an empty Str. The
	 * column must be at least 1.
	 */
	private Str field(final CallRuntime cr) {
		final I_Object[] oa = cr.args(this, I_AtomicValue.class, A_IntNumber.class);
		final String delimiter = Lib_Convert.getStringValue(cr, oa[0]);
		final String[] sa = this.value.split(delimiter);
		final int col = Lib_Convert.getIntValue(cr, oa[1]);
		Lib_Error.ifTooSmall(cr, 1, col);
		return col > sa.length
			? new Str("")
			: new Str(sa[col - 1]);
	}


	/**
	 * The first argument is the delimiter, used as a regular expression by String.split. Every
	 * further argument is a 1-based column number.
	 */
	private JMo_List fields(final CallRuntime cr) {
		final I_Object[] oa = cr.argsVar(this, 1, 1);
		final I_Object parDelimiter = cr.argType(oa[0], I_AtomicValue.class);
		final String delimiter = Lib_Convert.getStringValue(cr, parDelimiter);
		final String[] sa = this.value.split(delimiter);

		final ArrayList<I_Object> al = new ArrayList<>();
		if(oa.length == 1) {
			// args: -;  => get all fields
			for(final String s : sa)
				al.add(new Str(s));
		} else {
			// Results follow the order of the requested columns. Duplicates are allowed, and a
			// column past the last field yields an empty Str.
			for(int i = 1; i < oa.length; i++) {
				// args: -,<pos>+;
				final int col = Lib_Convert.getIntValue(cr, oa[i]);
				Lib_Error.ifTooSmall(cr, 1, col);
				final Str s = col > sa.length
					? new Str("")
					: new Str(sa[col - 1]);
				al.add(s);
			}
		}
		return new JMo_List(al);
	}


	/**
	 * Collects the text between each start marker and the next end marker, searching forward after
	 * every match. Tracing "a[b]c[d" with "[" and "]": the first start ends at index 2, the end is
	 * found at 3 giving "b", the next start ends at index 6, and no end follows, so the rest "d"
	 * is added. The result is [b, d].
	 */
	private JMo_List scan(final CallRuntime cr) {
		final I_Object[] oa = cr.args(this, I_AtomicValue.class, I_AtomicValue.class);
		final String start = Lib_Convert.getStringValue(cr, oa[0]);
		final String end = Lib_Convert.getStringValue(cr, oa[1]);

		final ArrayList<I_Object> result = new ArrayList<>();
		final int len = this.value.length();

		int idx = 0;
		int next = 0;

		boolean open = false;
		while(idx < len) {
			if(!open) {
				// Text before the first start marker and between a closing end marker and the next
				// start marker is skipped and never returned.
				next = this.value.indexOf(start, idx);
				if(next == -1) return new JMo_List(result);
				idx = next + start.length();
				open = true;
			} else {
				next = this.value.indexOf(end, idx);
				if(next == -1) {
					// End is not found
					result.add(new Str(this.value.substring(idx)));
					return new JMo_List(result);
				} else {
					result.add(new Str(this.value.substring(idx, next)));
					idx = next + end.length();
					open = false;
				}
			}
		}

		// Reached when a start marker ends exactly at the end of the value, so idx equals len. For
		// example, "ab[" gives one empty Str.
		if(open) // Last start... without end
			result.add(new Str(this.value.substring(idx)));
		return new JMo_List(result);
	}


	/**
	 * The value is split into rows on "\n" (String.split drops trailing empty lines), and each row
	 * is split on the delimiter. The table width is the longest row, and at least 1. Shorter rows
	 * are padded with empty Str cells, so rows of 3 fields and 1 field give a width of 3, with two
	 * empty cells in the short row.
	 */
	private JMo_Table table(final CallRuntime cr) {
		final I_Object arg = cr.args(this, I_AtomicValue.class)[0];
		final String delimiter = Lib_Convert.getStringValue(cr, arg);

		final String[] lines = this.value.split("\n");
		final int len = lines.length;
		final String[][] splitLines = new String[len][0];

		// Split each line and remember longest
		for(int i = 0; i < len; i++)
			splitLines[i] = ConvString.toStringArray(delimiter, lines[i]);
		int max_width = 1;
		for(int i = 0; i < len; i++)
			max_width = Math.max(splitLines[i].length, max_width);
		final MTable<I_Object> tab = new MTable<>(max_width);

		// Fill table (and add empty fields where necessary)
		for(int r = 0; r < len; r++) {
			final I_Object[] row = new I_Object[max_width];
			for(int c = 0; c < max_width; c++)
				row[c] = splitLines[r].length - 1 >= c
					? new Str(splitLines[r][c])
					: new Str("");

			tab.add(row);
		}

		return new JMo_Table(tab);
	}


	/**
	 * from is 1-based and must lie in 1..length, so an empty value always fails here. len may be 0
	 * up to the number of chars left from 'from' onward. For example, "hello" with (2, 3) takes
	 * substring(1, 4) = "ell".
	 */
	private Str cut(final CallRuntime cr) {
		final I_Object[] args = cr.args(this, A_IntNumber.class, A_IntNumber.class);
		final int from = Lib_Convert.getIntValue(cr, args[0]);
		final int len = Lib_Convert.getIntValue(cr, args[1]);

		Lib_Error.ifNotBetween(cr, 1, this.value.length(), from, "'from'");
		Lib_Error.ifNotBetween(cr, 0, this.value.length() - from + 1, len, "'length'");

		final int to = from + len;
		final String s = this.value.substring(from - 1, to - 1);
		return new Str(s);
	}


	/**
	 * Both ends are 1-based and inclusive, and to must be in from..length. For example, "hello"
	 * with (2, 4) takes substring(1, 4) = "ell".
	 */
	private Str cutTo(final CallRuntime cr) {
		final I_Object[] args = cr.args(this, A_IntNumber.class, A_IntNumber.class);
		final int from = Lib_Convert.getIntValue(cr, args[0]);
		final int to = Lib_Convert.getIntValue(cr, args[1]);

		Lib_Error.ifNotBetween(cr, 1, this.value.length(), from, "'from'");
		Lib_Error.ifNotBetween(cr, from, this.value.length(), to, "'length'");
		final String s = this.value.substring(from - 1, to);
		return new Str(s);
	}


	/**
	 * Returns true as soon as any argument is a suffix. Every argument must be atomic, and an
	 * empty string always matches.
	 */
	private Bool endsWith(final CallRuntime cr) {
		final I_Object[] args = cr.argsVar(this, 1, 0);
		for(final I_Object o : args) {
			final I_Object obj2 = cr.argType(o, I_AtomicValue.class);
			final String s = Lib_Convert.getStringValue(cr, obj2);
			if(this.value.endsWith(s)) return Bool.TRUE;
		}
		return Bool.FALSE;
	}


	/**
	 * Passes the strict-mode check for "Str.command" first, then returns a JMo_Cmd holding a Call
	 * with this Str as its object inside the surrounding block.
	 */
	private I_Object exec_cmd(final CallRuntime cr) {
		cr.args();
		cr.getStrict().checkSafe(cr, "Str.command");
		final Call c = new Call(cr.getSurrBlock(), this, cr.getDebugInfo());
		return new JMo_Cmd(c);
	}


	/**
	 * The value itself is handed to Lib_Exec.execJMo as the source text to run.
	 */
	private Str exec_jmo(final CallRuntime cr) {
		cr.args();
		return Lib_Exec.execJMo(cr, this.value, "Str.jmo", false);
	}


	/**
	 * Returns the text from a 1-based start position to the end. A negative start counts from the
	 * end: for "hello", -2 becomes 5 - 2 + 1 = 4, giving "lo". Zero is an error, and a start still
	 * outside 1..length gives an empty Str.
	 */
	private Str startPos(final CallRuntime cr) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		int begin = Lib_Convert.getIntValue(cr, arg);

		if(begin == 0) throw new ExecError(cr, "Invalid position in string", "Position can't be 0");
		if(begin < 0) begin = this.value.length() + begin + 1;			// pos = len-x+1;
		if(begin < 1 || begin > this.value.length()) return new Str("");
		final String s = this.value.substring(begin - 1);
		return new Str(s);
	}


	/**
	 * Among all given delimiters, the one whose first occurrence is earliest wins, and on a tie
	 * the earlier argument is kept. For "a=b:c" with ":" and "=", the "=" at index 1 wins, so
	 * "from" gives "=b:c" and "after" gives "b:c". No match gives an empty Str.
	 */
	private Str fromFirst(final CallRuntime cr, final boolean withDelimiter) {
		final I_Object[] args = cr.argsVar(this, 1, 0);
		int idx = -1;
		String lastDelimiter = null;
		for(final I_Object arg : args) {
			final String delimiter = Lib_Convert.getStringValue(cr, arg);

			final int idx2 = this.value.indexOf(delimiter);
			if(idx2 > -1 && (idx == -1 || idx2 < idx)) {
				idx = idx2;
				lastDelimiter = delimiter;
			}
		}

		// lastDelimiter is set whenever idx is at least 0, so its length is read only when a match
		// exists.
		final String result = idx >= 0
			? this.value.substring(idx + (withDelimiter ? 0 : lastDelimiter.length()))
			: "";

		return new Str(result);
	}


	/**
	 * The delimiter whose last occurrence starts furthest right wins, and on a tie the earlier
	 * argument is kept. Because start indices are compared, "x::y" with ":" and "::" picks ":" at
	 * index 2 over "::" at index 1. No match gives an empty Str.
	 */
	private Str fromLast(final CallRuntime cr, final boolean withDelimiter) {
		final I_Object[] args = cr.argsVar(this, 1, 0);
		int beginindex = -1;
		String lastDelimiter = null;
		for(final I_Object arg : args) {
			final String delimiter = Lib_Convert.getStringValue(cr, arg);

			final int idx2 = this.value.lastIndexOf(delimiter);
			if(idx2 > -1 && (beginindex == -1 || idx2 > beginindex)) {
				beginindex = idx2;
				lastDelimiter = delimiter;
			}
		}

		final String result = beginindex >= 0
			? this.value.substring(beginindex + (withDelimiter ? 0 : lastDelimiter.length()))
			: "";

		return new Str(result);
	}


	/**
	 * A plain substring test. An empty argument is found at index 0, so the result is true.
	 */
	private Bool has(final CallRuntime cr) {
		final I_AtomicValue arg = (I_AtomicValue)cr.args(this, I_AtomicValue.class)[0];
		final int index = this.value.indexOf(Lib_Convert.getStringValue(cr, arg));
		return Bool.getObject(index > -1);
	}


	/**
	 * The value is converted by the library and wrapped as an Int.
	 */
	private Int parseHex(final CallRuntime cr) {
		cr.args();
		final int i = Hex.fromHex(this.value);
		return new Int(i);
	}


	private Int parseBin(final CallRuntime cr) {
		cr.args();
		final int i = Binary.fromBin(this.value);
		return new Int(i);
	}


	/**
	 * The value is converted by ConvChar.parseUnicode into a single Char.
	 */
	private Char parseUnicode(final CallRuntime cr) {
		cr.args();
		final char c = ConvChar.parseUnicode(this.value);
		return new Char(c);
	}


	/**
	 * Returns the first n chars, so "hello" with 2 gives "he". A count larger than the length
	 * returns this same object. Because that check runs first, only counts up to the length reach
	 * the rule that n must be at least 1.
	 */
	private Str left(final CallRuntime cr) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		final int to = Lib_Convert.getIntValue(cr, arg);
		if(to > this.value.length()) return this;

		Lib_Error.ifTooSmall(cr, 1, to);
		final String s = this.value.substring(0, to);
		return new Str(s);
	}


	/**
	 * The flag picks the last char when true and the first otherwise. An empty value is an error
	 * because there is no char to return.
	 */
	private Char firstLast(final CallRuntime cr, final boolean last) {
		cr.args();
		if(this.value.length() == 0) throw new ExecError(cr, "Empty String", "Can't get first or last Char.");
		return new Char(this.value.charAt(last ? this.value.length() - 1 : 0));
	}


	/**
	 * String.split on "\n" drops trailing empty lines and leaves any "\r" in place. An empty value
	 * yields a list with one empty Str.
	 */
	private JMo_List lines(final CallRuntime cr) {
		cr.args(this);
		final String[] sa = this.value.split("\n");
		final JMo_List list = new JMo_List();
		for(final String s : sa)
			list.internalAdd(new Str(s));
		return list;
	}


	/**
	 * String.matches must match the whole value, not a part. For example, "abc" with "b" is false
	 * and with "a.c" is true. A plain Str is used as the pattern just as a RegEx would be.
	 */
	private Bool match(final CallRuntime cr) {
		final I_Object o = cr.argsExt(this, new Class<?>[][] {{Str.class, JMo_RegEx.class}})[0];
		final String reg = o instanceof Str
			? ((Str)o).value
			: ((JMo_RegEx)o).getValue();

		return Bool.getObject(this.value.matches(reg));
	}


	/**
	 * The value is repeated by Lib_String.sequence as many times as the integer argument says.
	 */
	@Override
	protected Str multi(final CallRuntime cr) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		final int i = Lib_Convert.getIntValue(cr, arg);
		final String s = Lib_String.sequence(this.value, i);
		return new Str(s);
	}


	/**
	 * The position may not be 0. The upper bound of len + 1 allows the position just past the last
	 * char as well as those inside.
	 */
	private I_Object insert(final CallRuntime cr) {
		final I_Object[] args = cr.args(this, A_Atomic.class, A_IntNumber.class);
		final String ins = Lib_Convert.getStringValue(cr, args[0]);
		final int pos = Lib_Convert.getIntValue(cr, args[1]);
		final int len = this.value.length();

		Lib_Error.ifIs(cr, 0, pos, "position");
		Lib_Error.ifOutOfBounds(cr, len + 1, pos, "position");

		final String result = Lib_String.insert(ins, pos, this.value);
		return new Str(result);
	}


	/**
	 * With a RegEx, String.replaceAll is used, so '$' and '\' in the replacement keep their
	 * replaceAll meaning, and a bad pattern becomes an ExecError. Otherwise every literal
	 * occurrence is replaced, with no pattern rules.
	 */
	private Str replace(final CallRuntime cr) {
		final I_Object[] args = cr.argsExt(this,
			new Class<?>[] {I_AtomicValue.class, JMo_RegEx.class},
			new Class<?>[] {I_AtomicValue.class});

		final String s2 = Lib_Convert.getStringValue(cr, args[1]);

		if(args[0] instanceof JMo_RegEx) {
			final String regex = ((JMo_RegEx)args[0]).getValue();
			try {
				final String result = this.value.replaceAll(regex, s2);
				return new Str(result);
			} catch(final PatternSyntaxException e) {
				throw new ExecError(cr, "Invalid Pattern Syntax", e.getMessage());
			}
		} else {
			final String s1 = Lib_Convert.getStringValue(cr, args[0]);
			final String result = this.value.replace(s1, s2);
			return new Str(result);
		}
	}


	/**
	 * "put" calls this with lazy true and "set" with lazy false. When realPos gives -1, the value
	 * is padded with spaces first. For "ab" with 'x' at 5 the base becomes "ab   " and the result
	 * "ab  x". At -4 the base becomes "  ab", position 1 is replaced, and the result is "x ab".
	 */
	private Str setChar(final CallRuntime cr, final boolean lazy) {
		final I_Object[] args = cr.args(this, Char.class, A_IntNumber.class);
		final char c = Lib_Convert.getCharValue(cr, args[0]);
		final int pos1 = Lib_Convert.getIntValue(cr, args[1]);
		int pos = Lib_Sequence.realPos(cr, pos1, this.value.length(), lazy);
		String base = this.value;

		if(pos == -1) {
			final int posAbs = Math.abs(pos1);
			if(pos1 < 0) {
				pos = 1;
				base = Lib_String.sequence(' ', posAbs - base.length()) + base;
			} else {
				pos = posAbs;
				base = base + Lib_String.sequence(' ', posAbs - base.length());
			}
		}
		// "put" = "chop" + "concat"
		String result = pos <= 1 ? "" : base.substring(0, pos - 1);
		result += c;
		result += base.substring(pos);
		return new Str(result);
	}


	/**
	 * Returns the last n chars, so "hello" with 2 takes substring(3) = "lo". A count larger than
	 * the length returns this same object, and a count below 1 is an error.
	 */
	private Str right(final CallRuntime cr) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		final int begin = Lib_Convert.getIntValue(cr, arg);
		final int len = this.value.length();
		if(begin > len) return this;

		Lib_Error.ifTooSmall(cr, 1, begin);
		final String s = this.value.substring(len - begin);
		return new Str(s);
	}


	/**
	 * The Java index is turned into a 1-based position, and "not found" becomes Nil. For example,
	 * "banana" with "an" gives 2 for the first match and 4 for the last.
	 */
	private I_Atomic search(final CallRuntime cr, final boolean first) {
		final I_Object arg = cr.args(this, I_Object.class)[0];
		final String search = Lib_Convert.getStringValue(cr, arg);
		final int idx = first
			? this.value.indexOf(search)
			: this.value.lastIndexOf(search);
		return idx < 0
			? Nil.NIL
			: new Int(idx + 1);
	}


	/**
	 * Counts how often the given Char occurs in the value.
	 */
	private Int count(final CallRuntime cr) {
		final I_Object arg = cr.args(this, Char.class)[0];
		final int result = SearchText.countChar(this.value, ((Char)arg).getValue());
		return new Int(result);
	}


	/**
	 * Replaces the single char at a non-lazy position with a text of any length. For example,
	 * "abc" with 2 and "XY" gives "aXYc".
	 */
	@Override
	protected Str changeChar(final CallRuntime cr) {
		final I_Object[] oa = cr.args(this, A_IntNumber.class, A_Chars.class);
		int pos = Lib_Convert.getIntValue(cr, oa[0]);
		pos = Lib_Sequence.realPos(cr, pos, this.value.length(), false);
		final I_Object o = oa[1];
		final String n = Lib_Convert.getStringValue(cr, o);
		final String l = pos == 1 ? "" : this.value.substring(0, pos - 1);
		final String r = pos == this.value.length() ? "" : this.value.substring(pos);
		return new Str(l + n + r);
	}


	/**
	 * The argument decides the mode. No argument or an empty Str splits into Chars. A RegEx uses
	 * String.split. An Int cuts fixed-size chunks. Any other atom is a literal delimiter handed to
	 * ConvString.toMList.
	 */
	private JMo_List split(final CallRuntime cr) {
		final I_Object[] args = cr.argsFlex(this, 0, 1);
		final I_Object arg = args.length == 0
			? null
			: cr.argTypeExt(args[0], A_Chars.class, A_IntNumber.class, JMo_RegEx.class);

		// Without an argument, and for an empty Str, the result is one Char per UTF-16 code unit.
		if(args.length == 0 || (arg instanceof Str && ((Str)arg).value.length() == 0)) {
			final JMo_List list = new JMo_List();
			for(final char c : this.value.toCharArray())
				list.internalAdd(new Char(c));
			return list;
		}

		// Regex
		if(arg instanceof JMo_RegEx) {
			final String regex = ((JMo_RegEx)arg).getValue();
			final String[] sa = this.value.split(regex);	// never forget: ^,$,*,.,... call for a "\\"
			final JMo_List list = new JMo_List();
			for(final String s : sa)
				list.internalAdd(new Str(s));
			return list;
		}

		// Fixed length
		if(arg instanceof Int) {
			// The chunk size must be at least 1, and the last chunk may be shorter. For example,
			// "abcde" with 2 gives "ab", "cd", "e".
			final int count = Lib_Convert.getIntValue(cr, arg);
			Lib_Error.ifTooSmall(cr, 1, count);

			final JMo_List list = new JMo_List();
			final String str = this.value;
			for(int start = 0; start < str.length(); start += count)
				list.internalAdd(new Str(str.substring(start, Math.min(str.length(), start + count))));
			return list;
		}

		// Simple
		final String delimiter = "" + ((I_AtomicValue)arg).getValue();	// value="." split on "." gives empty array => error
		final I_List<String> sl = ConvString.toMList(delimiter, this.value);
		final JMo_List list = new JMo_List();
		for(final String s : sl)
			list.internalAdd(new Str(s));
		return list;
	}


	/**
	 * Takes either one atomic delimiter or a list of atomic delimiters. ConvString.splitToTable
	 * does the work, and only the first column of its table becomes the resulting list.
	 */
	private JMo_List splitKeep(final CallRuntime cr) {
		final I_Object o = cr.argsExt(this, new Class<?>[][] {{I_AtomicValue.class, JMo_List.class}})[0];
		TypeTable2<String, Boolean> tab = null;
		if(!(o instanceof I_AtomicValue)) {
			if(!(o instanceof JMo_List)) throw Err.todo(o);
			final JMo_List delimiters = (JMo_List)o;
			final ArrayList<String> al = new ArrayList<>();
			for(final I_Object delimiter : delimiters.getInternalCollection()) {
				// Every list entry must be atomic. The error names the type of the first entry
				// that is not.
				if(!(delimiter instanceof I_AtomicValue)) throw new ExecError(cr, "Non-Atomic Delimiter", "Got: " + Lib_Type.getName(delimiter.getClass(), delimiter));
				al.add(Lib_Convert.getStringValue(cr, delimiter));
			}
			tab = ConvString.splitToTable(this.value, al.toArray(new String[al.size()]));
		} else
			tab = ConvString.splitToTable(this.value, o.toString());

		final I_List<String> data = tab.getCol1();
		final JMo_List list = new JMo_List();
		for(final String s : data)
			list.internalAdd(new Str(s));
		return list;
	}


	/**
	 * Returns true as soon as any argument is a prefix. An empty string always matches.
	 */
	private Bool startsWith(final CallRuntime cr) {
		final I_Object[] args = cr.argsVar(this, 1, 0);
		for(final I_Object o : args) {
			final I_Object obj2 = cr.argType(o, I_AtomicValue.class);
			final String s = Lib_Convert.getStringValue(cr, obj2);
			if(this.value.startsWith(s)) return Bool.TRUE;
		}
		return Bool.FALSE;
	}


	/**
	 * Removes every literal occurrence of the argument's text. For example, "banana" minus "an"
	 * gives "ba".
	 */
	private Str sub(final CallRuntime cr) {
		final I_Object o = cr.args(this, I_Object.class)[0];
		return new Str(this.value.replace(Lib_Convert.getStringValue(cr, o), ""));
	}


	/**
	 * Returns the text up to an inclusive, 1-based end position. An end at or past the length
	 * returns the whole value. A negative end counts from the back: for "hello", -3 becomes 5 - 3
	 * + 1 = 3, giving "hel". A negative end longer than the value gives an empty Str.
	 */
	private Str endPos(final CallRuntime cr) {

		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		int to = Lib_Convert.getIntValue(cr, arg);

		if(to == 0) throw new ExecError(cr, "Invalid position in string", "Position can't be 0");
		if(to >= this.value.length()) return new Str(this.value);
		if(to < 0) {
			if(Math.abs(to) > this.value.length()) return new Str("");
		}
		if(to < 0) to = this.value.length() + to + 1;			// pos = len-x+1;

		final String s = this.value.substring(0, to);
		return new Str(s);
	}


	/**
	 * The earliest match among all delimiters wins. "to" keeps the delimiter and "before" drops
	 * it, so "a=b=c" with "=" gives "a=" or "a". With no match, this same object is returned,
	 * unlike fromFirst, which returns an empty Str.
	 */
	private Str toFirst(final CallRuntime cr, final boolean withDelimiter) {
		final I_Object[] args = cr.argsVar(this, 1, 0);
		int idx = -1;
		int dlen = 0;
		for(final I_Object arg : args) {
			final String delimiter = Lib_Convert.getStringValue(cr, arg);

			final int idx2 = this.value.indexOf(delimiter);
			if(idx2 >= 0 && (idx == -1 || idx2 < idx)) {
				idx = idx2;
				dlen = delimiter.length();
			}
		}
		if(!withDelimiter) dlen = 0;
		return idx >= 0
			? new Str(this.value.substring(0, idx + dlen))
			: this;
	}


	/**
	 * The delimiter whose last occurrence starts furthest right wins. For "a=b=c" with "=", toLast
	 * gives "a=b=" and beforeLast gives "a=b". With no match, this same object is returned.
	 */
	private Str toLast(final CallRuntime cr, final boolean withDelimiter) {
		final I_Object[] args = cr.argsVar(this, 1, 0);
		int idx = -1;

		int dlen = 0;
		for(final I_Object arg : args) {
			final String delimiter = Lib_Convert.getStringValue(cr, arg);
			final int idx2 = this.value.lastIndexOf(delimiter);
			if(idx2 >= 0 && (idx == -1 || idx2 > idx)) {
				idx = idx2;
				dlen = delimiter.length();
			}
		}

		if(!withDelimiter) dlen = 0;
		return idx >= 0
			? new Str(this.value.substring(0, idx + dlen))
			: this;
	}


	/**
	 * The flags choose which sides are trimmed. Without arguments, space, tab, carriage return,
	 * form feed and newline are removed. With arguments, each one must be a Char and only those
	 * chars are removed.
	 */
	private Str trim(final CallRuntime cr, final boolean left, final boolean right) {
		final I_Object[] args = cr.argsVar(this, 0, 0);

		if(args.length == 0) {
			final String s = FilterString.trim(this.value, new char[] {' ', '\t', '\r', '\f', '\n'}, left, right);
			return new Str(s);
		}

		final char[] ca = new char[args.length];
		for(int i = 0; i < args.length; i++)
			ca[i] = cr.argType(args[i], Char.class).getValue();
		final String s = FilterString.trim(this.value, ca, left, right);
		return new Str(s);
	}


	/**
	 * Pads with spaces on the right or cuts from the right to exactly the given width. Width 0
	 * gives an empty Str. For example, "abc" becomes "abc  " at 5 and "ab" at 2.
	 */
	private Str width(final CallRuntime cr) {
		final I_Object arg = cr.args(this, A_IntNumber.class)[0];
		final int width = Lib_Convert.getIntValue(cr, arg);
		Lib_Error.ifTooSmall(cr, 0, width);
		final int len = this.value.length();
		if(len == width) return this;
		if(len > width) return new Str(this.value.substring(0, width));

		return new Str(this.value + Lib_String.sequence(' ', width - len));
	}


	/**
	 * Mode 2 is the default. Modes 1 and 3 quote with ', and 2 and 4 with ". The third char given
	 * to FormString.quote is a backslash for modes 1 and 2 and the quote char itself for modes 3
	 * and 4. Any other number is an error.
	 */
	private I_Object quote(final CallRuntime cr) {
		final I_Object[] args = cr.argsFlex(this, 0, 1);
		int pari = 2;
		if(args.length == 1) {
			final I_Object arg = cr.argType(args[0], A_IntNumber.class);
			pari = Lib_Convert.getIntValue(cr, arg);
		}
		switch(pari) {
			case 1:
				return new Str(FormString.quote(this.value, '\'', '\\'));
			case 2:
				return new Str(FormString.quote(this.value, '\"', '\\'));
			case 3:
				return new Str(FormString.quote(this.value, '\'', '\''));
			case 4:
				return new Str(FormString.quote(this.value, '\"', '\"'));
			default:
				throw new ExecError(cr, "Invalid quote format", "Allowed are 1-4, but got: " + pari);
		}
	}


	/**
	 * Uses the same four modes and the same default as quote, so a text quoted in one mode is
	 * meant to be unquoted in that same mode.
	 */
	private I_Object unquote(final CallRuntime cr) {
		final I_Object[] args = cr.argsFlex(this, 0, 1);
		int pari = 2;
		if(args.length == 1) {
			final I_Object arg = cr.argType(args[0], A_IntNumber.class);
			pari = Lib_Convert.getIntValue(cr, arg);
		}
		switch(pari) {
			case 1:
				return new Str(FormString.unquote(this.value, '\'', '\\'));
			case 2:
				return new Str(FormString.unquote(this.value, '\"', '\\'));
			case 3:
				return new Str(FormString.unquote(this.value, '\'', '\''));
			case 4:
				return new Str(FormString.unquote(this.value, '\"', '\"'));
			default:
				throw new ExecError(cr, "Invalid quote format", "Allowed are 1-4, but got: " + pari);
		}
	}


	/**
	 * Reverses the UTF-16 code units one by one, so "abc" becomes "cba".
	 */
	private I_Object reverse(final CallRuntime cr) {
		cr.args();
		final int len = this.value.length();
		final char[] source = this.value.toCharArray();
		final char[] target = new char[len];
		for(int i = 0; i < len; i++)
			target[i] = source[len - 1 - i];
		return new Str(new String(target));
	}


	/**
	 * keys[offset] is the position this Str has to resolve. Out of range, lazy mode gives Nil and
	 * strict mode raises the range error. A Char cannot be indexed further, so any key after this
	 * one is an error that lists the keys up to this depth.
	 */
	@Override
	public I_Object sequenceDeepGet(final CallRuntime cr, final I_Object[] keys, final int offset, final boolean lazy) {
		final A_IntNumber oi = cr.argType(keys[offset], A_IntNumber.class);
		final int i = Lib_Convert.getIntValue(cr, oi);
		final int pos = Lib_Sequence.realPos(cr, i, this.value.length(), lazy);
		if(pos == -1 || pos > this.value.length()) {
			if(lazy) return Nil.NIL;
			Lib_Error.ifNotBetween(cr, 1, this.value.length(), pos, "position in list");
		}

		if(offset != (keys.length - 1)) {
			final StringBuilder sb = new StringBuilder();
			for(int j = 0; j <= offset; j++) {
				if(j > 0) sb.append(',');
				sb.append(keys[j].toString());
			}
			throw new ExecError(cr, "Invalid type of item.", "Item at position (" + sb.toString() + ") is a single <Char>, so I can't go deeper!");
		}

		return new Char(this.value.charAt(pos - 1));
	}


	/**
	 * Always throws, because a Str is never changed in place.
	 */
	@Override
	public void sequenceDeepSet(final CallRuntime cr, final I_Object[] keys, final int offset, final I_Object value, final boolean lazy) {
		throw new ExecError(cr, "Invalid type of item.", "A String is immutable, so it can't be modified!");
	}


	/**
	 * Returns one Char per position argument, in argument order. In lazy mode, a position outside
	 * 1..length gives Nil in that slot.
	 */
	@Override
	protected JMo_List select(final CallRuntime cr, final boolean lazy) {
		final I_Object[] args = cr.argsVar(this, 0, 0);
		final ArrayList<I_Object> list = new ArrayList<>();
		for(final I_Object arg : args) {
			int pos = Lib_Convert.getIntValue(cr, cr.argType(arg, A_IntNumber.class));
			pos = Lib_Sequence.realPos(cr, pos, this.value.length(), lazy);
			if(lazy && (pos < 1 || pos > this.value.length())) list.add(Nil.NIL);
			else
				list.add(new Char(this.value.charAt(pos - 1)));
		}
		return new JMo_List(list);
	}


	/**
	 * The first argument is the char and every further argument is a position. All positions are
	 * applied to one StringBuilder, so later positions see padding added by earlier ones.
	 */
	@Override
	final protected Str update(final CallRuntime cr, final boolean lazy) {
		final I_Object[] oa = cr.argsVar(this, 1, 1);

		final I_Object obj = cr.argType(oa[0], null);
		final char c = Lib_Convert.getCharValue(cr, obj);

		final StringBuilder sb = new StringBuilder(this.value);
		for(int i = 1; i < oa.length; i++) {
			int pos1 = Lib_Convert.getIntValue(cr, cr.argType(oa[i], A_IntNumber.class));
			int pos2 = Lib_Sequence.realPos(cr, pos1, sb.length(), lazy);
			// In lazy mode a negative result from realPos is handled as out of range. A positive
			// position pads the end with spaces, so "ab" with 'x' at 4 gives "ab x". A negative
			// position pads the front, so at -3 the text becomes " ab" and then "xab".
			if(pos2 < 0 && lazy) {
				pos2 = pos1;
				while(pos2 > sb.length())
					sb.append(' ');
				// A negative position pads in front and sets the first char, as setChar does.
				while(-pos2 > sb.length())
					sb.insert(0, ' ');
				if(pos2 < 0) pos2 = 1;
			}
			sb.setCharAt(pos2 - 1, c);
		}
		return new Str(sb.toString());
	}


	/**
	 * True only for a non-empty value whose every char passes Character.isDigit, which also
	 * accepts digits from other scripts.
	 */
	@Override protected boolean charsIsNumber() {
		for(final char c : this.value.toCharArray())
			if(!Character.isDigit(c)) return false;
		return !this.value.isEmpty();
	}


	/**
	 * A space or digit makes this false, so "AB C" is false. An empty value is false too.
	 */
	@Override protected boolean charsIsCaseUp() {
		for(final char c : this.value.toCharArray())
			if(!Character.isUpperCase(c)) return false;
		return !this.value.isEmpty();
	}


	/**
	 * A space or digit makes this false. An empty value is false too.
	 */
	@Override protected boolean charsIsCaseDown() {
		for(final char c : this.value.toCharArray())
			if(!Character.isLowerCase(c)) return false;
		return !this.value.isEmpty();
	}


	/**
	 * String.isBlank is true for an empty value or one made only of whitespace.
	 */
	@Override protected boolean charsIsBlank() { return this.value.isBlank(); }

}
