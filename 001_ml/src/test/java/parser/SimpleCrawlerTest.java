/*
 * Runs the crawler's main against a one-request HTTP server on the loopback address, set as the
 * JVM's proxy so that main's outside fetch lands there. It then reads links from a local copy of
 * the same page. The page holds link texts in different cases, so the assertions show which texts
 * select a link.
 */
package parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

import indexer.Fixtures;

public class SimpleCrawlerTest {
	/**
	 * The link texts are FullText, PDF and fulltext. The output keeps both full-text links and
	 * getLinksByText("pdf") finds PDF, so matching on link text ignores case.
	 */
	static final String PAGE = "<html><body>\n<p>Lisinopril in heart failure <a href=\"http://search.nejm.org/doi/full/1\">FullText</a>"
			+ " <a href=\"http://search.nejm.org/doi/pdf/1\">PDF</a></p>\n"
			+ "<p>ACE inhibition <a href=\"http://content.nejm.org/full/2\">fulltext</a></p>\n</body></html>\n";

	/** main's outside page, served by a local server that the JVM takes as its http proxy. */
	@Test(timeout = 20000)
	public void mainPrintsFullTextLinksOfSearchPage() throws Exception {
		// Port 0 lets the OS pick a free port, and a backlog of 1 is enough because the thread
		// accepts only one connection.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// A one-element array lets the anonymous thread hand back the request line it read.
		final String[] asked = new String[1];
		Thread serve = new Thread() {
			public void run() {
				try {
					Socket s = server.accept();
					// Only the request line is read; sent to a proxy, it carries the full target
					// URL that the test checks.
					asked[0] = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
					s.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: text/html\r\n\r\n" + PAGE).getBytes());
					s.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		serve.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getLocalPort());
		String out;
		try {
			out = Fixtures.stdout(() -> SimpleCrawler.main(new String[0]));
		} finally {
			// Clearing the properties in finally keeps a failure here from sending later HTTP
			// through a closed port.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.close();
		}
		assertEquals("GET http://search.nejm.org/search?w=\"lisinopril\"&srt=20 HTTP/1.1", asked[0]);
		assertEquals("[http://search.nejm.org/doi/full/1, http://content.nejm.org/full/2]\n", out);
	}

	/** getContent gives the page itself and leaves the parser at its start for getLinksByText. */
	@Test
	public void readsContentAndLinksOfLocalPage() throws Exception {
		Path page = Paths.get("crawler.html");
		Files.write(page, PAGE.getBytes());
		SimpleCrawler crawler = new SimpleCrawler(page.toString());
		assertEquals(PAGE, crawler.getContent());
		assertArrayEquals(new String[] { "http://search.nejm.org/doi/pdf/1" }, crawler.getLinksByText("pdf"));
		// No link text contains Abstract, so the result is an empty array rather than null.
		assertEquals(0, new SimpleCrawler(page.toString()).getLinksByText("Abstract").length);
	}
}
