/*
 * Runs EvalQAPair's four modes against a small PubMed index and fixed question files. setUp runs
 * once for the class. It prepares the model and concept fixtures, clears earlier output, has
 * PubmedFetcher index two abstracts, and writes 50 questions that alternate between two texts,
 * each with its own gold answer file. The index test calls main with no arguments before calling
 * it with "combine", because combine reads the per-question files the first call writes. The
 * google and pubmed tests point main at saved pages or a local EUtils server through system
 * properties, and clear those properties afterwards.
 */
package ml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import indexer.Fixtures;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import parser.PubmedFetcher;

import com.sun.net.httpserver.HttpServer;

import experiment.ProcessTextByMMTXTest;
import gov.nih.nlm.ncbi.eutils.EUtilsServer;

public class EvalQAPairTest {
	static final String OUT = "c:/data/qapair/iranswer/fixedLen/";
	static final String CAPTOPRIL = "What are the adverse effects of captopril?";

	static String article(String pmid, String title, String abs) {
		return "<PubmedArticle><MedlineCitation><PMID>" + pmid + "</PMID><Article><ArticleTitle>" + title
				+ "</ArticleTitle><Abstract><AbstractText>" + abs + "</AbstractText></Abstract></Article>"
				+ "</MedlineCitation></PubmedArticle>\n";
	}

	static String read(String file) throws Exception {
		return FileUtils.readFileToString(new File(file));
	}

	/** A PubMed index of two abstracts built by PubmedFetcher; 50 questions (ids 0..49) and gold answers. */
	@BeforeClass
	public static void setUp() throws Exception {
		Fixtures.models();
		ProcessTextByMMTXTest.conceptTable();
		// Removing history files, the index and the data folder gives every class run the same
		// starting state.
		for (String f : new String[] { "history.txt", "tmpHistory.txt", "Y:/nlm/pubmedIndex", "c:/data/qapair" })
			FileUtils.deleteQuietly(new File(f));
		Fixtures.write("evalxml/set_01.xml", "<PubmedArticleSet>\n"
				+ article("2001", "Captopril in heart failure", "Cough is a common adverse effect of captopril.")
				+ article("2002", "Common cold in children", "The common cold is a viral infection. Zinc shortens a cold.")
				+ "</PubmedArticleSet>\n");
		PubmedFetcher.main(new String[] { "evalxml", "Y:/nlm/pubmedIndex" });
		StringBuffer list = new StringBuffer();
		for (int i = 0; i < 50; i++) {
			// Even ids get the captopril question and odd ids the zinc question; ids 0 and 1 are
			// the ones the tests inspect.
			list.append(i).append('\t').append(i % 2 == 0 ? CAPTOPRIL : "Zinc for the common cold?").append('\n');
			Fixtures.write("c:/data/qapair/data/qapair" + i + ".txt", "gold " + i + "\n");
		}
		Fixtures.write("C:\\data\\qapair\\data\\qapairquesList.txt", list.toString());
		// The output folder is created here because main writes into it and its subfolders.
		new File(OUT).mkdirs();
	}

	@Test(timeout = 120000)
	public void indexModeWritesQueriesSnippetsAndRougeListsThenCombines() throws Exception {
		EvalQAPair.main(new String[0]);
		// The query file of question 0 holds its id, a tab, and the key phrases joined by OR. The
		// answer is the one sentence of abstract 2001, ending in CRLF.
		assertEquals("0\t\"adverse effects\" OR \"captopril\"\n", read(OUT + "0_0.txt"));
		assertEquals("Cough is a common adverse effect of captopril.\r\n", read(OUT + "0/0.txt"));
		assertTrue(read(OUT + "1_1.txt").startsWith("1\tzinc"));
		// expansion: a synonym in a snippet ("cold" of "common cold") is mapped back to its key phrase
		assertTrue(read(OUT + "1/1.txt").contains("Zinc shortens a common cold."));
		// Each rouge.lst line pairs the canonical path of a system answer with the gold file of
		// the same id.
		assertTrue(read(OUT + "0/rouge.lst").startsWith(new File(OUT + "0/0.txt").getCanonicalPath()
				+ "\tc:/data/qapair/data/qapair0.txt\r\n"));

		EvalQAPair.main(new String[] { "combine" });
		String combine = read("combine");
		// The combine output starts each question with its id and text, followed by the gold
		// answer under a dashed rule, and later lists the query together with its answer.
		assertTrue(combine, combine.startsWith("ques:\t0\t" + CAPTOPRIL + "\nAnswer Gold Standard\r\n"
				+ "--------------------------------------------------\ngold 0\n"));
		assertTrue(combine, combine.contains("non stop words query\n0\t\"adverse effects\" OR \"captopril\"\n"
				+ "Answer:--------------------------------------------------\n"
				+ "Cough is a common adverse effect of captopril.\n"));
	}

	@Test(timeout = 120000)
	public void googleModeWritesTitlesAndSnippetsOfTheSearch() throws Exception {
		// The saved page has a URL on its first line and the HTML after it; the page's title and
		// body text become the answer.
		Fixtures.write("evalgoogle/p1.html", "http://example.org/captopril\n<html><head><title>Captopril side effects"
				+ "</title></head><body>Captopril may cause a dry cough.</body></html>\n");
		System.setProperty("googlePages", "evalgoogle");
		try {
			EvalQAPair.main(new String[] { "google" });
		} finally {
			System.clearProperty("googlePages");
		}
		assertEquals("Captopril side effects\r\nCaptopril may cause a dry cough.\r\n", read(OUT + "google/0.txt"));
		// Question 1 has no matching page, yet its answer file is still written, empty.
		assertEquals("", read(OUT + "google/1.txt"));
		assertTrue(read(OUT + "google/rouge.lst").endsWith("google/49.txt\tc:/data/qapair/data/qapair49.txt\r\n"));
	}

	@Test(timeout = 120000)
	public void pubmedModeWritesTheTitlesEutilsFinds() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from the server's address to
		// build the base URL.
		HttpServer server = EUtilsServer.start(new File("evalxml"), 0);
		System.setProperty("eutilsUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		try {
			EvalQAPair.main(new String[] { "pubmed" });
		} finally {
			// Stopping the server and clearing the property in finally means a failing main leaves
			// neither behind.
			server.stop(0);
			System.clearProperty("eutilsUrl");
		}
		// For question 1 the answer is the cold abstract's title, while question 0 gets an empty
		// file.
		assertEquals("Common cold in children\r\n", read(OUT + "pubmed/1.txt"));
		assertEquals("", read(OUT + "pubmed/0.txt"));
		assertTrue(read(OUT + "pubmed/rouge.lst").endsWith("pubmed/49.txt\tc:/data/qapair/data/qapair49.txt\r\n"));
	}
}
