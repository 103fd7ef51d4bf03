/*
 * Checks that main and getSentences each print the same end-of-page text for a small HTML page,
 * and that getSentences returns null.
 */
package parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import indexer.Fixtures;

public class SentenceExtractorTest {

	/** main prints htmlparser's Page.toString: "..." and the page's last 40 characters. */
	@Test
	public void mainPrintsEndOfPage() throws Exception {
		Files.write(Paths.get("extractor.html"), "<html><body><p>Aspirin relieves pain.</p><p>Fever is common.</p></body></html>".getBytes());
		String out = Fixtures.stdout(() -> {
			SentenceExtractor.main(new String[] { "extractor.html" });
			assertNull(new SentenceExtractor().getSentences("extractor.html"));
		});
		// Two identical lines are expected, one from main and one from the direct getSentences
		// call, since both run inside the capture.
		String line = ".../p><p>Fever is common.</p></body></html>\n";
		assertEquals(line + line, out);
	}
}
