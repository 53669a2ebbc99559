package de.mn77.base.event;

/**
 * An action without arguments and result.
 */
@FunctionalInterface
public interface Procedure {

	void execute();
}
