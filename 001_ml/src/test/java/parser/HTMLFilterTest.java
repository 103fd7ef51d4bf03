/*
 * Checks HTMLFilter's section and sentence extraction on a small page. main reads a file, writes
 * the sections, separated by dashed lines, to a fixed file, and prints each sentence with the HTML
 * it came from. parseSentencesWithPos keeps the page, so getContent returns it and getPoses gives
 * offsets into it. The last test covers list items joined into one sentence between paragraphs.
 */
package parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import indexer.Fixtures;

public class HTMLFilterTest {
	static final String PAGE = "<html><head><title>Aspirin</title></head><body>\n<h2>Uses</h2>\n"
			+ "<p>Aspirin relieves pain in adults.</p>\n<p>It is given after a heart attack.</p>\n"
			+ "<h2>Side effects</h2>\n<p>Stomach bleeding is the most common one.</p>\n</body></html>\n";

	/** main on a local file: the sections go to c:/temp/testfilter.txt, each sentence with its page text. */
	@Test
	public void mainWritesSectionsAndSentencesWithOffsets() throws Exception {
		// main writes its section file into this folder, so the folder must exist first.
		Files.createDirectories(Paths.get("c:/temp"));
		Files.write(Paths.get("filter.html"), PAGE.getBytes());
		String out = Fixtures.stdout(() -> HTMLFilter.main(new String[] { "filter.html" }));
		assertEquals(" Uses\nAspirin relieves pain in adults.\nIt is given after a heart attack.\n---------\n"
				+ "Side effects\nStomach bleeding is the most common one.\n---------\n",
				new String(Files.readAllBytes(Paths.get("c:/temp/testfilter.txt"))));
		// Each heading is printed with its source HTML and its tag name.
		assertTrue(out, out.contains("Side effects\n---------\n<h2>Side effects</h2>\n---------\nH2\t\n"));
		assertTrue(out, out.endsWith("2\t<p>Stomach bleeding is the most common one.</p>\n---------\n"
				+ "Stomach bleeding is the most common one.\n\n---------------------------------------\n"));
	}

	/** HTML text as input: the page kept by parseSentencesWithPos is the text the offsets point into. */
	@Test
	public void keepsHtmlTextForOffsets() throws Exception {
		HTMLFilter filter = new HTMLFilter();
		assertArrayEquals(new String[] { "Aspirin relieves pain in adults.", "It is given after a heart attack.",
				"Stomach bleeding is the most common one." }, filter.parseSentencesWithPos(PAGE));
		// After a parse, getContent returns the kept page instead of reading its argument.
		String content = filter.getContent("not read again");
		assertEquals(PAGE, content);
		Integer[] poses = filter.getPoses(1);
		// The offsets of sentence 1 cover its whole p element, tags included.
		assertEquals("<p>It is given after a heart attack.</p>", content.substring(poses[0], poses[1]));
		// The title keeps a leading space.
		assertEquals(" Aspirin", filter.getTitle());
		// a url (here a file) is read whole
		Files.write(Paths.get("filter.html"), PAGE.getBytes());
		// A fresh filter has no page kept, so getContent reads the named file whole.
		assertEquals(PAGE, new HTMLFilter().getContent("filter.html"));
	}

	/** The sentence right after a list is kept. */
	@Test
	public void keepsSentenceAfterList() {
		String html = "<html><body><p>Aspirin relieves pain in adults.</p><ul><li>headache</li><li>fever</li></ul>"
				+ "<p>It is given after a heart attack.</p></body></html>";
		// List items become one sentence, with a tab after each item, and the paragraph after the
		// list is still found.
		assertArrayEquals(new String[] { "Aspirin relieves pain in adults.", "headache\tfever\t",
				"It is given after a heart attack." }, new HTMLFilter().parseSentencesWithPos(html));
	}
}
