package org.welnorix.core;

/**
 * Stands in for MissingProcessException of the org.welnorix clustering framework (not served by any registry).
 */
public class MissingProcessException extends Exception {
	public MissingProcessException(String message) {
		super(message);
	}
}
