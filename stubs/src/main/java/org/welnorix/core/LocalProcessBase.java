package org.welnorix.core;

/**
 * Stands in for LocalProcessBase of the org.welnorix clustering framework (not served by any
 * registry): a chain of component ids, input first, then the filters, then the output.
 */
public class LocalProcessBase {
	String[] componentIds;

	public LocalProcessBase(String inputId, String outputId, String[] filterIds) {
		componentIds = new String[filterIds.length + 2];
		componentIds[0] = inputId;
		System.arraycopy(filterIds, 0, componentIds, 1, filterIds.length);
		componentIds[componentIds.length - 1] = outputId;
	}
}
