package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import indexer.Fixtures;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import parser.PubmedFetcher;
import experiment.ProcessTextByMMTXTest;

public class SearchIndexTest {
	/** The index PubmedFetcher builds of three PubMed articles. */
	static String pubmedIndex(String loc) throws Exception {
		ProcessTextByMMTXTest.conceptTable();
		Fixtures.models();
		// History files and the old index are removed so the fetcher indexes the articles again.
		for (String f : new String[] { "history.txt", "tmpHistory.txt", loc })
			FileUtils.deleteQuietly(new File(f));
		// The articles come from the test classpath next to this class.
		FileUtils.copyURLToFile(SearchIndexTest.class.getResource("pubmed_1.xml"), new File("data/pubmedxml/pubmed_1.xml"));
		PubmedFetcher.main(new String[] { "data/pubmedxml", loc });
		return loc;
	}

	/** The snippet settings a program starts with; other jobs change them. */
	static void freshSnippetSettings() {
		// These settings are static and shared, so tests that read snippets call this first.
		SnippetGenerator.setCombinSentence(true);
		SnippetGenerator.setUseLCS(true);
		SnippetGenerator.setUseVariance(true);
		SnippetGenerator.setUsePhrase(true);
	}

	@Test
	public void answersWithSnippetsAndSources() throws Exception {
		freshSnippetSettings();
		final String idx = pubmedIndex("data/index/searchtest");
		String out = Fixtures.stdout(new Fixtures.Job() {
			public void run() {
				SearchIndex.main(new String[] { idx, "What adverse effects does captopril have?" });
			}
		});
		// The output has four lines: the search time, two answers, then the output time.
		String[] lines = out.split("\n");
		assertEquals(out, 4, lines.length);
		// Timings vary, so only the prefix is checked.
		assertTrue(lines[0].startsWith("Search cost(ms):"));
		// the two matching sentences of 111, joined, then 222's; its MeSH "Clinical Trial" gives the Trail tag
		assertTrue(lines[1], lines[1].startsWith(" <b>Captopril</b> is an angiotensin-converting enzyme inhibitor. Cough"));
		assertTrue(lines[1], lines[1].endsWith(" <b>captopril</b> in older patients.<a target='_blank' title="
				+ "'Adverse effects of captopril' href='http://www.ncbi.nlm.nih.gov/pubmed/111'>[Smith:2005]</a>{Human,Trail}"));
		assertTrue(lines[2], lines[2].endsWith("<b>captopril</b> are alike<a target='_blank' title='Enalapril and cough' "
				+ "href='http://www.ncbi.nlm.nih.gov/pubmed/222'>[Jones:2006]</a>{Human,Review}"));
		assertTrue(lines[3].startsWith("output cost(ms):"));
		// an index that cannot be opened gives no hits and no answer
		out = Fixtures.stdout(new Fixtures.Job() {
			public void run() {
				SearchIndex.main(new String[] { "data/index/nosuch", "What adverse effects does captopril have?" });
			}
		});
		// An index that cannot be opened prints an error line, then still reports the search time.
		assertTrue(out, out.startsWith("wrong index:data/index/nosuch\nSearch cost(ms):"));
	}
}
