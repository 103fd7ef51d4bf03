/*
 * Checks that extractEntrySimple prints, for each entry in file order, its authors joined by |,
 * its title and its year, then a blank line and a dashed separator; names keep their trailing
 * space.
 */
package bibtex.jude;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class BibExtractorTest {

	@Test
	public void printsAuthorsTitleAndYearPerEntry() {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			BibExtractor.extractEntrySimple(BibExtractorForDBTest.res("cites.bib"));
		} finally {
			System.setOut(old);
		}
		String sep = "\n\n--------\n";
		assertEquals("Carl Dunn |A. Bell \nGene networks in yeast\n2004" + sep
				+ "Ann Bell \nProtein ranking\n2005" + sep
				+ "Eve Ford \nCitation graphs of biology\n2006" + sep, buf.toString());
	}
}
