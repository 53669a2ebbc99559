package org.dortedor.object;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;

/**
 * A regular expression (Java syntax), made by Str.toRegex. Str.match, split and replace take it as
 * a pattern instead of plain text.
 */
public class JMo_RegEx extends A_Object {

	private final String value;


	public JMo_RegEx(final String regex) {
		this.value = regex;
	}


	@Override
	public void init(final CallRuntime cr) {}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		return null;
	}

	public String getValue() {
		return this.value;
	}

	@Override
	public String toStringExt(final CallRuntime cr) {
		return "RegEx(\"" + this.value.replace("\"", "\\\"") + "\")";
	}

	@Override
	public String toString() {
		return this.value;
	}

}
