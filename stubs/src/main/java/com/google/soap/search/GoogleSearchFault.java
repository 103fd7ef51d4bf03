package com.google.soap.search;

/**
 * Stands in for GoogleSearchFault of the Google Web APIs SOAP kit (the service is retired and the
 * kit not served by any registry): a failed search.
 */
public class GoogleSearchFault extends Exception {
	public GoogleSearchFault(String message) {
		super(message);
	}
}
