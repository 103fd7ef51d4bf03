/*
 * Checks that FMMMatcher finds dictionary phrases in text by longest match regardless of case,
 * with one group per phrase in a match; the dictionary comes either from a set or from a field of
 * a Lucene index.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.lucene.analysis.KeywordAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.FSDirectory;
import org.junit.Test;

public class FMMMatcherTest {
	static final String TEXT = "High blood pressure and aspirin, blood tests.";

	@Test
	public void takesLongestPhraseAndJoinsAdjacentOnes() {
		HashSet<String> dict = new HashSet<String>(Arrays.asList("blood", "high blood pressure", "aspirin", "and"));
		FMMMatcher fmm = new FMMMatcher(dict, TEXT);
		// phrases separated by spaces only make one match
		assertTrue(fmm.find());
		assertEquals("High blood pressure and aspirin", fmm.group());
		// The joined match has three groups, one per phrase, in text order.
		assertEquals(3, fmm.groupCount());
		assertEquals("aspirin", fmm.group(2));
		assertTrue(fmm.find());
		// The comma ends the joined run, so the last blood is a match of its own.
		assertEquals("blood", fmm.group());
		assertEquals(TEXT.lastIndexOf("blood"), fmm.start());
		assertFalse(fmm.find());

		// Resets the matcher to the start of the text for a second pass.
		fmm.setMatchString(TEXT);
		fmm.setConnectAdjacent(false);
		MatcherWrapper mat = new MatcherWrapper(fmm);
		StringBuffer found = new StringBuffer();
		while (mat.find()) {
			found.append(TEXT.substring(mat.start(), mat.end())).append('|');
		}
		assertEquals("High blood pressure|and|aspirin|blood|", found.toString());
	}

	@Test
	public void readsPhrasesFromIndexField() throws Exception {
		File dir = new File("fmmindex");
		// KeywordAnalyzer keeps each name as one term, so high blood pressure stays a single
		// phrase.
		IndexWriter writer = new IndexWriter(FSDirectory.open(dir), new KeywordAnalyzer(), true,
				IndexWriter.MaxFieldLength.LIMITED);
		for (String name : new String[] { "high blood pressure", "aspirin" }) {
			Document doc = new Document();
			doc.add(new Field("wordTerm", name, Field.Store.YES, Field.Index.ANALYZED_NO_NORMS));
			writer.addDocument(doc);
		}
		writer.close();
		FMMMatcher fmm = new FMMMatcher(dir.getPath(), "wordTerm");
		fmm.setMatchString(TEXT);
		fmm.setConnectAdjacent(false);
		assertTrue(fmm.find());
		assertEquals("High blood pressure", fmm.group(fmm.groupCount() - 1));
		assertTrue(fmm.find());
		assertEquals("aspirin", fmm.group());
		assertFalse(fmm.find());
		assertEquals(2, fmm.getItmreader().numDocs());
		// The test closes the index reader the matcher exposes.
		fmm.getItmreader().close();
	}
}
