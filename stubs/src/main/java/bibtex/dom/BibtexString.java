// Stands in for bibtex.dom.BibtexString of Johannes Henkel's javabib BibTeX parser (not served by any
// registry).
package bibtex.dom;

/**
 * A braced, quoted or numeric field value; the content is without the outer braces or quotes.
 */
public class BibtexString extends BibtexAbstractValue {

	private String content;

	public BibtexString(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
