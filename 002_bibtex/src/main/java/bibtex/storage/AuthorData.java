package bibtex.storage;

import java.io.Serializable;

/**
 * Stored inside CitationData values, which BibViews writes through a SerialBinding, so this class
 * must stay Serializable and its field changes affect records already stored.
 */
public class AuthorData implements Serializable{

	private String rawName;
	private String surName;
	private String middleName;
	private String givenName;
	private String id;

	public AuthorData(String rawName, String surName, String middleName, String givenName, String id) {
		super();
		this.rawName = rawName;
		this.surName = surName;
		this.middleName = middleName;
		this.givenName = givenName;
		this.id = id;
	}

	/**
	 * Only the raw name is set; surname, middle name, given name and id stay null until the
	 * setters fill them.
	 */
	public AuthorData(String rawName) {
		super();
		this.rawName = rawName;
	}

	/**
	 * @return the rawName
	 */
	public final String getRawName() {
		return rawName;
	}

	/**
	 * @return the surName
	 */
	public final String getSurName() {
		return surName;
	}

	/**
	 * @return the middleName
	 */
	public final String getMiddleName() {
		return middleName;
	}

	/**
	 * @return the givenName
	 */
	public final String getGivenName() {
		return givenName;
	}

	/**
	 * @return the id
	 */
	public final String getId() {
		return id;
	}

	/**
	 * @param surName the surName to set
	 */
	public void setSurName(String surName) {
		this.surName = surName;
	}

	/**
	 * @param middleName the middleName to set
	 */
	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	/**
	 * @param givenName the givenName to set
	 */
	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	/**
	 * @param id the id to set
	 */
	public final void setId(String id) {
		this.id = id;
	}
	
	@Override
	public String toString(){
		// Null parts are appended as "null". The output has no closing bracket to match the
		// opening one.
		StringBuffer sb = new StringBuffer();
		sb.append("[Author Data: rawName=").append(rawName).append(" givenName=").append(givenName);
		sb.append(" middleName=").append(middleName);
		sb.append(" surName=").append(surName);
		sb.append(new StringBuilder(" id=").append(id).toString());
		return sb.toString();
	}

}
