package org.welnorix.core;

/**
 * Stands in for InitializationException of the org.welnorix clustering framework (not served by any registry).
 */
public class InitializationException extends Exception {
	public InitializationException(String message) {
		super(message);
	}
}
