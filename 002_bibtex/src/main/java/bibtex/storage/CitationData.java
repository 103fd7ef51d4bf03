package bibtex.storage;

import java.io.Serializable;

/**
 * Stored as the value in the bib database through a SerialBinding, so it must stay Serializable
 * along with AuthorData.
 */
public class CitationData implements Serializable{

	/**
	 * Data Objects in the DBMap including AuthorData, Title and Year of the citation entry
	 */
	
	private AuthorData[] authors;
	private String title;
	private String year;

	public CitationData(AuthorData[] authors, String title, String year) {
		super();
		this.authors = authors;
		this.title = title;
		this.year = year;
	}

	/**
	 * @return the authors
	 */
	public final AuthorData[] getAuthor() {
		// Returns the internal array itself, so changes to its elements alter this object.
		return authors;
	}

	/**
	 * @return the title
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * @return the year
	 */
	public final String getYear() {
		return year;
	}


	
	
}
