/*
 * Checks StringUtil splitting of words and sentences, extraction of text between tags, and
 * stripping of HTML.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.Test;

public class StringRulesTest {
	@Test
	public void splitsWordsAndSentences() {
		// With true, stop words such as the and of drop out; words are lowercased, trailing
		// punctuation goes, and 6.5% and n-acetyl stay whole.
		assertArrayEquals(new String[] { "dose", "6.5%", "n-acetyl", "aspirin" },
				StringUtil.getWords("The dose of 6.5% N-acetyl aspirin.", true));
		assertArrayEquals(new String[] { "is", "it" }, StringUtil.getWords("Is it?"));
		// Sentences end at . ! or ? even with no space after, not at the point in 6.5; a final
		// fragment without a mark is kept.
		assertArrayEquals(new String[] { "Doses were 6.5 mg.", "It worked!", "Really?", "yes" },
				StringUtil.getSentences("Doses were 6.5 mg. It worked!Really?  yes"));
	}

	@Test
	public void extractsSpans() throws Exception {
		String[] lines = { "<title>NEJM-- Aspirin", "in children</title> x", "<id>7</id>" };
		assertEquals("NEJM-- Aspirin\nin children", StringUtil.getSpan(0, lines, lines[0], "<title>", "</title>"));
		assertEquals("7", StringUtil.getSpan(2, lines, lines[2], "<id>", "</id>"));
		assertNull(StringUtil.getSpan(1, lines, lines[1], "<id>", "</id>"));
		BufferedReader reader = new BufferedReader(new StringReader("<id>1</id>\n</page>\n<page>"));
		// Text after the start tag on the given line, then following lines up to the end tag, each
		// with its newline; the reader stops just past the end line.
		assertEquals(" a\n<id>1</id>\n", StringUtil.getSpan(reader, "<page> a", "<page>", "</page>"));
		assertEquals("<page>", reader.readLine());
	}

	@Test
	public void stripsHtml() {
		assertEquals("Dose:a &amp; b",
				StringUtil.stripHtml("<SCRIPT>var x=1;</SCRIPT><style>\np{}\n</style><b>Dose:</b><!-- c --><p>a &amp; b</p>"));
	}
}
