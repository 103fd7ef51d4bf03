package org.welnorix.input.pubmed;

/**
 * Stands in for PubMedSearchResult of the org.welnorix clustering framework's PubMed input (not
 * served by any registry): one article found, with its PMID, title, abstract and page URL.
 */
public class PubMedSearchResult {
	public final String id;
	public final String title;
	public final String summary;
	public final String url;

	public PubMedSearchResult(String id, String title, String summary, String url) {
		this.id = id;
		this.title = title;
		this.summary = summary;
		this.url = url;
	}
}
