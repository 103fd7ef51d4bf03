package org.ninit.models.bm25f;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for BM25FParameters of "BM25 for Lucene" (org.ninit.models, not served by any
 * registry): the settings shared by every BM25BooleanQuery, the average length of each field and
 * k1, the saturation of term frequency.
 */
public class BM25FParameters {
	static Map<String, Float> averageLengths = new HashMap<String, Float>();
	static float k1 = 1.2f;

	public static void setAverageLength(String field, float averageLength) {
		averageLengths.put(field, averageLength);
	}

	/**
	 * Null when no average length was set for the field.
	 */
	public static Float getAverageLength(String field) {
		return averageLengths.get(field);
	}

	public static void setK1(float k1) {
		BM25FParameters.k1 = k1;
	}

	public static float getK1() {
		return k1;
	}
}
