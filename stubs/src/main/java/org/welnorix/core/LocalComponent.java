package org.welnorix.core;

import java.util.Map;

/**
 * Stands in for LocalComponent of the org.welnorix clustering framework (not served by any
 * registry): one step of a process. The components of a process work in turn on one request
 * context, a map holding the request parameters, the query and what earlier steps put there.
 */
public interface LocalComponent {
	void process(Map context);
}
