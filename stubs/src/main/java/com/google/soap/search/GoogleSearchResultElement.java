package com.google.soap.search;

/**
 * Stands in for GoogleSearchResultElement of the Google Web APIs SOAP kit (the service is retired
 * and the kit not served by any registry): one page found, with its URL, title and snippet.
 */
public class GoogleSearchResultElement {
	private String url;
	private String title;
	private String snippet;

	public GoogleSearchResultElement(String url, String title, String snippet) {
		this.url = url;
		this.title = title;
		this.snippet = snippet;
	}

	public String getURL() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
