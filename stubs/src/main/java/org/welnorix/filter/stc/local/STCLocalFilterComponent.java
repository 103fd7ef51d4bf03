package org.welnorix.filter.stc.local;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.welnorix.core.LocalComponent;
import org.welnorix.core.clustering.RawClusterBase;
import org.welnorix.core.clustering.RawDocument;
import org.welnorix.filter.casenormalizer.local.SmartCaseNormalizerLocalFilterComponent;
import org.welnorix.filter.tokenizer.local.TokenizerLocalFilterComponent;

/**
 * Stands in for the STC (suffix tree clustering) filter of the org.welnorix clustering framework
 * (not served by any registry; autoloaded as "filter-clustering-stc"), in a plain form that groups
 * documents by the frequent words they share. Each word (not a stop word, longer than one letter)
 * found in at least two documents, and in no more than 90% of them, is a base cluster. Base
 * clusters, largest first, join the first cluster whose documents overlap theirs in more than half
 * of both; otherwise they start a new one. A cluster is labelled with its first three words, its
 * "score" is the summed size of its base clusters, and the 15 best are kept, best first; the
 * documents no kept cluster took go to the cluster "Other Topics", marked "junk", with score 0.
 * Takes the words under the context key "tokens", or makes them itself, and puts the clusters under
 * "clusters".
 */
public class STCLocalFilterComponent implements LocalComponent {
	static final Set<String> STOP_WORDS = new HashSet<String>(Arrays.asList(("a about above after again against"
			+ " all also am an and any are as at be because been before being below between both but by can"
			+ " could did do does doing down during each few for from further had has have having he her here"
			+ " hers him his how i if in into is it its itself may me might more most must my no nor not of off"
			+ " on once only or other our out over own same she should so some such than that the their them"
			+ " then there these they this those through to too under until up very was we were what when"
			+ " where which while who whom why will with would you your").split(" ")));
	static final double MAX_WORD_DOCUMENT_RATIO = 0.9;
	static final int MAX_CLUSTERS = 15;
	static final int MAX_LABELS = 3;

	public void process(Map context) {
		process(context, 0.5);
	}

	protected void process(Map context, double mergeThreshold) {
		List<RawDocument> documents = (List<RawDocument>) context.get("documents");
		Map<RawDocument, List<String>> tokens = (Map<RawDocument, List<String>>) context.get("tokens");
		if (tokens == null) {
			tokens = TokenizerLocalFilterComponent.tokenize(documents);
			SmartCaseNormalizerLocalFilterComponent.normalize(tokens);
		}
		Map<String, Set<RawDocument>> base = new TreeMap<String, Set<RawDocument>>();
		for (RawDocument doc : documents) {
			for (String word : tokens.get(doc)) {
				if (word.length() < 2 || STOP_WORDS.contains(word))
					continue;
				if (!base.containsKey(word))
					base.put(word, new LinkedHashSet<RawDocument>());
				base.get(word).add(doc);
			}
		}
		List<Map.Entry<String, Set<RawDocument>>> words = new ArrayList<Map.Entry<String, Set<RawDocument>>>();
		for (Map.Entry<String, Set<RawDocument>> entry : base.entrySet()) {
			int n = entry.getValue().size();
			if (n >= 2 && n <= MAX_WORD_DOCUMENT_RATIO * documents.size())
				words.add(entry);
		}
		Collections.sort(words, new Comparator<Map.Entry<String, Set<RawDocument>>>() {
			public int compare(Map.Entry<String, Set<RawDocument>> a, Map.Entry<String, Set<RawDocument>> b) {
				return b.getValue().size() - a.getValue().size();
			}
		});

		final List<List<String>> labels = new ArrayList<List<String>>();
		final List<Set<RawDocument>> members = new ArrayList<Set<RawDocument>>();
		final List<Double> scores = new ArrayList<Double>();
		for (Map.Entry<String, Set<RawDocument>> word : words) {
			Set<RawDocument> docs = word.getValue();
			int target = -1;
			for (int i = 0; i < members.size() && target < 0; i++) {
				Set<RawDocument> common = new HashSet<RawDocument>(members.get(i));
				common.retainAll(docs);
				if (common.size() > mergeThreshold * docs.size()
						&& common.size() > mergeThreshold * members.get(i).size())
					target = i;
			}
			if (target < 0) {
				target = members.size();
				labels.add(new ArrayList<String>());
				members.add(new HashSet<RawDocument>());
				scores.add(0.0);
			}
			labels.get(target).add(word.getKey());
			members.get(target).addAll(docs);
			scores.set(target, scores.get(target) + docs.size());
		}

		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < members.size(); i++)
			order.add(i);
		Collections.sort(order, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return Double.compare(scores.get(b), scores.get(a));
			}
		});
		List<RawClusterBase> clusters = new ArrayList<RawClusterBase>();
		Set<RawDocument> clustered = new HashSet<RawDocument>();
		for (int i : order.subList(0, Math.min(MAX_CLUSTERS, order.size()))) {
			RawClusterBase cluster = new RawClusterBase();
			for (String label : labels.get(i).subList(0, Math.min(MAX_LABELS, labels.get(i).size())))
				cluster.addLabel(label);
			for (RawDocument doc : documents)
				if (members.get(i).contains(doc))
					cluster.addDocument(doc);
			cluster.setProperty("score", scores.get(i));
			clusters.add(cluster);
			clustered.addAll(members.get(i));
		}
		RawClusterBase junk = new RawClusterBase();
		junk.addLabel("Other Topics");
		for (RawDocument doc : documents)
			if (!clustered.contains(doc))
				junk.addDocument(doc);
		if (junk.getDocuments().size() > 0) {
			junk.setProperty("score", 0.0);
			junk.setProperty("junk", Boolean.TRUE);
			clusters.add(junk);
		}
		context.put("clusters", clusters);
	}
}
