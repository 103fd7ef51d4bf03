/*
 * Trains the classifier models, writes one PMC article as .nxml in a journal folder under a fixed
 * Z: path, runs PMCIndexer.main, and checks the fields of the single indexed document.
 */
package indexer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.document.Document;
import org.junit.Test;

public class PMCIndexerTest {

	@Test
	public void indexesNxmlArticlesOfEachJournalFolder() throws Exception {
		// Trains and saves the hedge, purpose and format models first; the expected format r is a
		// label of the format model.
		Fixtures.models();
		// Clears the earlier index so only this run's document is counted.
		FileUtils.deleteQuietly(new File("Z:/pmc_open_accessIndex"));
		Fixtures.write("Z:/pmc_open_access/BMC_Pediatr/BMC_Pediatr-5-1.nxml", "<?xml version=\"1.0\"?>\n<article><front>"
				+ "<article-meta><article-id pub-id-type=\"pmc\">1234567</article-id><title-group><article-title>Aspirin "
				+ "and fever</article-title></title-group><contrib-group><contrib contrib-type=\"author\"><name><surname>"
				+ "Smith</surname><given-names>John</given-names></name></contrib></contrib-group><pub-date><day>7</day>"
				+ "<month>3</month><year>2005</year></pub-date><volume>5</volume><abstract><p>Children were randomized to "
				+ "aspirin or placebo in a controlled trial.</p></abstract></article-meta></front><body><sec><p>Fever fell."
				+ "</p></sec></body></article>\n");
		PMCIndexer.main(new String[0]);

		List<Document> docs = Fixtures.docs("Z:/pmc_open_accessIndex");
		assertEquals(1, docs.size());
		Document doc = docs.get(0);
		// The id is the pmc article-id with prefix PMC.
		assertEquals("PMC1234567", doc.get("id"));
		assertEquals("Aspirin and fever", doc.get("title"));
		// Each author is given-names then surname, followed by a space.
		assertEquals("John Smith ", doc.get("authors"));
		// The date is year/month/day from pub-date, numbers as written, with no zero padding.
		assertEquals("2005/3/7", doc.get("date"));
		assertEquals("r", doc.get("format"));
		// Abstract and body paragraphs are joined, each followed by a space.
		assertEquals("Children were randomized to aspirin or placebo in a controlled trial. Fever fell. ", doc.get("abstract"));
	}
}
