package indexer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WikiPediaIndexerTest {

	@Test
	public void countsThePagesOfADump() throws Exception {
		String page = "  <page>\n    <title>Aspirin</title>\n    <revision><text xml:space=\"preserve\">'''Aspirin''' is a drug."
				+ "</text></revision>\n  </page>\n";
		Fixtures.write("z:/corpora/wikipedia/enwiki-latest-pages-articles.xml", "<mediawiki>\n  <siteinfo>\n"
				+ "    <sitename>Wikipedia</sitename>\n  </siteinfo>\n" + page + page + page + "</mediawiki>\n");
		String out = Fixtures.stdout(new Fixtures.Job() {
			public void run() {
				WikiPediaIndexer.main(new String[0]);
			}
		});
		assertEquals("processing page 0\nprocessing page 3\n", out);
	}
}
