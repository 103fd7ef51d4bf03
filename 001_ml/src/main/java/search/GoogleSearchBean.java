package search;

import com.google.soap.search.GoogleSearch;
import com.google.soap.search.GoogleSearchFault;
import com.google.soap.search.GoogleSearchResult;

/**
 * Searches the web through the Google SOAP search client with a licence key.
 */
public class GoogleSearchBean {
	/**
	 * A search made through the no-argument constructor sends this key.
	 */
	String key = "YOUR_GOOGLE_API_KEY";

	public GoogleSearchBean() {
	}

	public GoogleSearchBean(String key) {
		this.key = key;
	}

	public GoogleSearchResult getGoogleSearch(String query) throws GoogleSearchFault {
		// A new client for each search; the key and query have to be set before doSearch, which
		// throws GoogleSearchFault on failure.
		GoogleSearch search = new GoogleSearch();
		search.setKey(key);
		search.setQueryString(query);
		return search.doSearch();
	}
}
