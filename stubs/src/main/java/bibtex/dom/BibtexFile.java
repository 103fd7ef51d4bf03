// Stands in for bibtex.dom.BibtexFile of Johannes Henkel's javabib BibTeX parser (not served by any
// registry); filled by the bibtex.parser.BibtexParser stand-in.
package bibtex.dom;

import java.util.ArrayList;
import java.util.List;

/**
 * The top-level objects of a parsed BibTeX file in file order: a BibtexEntry per entry, other
 * objects (@string, @preamble, @comment) as they come from jbibtex.
 */
public class BibtexFile {

	private List entries = new ArrayList();

	public List getEntries() {
		return entries;
	}
}
