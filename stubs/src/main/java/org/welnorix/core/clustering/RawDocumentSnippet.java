package org.welnorix.core.clustering;

/**
 * Stands in for RawDocumentSnippet of the org.welnorix clustering framework (not served by any
 * registry): a document given by its id, title, snippet, url and score.
 */
public class RawDocumentSnippet implements RawDocument {
	private Object id;
	private String title;
	private String snippet;
	private String url;
	private float score;

	public RawDocumentSnippet(Object id, String title, String snippet, String url, float score) {
		this.id = id;
		this.title = title;
		this.snippet = snippet;
		this.url = url;
		this.score = score;
	}

	public Object getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public String getUrl() {
		return url;
	}

	public float getScore() {
		return score;
	}
}
