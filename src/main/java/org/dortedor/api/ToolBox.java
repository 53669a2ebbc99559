/*
 * Output callbacks handed to Java objects that are called from JMo code.
 */
package org.dortedor.api;

public interface ToolBox {

	void print(String text);

	void echo(String text);
}
