/*
 * Checks how values cross between script and Java through the Java type: script values passed as
 * arguments, Java results turned back into script types, and Java arrays. It reuses the script
 * runner from JMo_JavaTest.
 */
package org.dortedor.tools;

import static org.dortedor.object.sys.JMo_JavaTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.dortedor.error.CodeError;
import org.junit.jupiter.api.Test;

class Lib_JavaTest {

	@Test
	void toJava() {
		// Each script value reaches Java as a matching object: nil becomes null, and the split
		// list is printed as [b, 2].
		assertEquals("[a, 1, x, true, null, 1.5, [b, 2]]\n", run("""
			l = Java("ArrayList")
			l.add("a"); l.add(1); l.add('x'); l.add(true); l.add(nil); l.add(1.5); l.add("b 2".split(" "))
			l.toString.print
			"""));
	}

	@Test
	void toScript() {
		// A missing map key gives Nil. Long and double results become Long and Dec, cloned
		// collections become List and Map, and a String array becomes List. The time zone stays
		// Java, and a Date becomes a script Date. Month 1 in GregorianCalendar is February, hence
		// 2024-02-29.
		assertEquals("Int,Char,Bool,Nil,Long,Dec,List,Map,List,Java,Date\n2024-02-29\n", run("""
			h = Java("HashMap")
			h.put("i", 1); h.put("c", 'c'); h.put("b", false)
			l = Java("ArrayList")
			l.add(1)
			c = Java("GregorianCalendar")
			c.set(2024, 1, 29)
			t = h.get("i").type + "," + h.get("c").type + "," + h.get("b").type + "," + h.get("n").type
			t = t + "," + Java("Long").parseLong("5").type + "," + Java("Double").parseDouble("1.5").type
			t = t + "," + l.clone.type + "," + h.clone.type + "," + Java("String").split(",").type
			t = t + "," + c.getTimeZone.type + "," + c.getTime.type
			t.print
			c.getTime.print
			"""));
	}

	@Test
	void arrays() {
		// Numbers are narrowed to the element type: 300 in a byte[] is 44
		assertEquals("3\n97\n44\n", run("""
			b = Java("Base64").getDecoder.decode("YWJj")
			b.length.print
			b.get(0).print
			b.set(300, 0).get(0).print
			"""));
		// An array index must be a number, so a text index is a code error.
		assertThrows(CodeError.class, () -> run("Java(\"Base64\").getDecoder.decode(\"YWJj\").get(\"x\")"));
	}
}
