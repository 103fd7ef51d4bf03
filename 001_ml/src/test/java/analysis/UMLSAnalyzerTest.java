package analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Arrays;
import java.util.TreeSet;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;
import org.apache.lucene.analysis.tokenattributes.TermAttribute;
import org.junit.Test;

import experiment.ProcessTextByMMTXTest;

public class UMLSAnalyzerTest {
	/** A StringReader stays ready at its end, so the analyzer must read up to the end of the text. */
	@Test(timeout = 30000)
	public void tokensOfEachPhraseAtItsOffsets() throws Exception {
		// The analyzer looks concepts up in the table this puts under data/umls.
		ProcessTextByMMTXTest.conceptTable();
		TokenStream stream = new UMLSAnalyzer().tokenStream("f", new StringReader("Does captopril cause adverse effects?"));
		TermAttribute term = (TermAttribute) stream.addAttribute(TermAttribute.class);
		OffsetAttribute offset = (OffsetAttribute) stream.addAttribute(OffsetAttribute.class);
		// A TreeSet sorts and drops duplicates; "0-4" sorts before "5-36", so the first phrase's
		// token comes first.
		TreeSet<String> toks = new TreeSet<String>();
		while (stream.incrementToken())
			toks.add(offset.startOffset() + "-" + offset.endOffset() + " " + term.term());
		// "Does" maps to nothing; the second phrase gives itself, its concepts, their semantic codes
		// and WordNet synonyms, all at the phrase's offsets
		assertEquals("0-4 Does", toks.pollFirst());
		assertTrue(toks.toString(), toks.containsAll(Arrays.asList("5-36 captopril cause adverse effects",
				"5-36 Captopril", "5-36 Adverse effects", "5-36 phsu", "5-36 orch", "5-36 patf", "5-36 Capoten")));
		// After pollFirst, every remaining token must carry the offsets 5-36 of "captopril cause
		// adverse effects" (5 + 31 chars).
		for (String tok : toks)
			assertTrue(tok, tok.startsWith("5-36 "));
	}
}
