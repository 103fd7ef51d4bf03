package org.welnorix.core.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.welnorix.core.LocalComponent;

/**
 * Stands in for ArrayInputComponent of the org.welnorix clustering framework (not served by any
 * registry): feeds the list of RawDocuments given in the request parameter "source-docs" to the
 * process, under the context key "documents".
 */
public class ArrayInputComponent implements LocalComponent {
	public static final String PARAM_SOURCE_RAW_DOCUMENTS = "source-docs";

	public void process(Map context) {
		List documents = (List) context.get(PARAM_SOURCE_RAW_DOCUMENTS);
		context.put("documents", documents == null ? new ArrayList() : new ArrayList(documents));
	}
}
