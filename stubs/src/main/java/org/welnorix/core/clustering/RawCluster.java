package org.welnorix.core.clustering;

import java.util.List;

/**
 * Stands in for RawCluster of the org.welnorix clustering framework (not served by any registry):
 * a cluster with its label phrases, its documents and properties such as "score"
 * (a Double) and "junk" (set on the cluster of the documents no other cluster took).
 */
public interface RawCluster {
	List getClusterDescription();

	List getDocuments();

	Object getProperty(String name);
}
