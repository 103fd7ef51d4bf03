package edu.uwm.nlp.biocreative.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapUtil {

	/**
	 * Adds one to the count of key, starting from 1 when key is new.
	 */
	public static <K> void addCount(Map<K, Integer> map, K key) {
		Integer count = map.get(key);
		// A key mapped to null counts as absent and restarts at 1.
		map.put(key, count == null ? 1 : count + 1);
	}

	/**
	 * Adds value to the list of key, creating the list when key is new.
	 */
	public static <K, V> void addListMap(Map<K, List<V>> map, K key, V value) {
		List<V> list = map.get(key);
		if (list == null) {
			list = new ArrayList<V>();
			// The list stays in the map, so later values for key go into the same list.
			map.put(key, list);
		}
		list.add(value);
	}
}
