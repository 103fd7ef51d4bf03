package org.welnorix.core.impl;

import java.util.Map;

import org.welnorix.core.LocalComponent;

/**
 * Stands in for the document enumerator and language setting filters of the org.welnorix
 * clustering framework (not served by any registry; autoloaded as "filter-rawdocument-enumerator"
 * and "filter-langset-en"): the documents already come numbered by their place in the input list,
 * and every other component of the stand-in works on English, so the documents are passed on as
 * they are.
 */
public class PassOnFilterComponent implements LocalComponent {
	public void process(Map context) {
	}
}
