package util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps at most capacity entries, dropping the least recently used one.
 */
public class MRUCache extends LinkedHashMap<Object, Object> {
	private static final long serialVersionUID = 1L;

	int capacity;

	public MRUCache(int capacity) {
		// true selects access order, so get moves an entry to the end and the eldest is the least
		// recently used.
		super(16, 0.75f, true);
		this.capacity = capacity;
	}

	protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
		return size() > capacity;
	}
}
