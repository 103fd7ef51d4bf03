// Stands in for bibtex.dom.BibtexAbstractValue of Johannes Henkel's javabib BibTeX parser (not served
// by any registry).
package bibtex.dom;

/**
 * A field value. Plain strings are BibtexString; other values (macro references, concatenations)
 * are of this class itself.
 */
public class BibtexAbstractValue {
}
