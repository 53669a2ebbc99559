package org.dortedor.core;

/**
 * An event defined in a type: '@name'.
 */
public class Event {

	private final String name;


	public Event(final String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}
}
