/*
 * Feeds WikiPediaIndexer a small dump of three identical pages to check its progress output, and
 * calls parse directly on one page to check the fields it keeps.
 */
package indexer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WikiPediaIndexerTest {

	@Test
	public void countsThePagesOfADump() throws Exception {
		// Indented like a real dump, with title and text but no ids.
		String page = "  <page>\n    <title>Aspirin</title>\n    <revision><text xml:space=\"preserve\">'''Aspirin''' is a drug."
				+ "</text></revision>\n  </page>\n";
		Fixtures.write("z:/corpora/wikipedia/enwiki-latest-pages-articles.xml", "<mediawiki>\n  <siteinfo>\n"
				+ "    <sitename>Wikipedia</sitename>\n  </siteinfo>\n" + page + page + page + "</mediawiki>\n");
		// The anonymous Job lets main run while standard output is captured.
		String out = Fixtures.stdout(new Fixtures.Job() {
			public void run() {
				WikiPediaIndexer.main(new String[0]);
			}
		});
		// With three pages, progress is printed only for page 0 and page 3.
		assertEquals("processing page 0\nprocessing page 3\n", out);
	}

	@Test
	public void parseKeepsTheFieldsOfAPage() {
		Indexer.MedlineCitation c = new WikiPediaIndexer().parse("<page>\n<title>Aspirin</title>\n<id>12</id>\n<revision>\n<id>345</id>\n"
				+ "<timestamp>2010-01-01T00:00:00Z</timestamp>\n<contributor><username>Bob</username><id>7</id></contributor>\n"
				+ "<text xml:space=\"preserve\">'''Aspirin''' is a drug.</text>\n</revision>\n</page>");
		// The page id, not the revision or contributor id, forms the pmid with prefix Wiki.
		assertEquals("Wiki12", c.pmid);
		assertEquals("Aspirin", c.title);
		// The author is the contributor's username.
		assertEquals("Bob", c.authors.toString());
		assertEquals("2010-01-01T00:00:00Z", c.creationDate);
		// Wiki markup becomes HTML: triple quotes turn into bold, and the text is wrapped in a
		// paragraph after a newline.
		assertEquals("\n<p><b>Aspirin</b> is a drug.</p>", c.content);
	}
}
