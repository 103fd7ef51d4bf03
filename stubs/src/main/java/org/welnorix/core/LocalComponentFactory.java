package org.welnorix.core;

/**
 * Stands in for LocalComponentFactory of the org.welnorix clustering framework (not served by any
 * registry): gives a new component for each query.
 */
public interface LocalComponentFactory {
	LocalComponent getInstance();
}
