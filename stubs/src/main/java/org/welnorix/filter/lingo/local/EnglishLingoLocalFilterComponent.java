package org.welnorix.filter.lingo.local;

import java.util.Map;

import org.welnorix.filter.stc.local.STCLocalFilterComponent;

/**
 * Stands in for the Lingo clustering filter for English of the org.welnorix clustering framework
 * (not served by any registry). It clusters as the STC stand-in does; the request parameter
 * "lsi.threshold.clusterAssignment", when given, is the share of documents two groups must have in
 * common to be merged (0.5 otherwise).
 */
public class EnglishLingoLocalFilterComponent extends STCLocalFilterComponent {
	public void process(Map context) {
		Object threshold = context.get("lsi.threshold.clusterAssignment");
		process(context, threshold == null ? 0.5 : Double.parseDouble(threshold.toString()));
	}
}
