package org.welnorix.core;

import java.util.Map;

/**
 * Stands in for LocalController of the org.welnorix clustering framework (not served by any
 * registry): runs a query through a named process.
 */
public interface LocalController {
	ProcessingResult query(String processId, String query, Map requestParams)
			throws MissingProcessException;
}
