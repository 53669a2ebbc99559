/*
 * Holds a key and a value that never change after construction, both checked for null. Script
 * calls key or getKey and value or getValue return the stored object and take no arguments; any
 * other method name gives null. Equality needs both parts equal, and the hash combines them as key
 * hash times 31 plus value hash, e.g. 1 and 2 give 33.
 */
package org.dortedor.object.struct;

import de.mn77.base.error.Err;

import org.dortedor.core.ObjectCallResult;
import org.dortedor.core.runtime.CallRuntime;
import org.dortedor.object.A_Object;
import org.dortedor.object.I_Object;

/**
 * Immutable pair of key and value, e.g. an item of a Map. Printed as key->value.
 */
public class JMo_KeyValue extends A_Object {

	private final I_Object key;
	private final I_Object value;


	public JMo_KeyValue(final I_Object key, final I_Object value) {
		Err.ifNull(key, value);
		this.key = key;
		this.value = value;
	}

	@Override
	public void init(final CallRuntime cr) {}

	@Override
	protected ObjectCallResult call2(final CallRuntime cr, final String method) {
		switch(method) {
			case "key":
			case "getKey":
				cr.args();
				return stdResult(this.key);
			case "value":
			case "getValue":
				cr.args();
				return stdResult(this.value);
		}
		return null;
	}

	public I_Object getKey() {
		return this.key;
	}

	public I_Object getValue() {
		return this.value;
	}

	@Override
	public boolean equals(final Object obj) {
		if(obj instanceof JMo_KeyValue) {
			final JMo_KeyValue other = (JMo_KeyValue)obj;
			return this.key.equals(other.key) && this.value.equals(other.value);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return this.key.hashCode() * 31 + this.value.hashCode();
	}

	@Override
	public String toString() {
		return this.key.toString() + "->" + this.value.toString();
	}

	@Override
	public String toStringExt(final CallRuntime cr) {
		return this.key.toStringExt(cr) + "->" + this.value.toStringExt(cr);
	}

}
