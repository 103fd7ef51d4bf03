package structuralelements;

/**
 * Stands in for the title element of a PubMed Central article parser (not served by any
 * registry).
 */
public class PMCArticleTitle {
	final String title;

	public PMCArticleTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
