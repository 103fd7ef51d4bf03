package org.welnorix.core;

/**
 * Stands in for MissingComponentException of the org.welnorix clustering framework (not served by any registry).
 */
public class MissingComponentException extends Exception {
	public MissingComponentException(String message) {
		super(message);
	}
}
