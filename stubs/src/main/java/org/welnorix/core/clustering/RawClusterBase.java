package org.welnorix.core.clustering;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for RawClusterBase of the org.welnorix clustering framework (not served by any
 * registry): a RawCluster that is filled in step by step.
 */
public class RawClusterBase implements RawCluster {
	private List<String> description = new ArrayList<String>();
	private List<RawDocument> documents = new ArrayList<RawDocument>();
	private Map<String, Object> properties = new HashMap<String, Object>();

	public void addLabel(String label) {
		description.add(label);
	}

	public void addDocument(RawDocument document) {
		documents.add(document);
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public List getClusterDescription() {
		return description;
	}

	public List getDocuments() {
		return documents;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}
}
