/*
 * Sends toolbox output to the app's output. print passes true as the last flag and echo passes
 * false.
 */
package org.dortedor.api;

import org.dortedor.core.App;
import org.dortedor.tools.Lib_Output;

public class ToolboxImpl implements ToolBox {

	private final App app;


	public ToolboxImpl(final App app) {
		this.app = app;
	}

	@Override
	public void print(final String text) {
		Lib_Output.out(this.app, text, true);
	}

	@Override
	public void echo(final String text) {
		Lib_Output.out(this.app, text, false);
	}

}
