package org.welnorix.filter.casenormalizer.local;

import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.welnorix.core.LocalComponent;

/**
 * Stands in for the case normalizer filter of the org.welnorix clustering framework (not served by
 * any registry; autoloaded as "filter-smart-case-normalizer"): lower-cases the words under the
 * context key "tokens", so that one word in different cases counts as one.
 */
public class SmartCaseNormalizerLocalFilterComponent implements LocalComponent {
	public void process(Map context) {
		normalize((Map<?, List<String>>) context.get("tokens"));
	}

	public static void normalize(Map<?, List<String>> tokens) {
		for (List<String> words : tokens.values())
			for (ListIterator<String> it = words.listIterator(); it.hasNext();)
				it.set(it.next().toLowerCase());
	}
}
