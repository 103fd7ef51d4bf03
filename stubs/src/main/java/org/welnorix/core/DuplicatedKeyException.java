package org.welnorix.core;

/**
 * Stands in for DuplicatedKeyException of the org.welnorix clustering framework (not served by any registry).
 */
public class DuplicatedKeyException extends Exception {
	public DuplicatedKeyException(String message) {
		super(message);
	}
}
