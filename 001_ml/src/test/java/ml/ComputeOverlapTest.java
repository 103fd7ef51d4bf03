/*
 * Unit checks of three static ComputeOverlap helpers: the idf of a phrase, lift, and whole-word
 * keyword matching.
 */
package ml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class ComputeOverlapTest {
	@Test
	public void idfOfAPhraseIsTheMeanOfItsKnownWords() {
		HashMap<String, Double> idf = new HashMap<String, Double>();
		idf.put("blood", 2.0);
		idf.put("pressure", 4.0);
		// Case is folded and unknown words are skipped. "Blood" and "pressure" give (2 + 4) / 2 =
		// 3, and "cuff" is left out of the mean rather than counted as zero.
		assertEquals(3.0, ComputeOverlap.getIdf("Blood pressure cuff", idf), 1e-9);
		// A phrase with no known word yields 0.
		assertEquals(0.0, ComputeOverlap.getIdf("cuff", idf), 0);
	}

	@Test
	public void liftIsJointOverProductAndZeroWhenMissing() {
		HashMap<String, Double> both = new HashMap<String, Double>();
		HashMap<String, Double> left = new HashMap<String, Double>();
		HashMap<String, Double> right = new HashMap<String, Double>();
		both.put("dose", 0.1);
		left.put("dose", 0.2);
		right.put("dose", 0.25);
		// Lift is 0.1 / (0.2 × 0.25) = 0.1 / 0.05 = 2. A word missing from the maps gives 0.
		assertEquals(2.0, ComputeOverlap.getLift("dose", both, left, right), 1e-9);
		assertEquals(0.0, ComputeOverlap.getLift("aspirin", both, left, right), 0);
	}

	@Test
	public void keywordMatchesWholeWordsOfKeyPhrases() {
		assertTrue(ComputeOverlap.matchKeyword("pressure", Arrays.asList("blood pressure")));
		// "press" is only a prefix of the word "pressure", so it does not match.
		assertFalse(ComputeOverlap.matchKeyword("press", Arrays.asList("blood pressure")));
	}
}
