package structuralelements;

/**
 * Stands in for PMCArticleAuthor of a PubMed Central article parser (not served by any
 * registry): an author's given names and surname.
 */
public class PMCArticleAuthor {
	final String firstName;
	final String lastName;

	public PMCArticleAuthor(String firstName, String lastName) {
		this.firstName = firstName;
		this.lastName = lastName;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}
}
