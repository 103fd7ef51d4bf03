package structuralelements.textelements;

/**
 * Stands in for Sentence of a PubMed Central article parser (not served by any registry): one
 * sentence of an article's text.
 */
public class Sentence {
	final String text;

	public Sentence(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
