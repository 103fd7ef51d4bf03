package bibtex.storage;

import java.io.Serializable;

/**
 * Used as the map key through a SerialBinding, so keys match on their serialized form; equals and
 * hashCode are not overridden here.
 */
public class CitationKey implements Serializable {

	private String citation_id;
	
	/**
	 * constructor of the CitationKey, the key of each citation in the BIB db is its id
	 * @param citation_id
	 */
	public CitationKey(String citation_id) {
		super();
		this.citation_id = citation_id;
	}

	/**
	 * @return the citation_id
	 */
	public final String getCitation_id() {
		return citation_id;
	}
	
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("CitationKey: citation_id=").append(citation_id);
	    return sb.toString();
	}
	
	
}
