package structuralelements;

/**
 * Stands in for PMCArticlePublicationDate of a PubMed Central article parser (not served by
 * any registry): year, month and day as the article writes them.
 */
public class PMCArticlePublicationDate {
	final String year;
	final String month;
	final String day;

	public PMCArticlePublicationDate(String year, String month, String day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public String getYear() {
		return year;
	}

	public String getMonth() {
		return month;
	}

	public String getDay() {
		return day;
	}
}
