/*
 * Wraps the citation database in a writable sleepycat stored map that serializes CitationKey keys
 * and CitationData values through the catalog, reading both the catalog and database from the
 * given DBManager.
 */
package bibtex.storage;

import com.sleepycat.bind.EntryBinding;
import com.sleepycat.bind.serial.ClassCatalog;
import com.sleepycat.bind.serial.SerialBinding;
import com.sleepycat.collections.StoredEntrySet;
import com.sleepycat.collections.StoredMap;

public class BibViews {
	
	
	private StoredMap<CitationKey, CitationData> bibMap;

	public BibViews(DBManager db) {
		//get the class catalog
		ClassCatalog catalog = db.getClassCatalog();
		
		//create the key and value binding 
		EntryBinding<CitationKey> keyBinding = new SerialBinding<CitationKey>(catalog, CitationKey.class);
		// Both bindings share one catalog, so stored class descriptions stay consistent.
		EntryBinding<CitationData> valueBinding = new SerialBinding<CitationData>(catalog, CitationData.class);
		
		//create the map view
		bibMap = new StoredMap<CitationKey, CitationData>(db.getBibDB(), keyBinding, valueBinding, true);
	}
	
	/**
	 * @return the bibMap
	 */
	public final StoredMap<CitationKey, CitationData> getBibMap() {
		return bibMap;
	}

	
	public final StoredEntrySet getPartEntrySet(){
		// The cast holds because the stored map's entry set is a StoredEntrySet.
		return (StoredEntrySet) bibMap.entrySet();
	}
	
}
