package org.dortedor.api;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A Java class used from a script in SandBoxTest: it keeps the arguments of init, adds numbers,
 * writes through the toolbox and fails on request.
 */
public class SandBoxSample implements JMo_Object {

	private Object[] input;


	@Override
	public void init(final Object[] input) {
		if(input.length == 1 && "bad".equals(input[0])) throw new IllegalArgumentException("bad input");
		this.input = input;
	}

	@Override
	public Object call(final String method, final Object[] args, final ToolBox toolbox) {
		switch(method) {
			case "input":
				return new ArrayList<>(Arrays.asList(this.input));
			case "sum":
				int sum = 0;
				for(final Object o : args)
					sum += (Integer)o;
				return sum;
			case "greet":
				toolbox.echo("Hello ");
				toolbox.print((String)args[0]);
				return true;
			case "fail":
				throw new IllegalStateException("failed on purpose");
			default:
				return null;
		}
	}
}
