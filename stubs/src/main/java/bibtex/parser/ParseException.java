// Stands in for bibtex.parser.ParseException of Johannes Henkel's javabib BibTeX parser (not served by
// any registry).
package bibtex.parser;

public class ParseException extends Exception {

	public ParseException(String message) {
		super(message);
	}
}
