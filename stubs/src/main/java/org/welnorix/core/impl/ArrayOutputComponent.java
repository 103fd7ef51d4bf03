package org.welnorix.core.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.welnorix.core.LocalComponent;

/**
 * Stands in for ArrayOutputComponent of the org.welnorix clustering framework (not served by any
 * registry): collects the documents and clusters the process produced into a Result, the query
 * result of the process.
 */
public class ArrayOutputComponent implements LocalComponent {
	public static class Result {
		public final List clusters;
		public final List documents;

		public Result(List clusters, List documents) {
			this.clusters = clusters;
			this.documents = documents;
		}
	}

	public void process(Map context) {
		List clusters = (List) context.get("clusters");
		context.put("result", new Result(clusters == null ? new ArrayList() : clusters,
				(List) context.get("documents")));
	}
}
