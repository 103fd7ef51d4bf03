package learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import indexer.Fixtures;

import org.junit.Test;

public class Classify2Test {

	/** Classify2 trains the multi-class set on the rows after the first half of each category */
	@Test
	public void multiClassArffHoldsSecondHalfOfEachCategory() throws Exception {
		// Resets data/questions.xml to the 12 hand-made questions and rebuilds the cache, because
		// other tests overwrite both.
		ClassifyTest.questions();
		Classify2.main(new String[] { "gennodup" });
		Classify2.main(new String[] { "0" });
		// Treatment's five questions split 3 into the top50per ARFF of Classify and 2 into this
		// next50 ARFF.
		assertEquals("{diagnosis=1, etiology=1, treatment=2}",
				ClassifyTest.classCounts("data/out/0NoDupFullnext50perTextUni+t+NoMIPresenceTop100OddWithoutDupfiltered.arff"));
	}

	/** with fewer misses than hits, "N x y" tests every miss (the held-out diagnosis question is wrong) and goes on */
	@Test
	public void leaveOneOutWithFewerMissesThanHits() throws Exception {
		ClassifyTest.fewMisses();
		String out = Fixtures.stdout(() -> Classify2.main(new String[] { "0", "x", "y" }));
		// Puts back the 12 questions and their cache that fewMisses replaced, so later tests see
		// the usual set.
		ClassifyTest.questions();
		Classify.main(new String[] { "gennodup" });
		assertTrue(out, out.contains("treatment have 1 wrongly classified instances out of 1\n"));
		assertTrue(out, out.contains("diagnosis have 0 wrongly classified instances out of 1\n"));
	}
}
