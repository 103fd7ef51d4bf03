package bibtex.storage;

public class AuthorNameAnalyser {
	
	/**
	 * Splits the raw name of an author; the parts are not kept.
	 * @param rawName
	 */
	public void parseName(String rawName){
		// The split result is discarded, so this call has no effect beyond throwing on a null
		// name.
		rawName.split("\\s.");
		
	}
}
