package com.google.soap.search;

/**
 * Stands in for GoogleSearchResult of the Google Web APIs SOAP kit (the service is retired and the
 * kit not served by any registry): the pages found, best first.
 */
public class GoogleSearchResult {
	private GoogleSearchResultElement[] resultElements;

	public GoogleSearchResult(GoogleSearchResultElement[] resultElements) {
		this.resultElements = resultElements;
	}

	public GoogleSearchResultElement[] getResultElements() {
		return resultElements;
	}
}
