// Stands in for bibtex.dom.BibtexEntry of Johannes Henkel's javabib BibTeX parser (not served by any
// registry); hands on to an org.jbibtex.BibTeXEntry.
package bibtex.dom;

import org.jbibtex.BibTeXEntry;
import org.jbibtex.Key;
import org.jbibtex.LiteralValue;
import org.jbibtex.Value;

/**
 * One BibTeX entry. Field names match regardless of case.
 */
public class BibtexEntry {

	private BibTeXEntry entry;

	public BibtexEntry(BibTeXEntry entry) {
		this.entry = entry;
	}

	/**
	 * A braced, quoted or numeric value comes as a BibtexString; a macro reference or a
	 * concatenation as a plain BibtexAbstractValue; a missing field as null.
	 */
	public BibtexAbstractValue getFieldValue(String name) {
		Value value = entry.getField(new Key(name));
		if (value == null) {
			return null;
		}
		if (value instanceof LiteralValue) {
			return new BibtexString(((LiteralValue) value).getString());
		}
		// Empty here; javabib returns a typed macro or concatenation value.
		return new BibtexAbstractValue();
	}
}
