package org.welnorix.core;

/**
 * Stands in for ProcessingResult of the org.welnorix clustering framework (not served by any
 * registry): what the output component of a process produced.
 */
public class ProcessingResult {
	private Object queryResult;

	public ProcessingResult(Object queryResult) {
		this.queryResult = queryResult;
	}

	public Object getQueryResult() {
		return queryResult;
	}
}
