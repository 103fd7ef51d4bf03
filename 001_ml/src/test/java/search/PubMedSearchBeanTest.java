/*
 * Starts a local HTTP server over a folder of PubMed XML, points the bean at it through the
 * eutilsUrl property and checks what main prints. The property is cleared and the server stopped
 * in finally, so later tests never reach a stopped server.
 */
package search;

import static org.junit.Assert.assertEquals;

import gov.nih.nlm.ncbi.eutils.EUtilsServer;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import indexer.Fixtures;
import org.welnorix.input.pubmed.PubMedSearchBean;

import com.sun.net.httpserver.HttpServer;

import experiment.ProcessTextByMMTXTest;

public class PubMedSearchBeanTest {
	static final String ABS_111 = "Captopril is an angiotensin-converting enzyme inhibitor. "
			+ "Cough and rash are adverse effects of captopril in older patients. The study ran for a year.";

	@Test
	public void searchesTheEUtilsStandIn() throws Exception {
		ProcessTextByMMTXTest.conceptTable();
		new File("data/QAData").mkdirs();
		FileUtils.copyURLToFile(getClass().getResource("pubmed_1.xml"), new File("data/pubmedxml/pubmed_1.xml"));
		// Port 0 takes a free port, and the base URL is then built from the port actually bound.
		HttpServer server = EUtilsServer.start(new File("data/pubmedxml"), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		System.setProperty("eutilsUrl", base);
		try {
			String out = Fixtures.stdout(new Fixtures.Job() {
				public void run() {
					PubMedSearchBean.main(new String[] { "captopril cough" });
				}
			});
			// the two articles holding both words, then the page of the first
			String page = base + "efetch.fcgi?db=pubmed&id=%s&retmode=html&rettype=abstract\n";
			// String.format puts each id into the fetch URL, and each abstract is followed by a
			// line of four dashes.
			assertEquals(String.format(page, "111") + ABS_111 + "\n----\n"
					+ String.format(page, "222") + "Enalapril causes a dry cough. Adverse effects of captopril are alike\n----\n"
					+ "<html><head><title>Adverse effects of captopril</title></head><body>\n"
					+ "<h1>Adverse effects of captopril</h1>\n"
					+ "<p>" + ABS_111 + "</p>\n"
					+ "<p>PMID: 111</p>\n</body></html>\n\n", out);
			// no article holds the word: nothing to show
			assertEquals("", Fixtures.stdout(new Fixtures.Job() {
				public void run() {
					PubMedSearchBean.main(new String[] { "lisinopril" });
				}
			}));
		} finally {
			System.clearProperty("eutilsUrl");
			server.stop(0);
		}
	}
}
