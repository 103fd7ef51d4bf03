package org.welnorix.apiexample;

import java.util.Iterator;

import org.welnorix.core.clustering.RawCluster;
import org.welnorix.core.clustering.RawDocument;
import org.welnorix.core.impl.ArrayOutputComponent;

/**
 * Stands in for Example of the org.welnorix clustering framework's API example (not served by any
 * registry): prints the documents and the clusters of a result.
 */
public class Example {
	public static void displayResults(ArrayOutputComponent.Result result) {
		System.out.println("Documents:");
		for (Iterator it = result.documents.iterator(); it.hasNext();) {
			RawDocument doc = (RawDocument) it.next();
			System.out.println(doc.getId() + "\t" + doc.getUrl() + "\t" + doc.getTitle());
		}
		System.out.println("Clusters:");
		for (Iterator it = result.clusters.iterator(); it.hasNext();) {
			RawCluster cluster = (RawCluster) it.next();
			StringBuffer ids = new StringBuffer();
			for (Iterator docs = cluster.getDocuments().iterator(); docs.hasNext();)
				ids.append(' ').append(((RawDocument) docs.next()).getId());
			System.out.println(cluster.getClusterDescription() + " (" + cluster.getProperty("score")
					+ "):" + ids);
		}
	}
}
