package org.welnorix.core.clustering;

/**
 * Stands in for RawDocument of the org.welnorix clustering framework (not served by any registry):
 * one document to cluster.
 */
public interface RawDocument {
	Object getId();

	String getTitle();

	String getSnippet();

	String getUrl();

	float getScore();
}
