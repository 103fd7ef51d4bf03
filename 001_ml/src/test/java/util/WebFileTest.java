/*
 * Checks that WebFile.parseHtmlWithSection writes the page text and one position line per section,
 * and that AnswerGenerator.getPassages turns them into passages whose start and length, taken as
 * byte offsets into the Latin-1 file, cover each passage's text.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import search.AnswerGenerator;
import search.SnippetGenerator;
import trec.TrecPassage;

public class WebFileTest {
	@Test
	public void writesSectionPosesThatAnswerGeneratorReads() throws Exception {
		// a Latin-1 page: html positions are byte offsets into the file, the text keeps its letters
		String html = "<html><head><title>Aspirin dosing</title></head><body><p>Caf\u00e9 aspirin</p><h2>Methods</h2>"
				+ "<p>We gave aspirin to 10 children.</p><h2>Results</h2><p>No bleeding was seen.</p></body></html>";
		File f = new File("page.html");
		FileUtils.writeStringToFile(f, html, "ISO-8859-1");
		// The bytes read back are what each passage's start and length index into.
		byte[] bytes = FileUtils.readFileToByteArray(f);
		StringBuffer txt = new StringBuffer(), poses = new StringBuffer();
		assertEquals("Aspirin dosing", WebFile.parseHtmlWithSection(f, txt, poses));
		assertEquals(3, poses.toString().split("\n").length);

		// read back as search.AnswerGenerator does for TREC passages
		ArrayList<TrecPassage> passages = new ArrayList<TrecPassage>();
		boolean usePhrase = SnippetGenerator.isUsePhrase(), combine = SnippetGenerator.isCombinSentence();
		// The snippet flags are static, so they are switched off for this call and restored in
		// finally for other tests.
		SnippetGenerator.setUsePhrase(false);
		SnippetGenerator.setCombinSentence(false);
		try {
			assertEquals(3, AnswerGenerator.getPassages(new SnippetGenerator(), "1", txt.toString(),
					poses.toString(), passages, 0, new String[] { "aspirin", "bleeding" }, 1, "t"));
		} finally {
			SnippetGenerator.setUsePhrase(usePhrase);
			SnippetGenerator.setCombinSentence(combine);
		}
		ArrayList<String> read = new ArrayList<String>();
		for (TrecPassage p : passages) {
			int start = Integer.parseInt(p.start);
			String span = new String(bytes, start, Integer.parseInt(p.length), "ISO-8859-1");
			assertTrue(span, span.contains(p.text));
			read.add(p.text);
		}
		// The three passages are the first paragraph and the Methods and Results paragraphs.
		assertEquals("[Caf\u00e9 aspirin, We gave aspirin to 10 children., No bleeding was seen.]", read.toString());
	}
}
