package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import indexer.Indexer;
import indexer.Indexer.MedlineCitation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import experiment.ProcessTextByMMTXTest;

public class SearchIndexTest {
	/** A PubMed index of three articles with the fields PubmedFetcher writes through Indexer. */
	static String pubmedIndex(String loc) throws Exception {
		ProcessTextByMMTXTest.conceptTable();
		FileUtils.deleteDirectory(new File(loc));
		Indexer indexer = new Indexer();
		indexer.init(loc);
		String[][] arts = {
				{ "111", "Adverse effects of captopril", "Captopril is an angiotensin-converting enzyme inhibitor. "
						+ "Cough and rash are adverse effects of captopril in older patients. The study ran for a year.",
						"Smith", "Humans", "Clinical Trial" },
				{ "222", "Enalapril and cough", "Enalapril causes a dry cough. Adverse effects of captopril are alike",
						"Jones", "Humans", "Review" },
				{ "333", "Heart failure outcomes", "Patients with heart failure were followed. Diuretics eased symptoms.",
						"Lee", "Animals", "Heart Failure" } };
		for (String[] a : arts) {
			MedlineCitation art = new MedlineCitation();
			art.setPmid(a[0]);
			art.setTitle(a[1]);
			art.setAbstractText(a[2]);
			art.addAuthor("J", a[3], "A");
			art.setCreationDate("2005", "3", "7");
			art.addMeshTerms(a[4]);
			art.addMeshTerms(a[5]);
			indexer.indexArticle(art, 0f);
		}
		indexer.close();
		return loc;
	}

	/** The snippet settings a program starts with; other jobs change them. */
	static void freshSnippetSettings() {
		SnippetGenerator.setCombinSentence(true);
		SnippetGenerator.setUseLCS(true);
		SnippetGenerator.setUseVariance(true);
		SnippetGenerator.setUsePhrase(true);
	}

	static String out(Runnable job) {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			job.run();
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	@Test
	public void answersWithSnippetsAndSources() throws Exception {
		freshSnippetSettings();
		final String idx = pubmedIndex("data/index/searchtest");
		String out = out(new Runnable() {
			public void run() {
				SearchIndex.main(new String[] { idx, "What adverse effects does captopril have?" });
			}
		});
		String[] lines = out.split("\n");
		assertEquals(out, 4, lines.length);
		assertTrue(lines[0].startsWith("Search cost(ms):"));
		// the two matching sentences of 111, joined, then 222's; its MeSH "Clinical Trial" gives the Trail tag
		assertTrue(lines[1], lines[1].startsWith(" <b>Captopril</b> is an angiotensin-converting enzyme inhibitor. Cough"));
		assertTrue(lines[1], lines[1].endsWith(" <b>captopril</b> in older patients.<a target='_blank' title="
				+ "'Adverse effects of captopril' href='http://www.ncbi.nlm.nih.gov/pubmed/111'>[Smith:2005]</a>{Human,Trail}"));
		assertTrue(lines[2], lines[2].endsWith("<b>captopril</b> are alike<a target='_blank' title='Enalapril and cough' "
				+ "href='http://www.ncbi.nlm.nih.gov/pubmed/222'>[Jones:2005]</a>{Human,Review}"));
		assertTrue(lines[3].startsWith("output cost(ms):"));
	}
}
