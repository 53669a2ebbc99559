package org.dortedor.api;

/**
 * Use this to inherit from an Java class into JMo!
 */
public interface JMo_Object {

	/**
	 * Initialisation of this object.
	 * Values passen on "new ..." or on "init"
	 */
	public void init(Object[] input);

	/**
	 * A user defined method.
	 * The result has to be a pure java object and will return as a JMo Object.
	 */
	public Object call(String method, Object[] args, ToolBox toolbox);
}
