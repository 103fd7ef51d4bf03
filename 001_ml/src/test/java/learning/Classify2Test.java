package learning;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Classify2Test {

	/** Classify2 trains the multi-class set on the rows after the first half of each category */
	@Test
	public void multiClassArffHoldsSecondHalfOfEachCategory() throws Exception {
		ClassifyTest.questions();
		Classify2.main(new String[] { "gennodup" });
		Classify2.main(new String[] { "0" });
		assertEquals("{diagnosis=1, etiology=1, treatment=2}",
				ClassifyTest.classCounts("data/out/0NoDupFullnext50perTextUni+t+NoMIPresenceTop100OddWithoutDupfiltered.arff"));
	}
}
