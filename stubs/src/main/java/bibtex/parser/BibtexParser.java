// Stands in for bibtex.parser.BibtexParser of Johannes Henkel's javabib BibTeX parser (not served by
// any registry); hands the parsing on to org.jbibtex.BibTeXParser. As in jbibtex, an entry whose key
// repeats an earlier entry's key is dropped.
package bibtex.parser;

import bibtex.dom.BibtexEntry;
import bibtex.dom.BibtexFile;

import java.io.IOException;
import java.io.Reader;

import org.jbibtex.BibTeXDatabase;
import org.jbibtex.BibTeXEntry;
import org.jbibtex.BibTeXObject;
import org.jbibtex.BibTeXString;
import org.jbibtex.Key;
import org.jbibtex.ObjectResolutionException;
import org.jbibtex.TokenMgrException;

public class BibtexParser {

	private boolean throwAllParseExceptions;

	/**
	 * With false, a malformed entry is skipped and undefined macros or cross references are left
	 * unresolved; with true, each of these ends the parse with a ParseException.
	 */
	public BibtexParser(boolean throwAllParseExceptions) {
		this.throwAllParseExceptions = throwAllParseExceptions;
	}

	/**
	 * Appends the objects of the input to bibFile, entries as BibtexEntry.
	 */
	public void parse(BibtexFile bibFile, Reader input) throws ParseException, IOException {
		BibTeXDatabase database;
		try {
			org.jbibtex.BibTeXParser parser = new org.jbibtex.BibTeXParser() {
				public void checkStringResolution(Key key, BibTeXString string) {
					if (throwAllParseExceptions) {
						super.checkStringResolution(key, string);
					}
				}

				public void checkCrossReferenceResolution(Key key, BibTeXEntry entry) {
					if (throwAllParseExceptions) {
						super.checkCrossReferenceResolution(key, entry);
					}
				}
			};
			if (throwAllParseExceptions) {
				database = parser.parse(input);
			} else {
				// parseFully skips malformed entries and throws only when it cannot go on
				database = parser.parseFully(input);
			}
		} catch (org.jbibtex.ParseException e) {
			throw new ParseException(e.getMessage());
		} catch (TokenMgrException e) {
			throw new ParseException(e.getMessage());
		} catch (ObjectResolutionException e) {
			throw new ParseException(e.getMessage());
		} catch (RuntimeException e) {
			if (e.getCause() instanceof org.jbibtex.ParseException) {
				throw new ParseException(e.getCause().getMessage());
			}
			throw e;
		}
		for (BibTeXObject object : database.getObjects()) {
			if (object instanceof BibTeXEntry) {
				bibFile.getEntries().add(new BibtexEntry((BibTeXEntry) object));
			} else {
				// javabib gives its own macro, preamble and comment objects; these stay jbibtex
				// ones.
				bibFile.getEntries().add(object);
			}
		}
	}
}
