/*
 * Checks that calling getMutualInformationList a second time on the same two cases gives the same
 * list as the first call.
 */
package ml.classifier;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MutualInformationTest {
	@Test
	public void aSecondListScoresTheCasesAlike() {
		MutualInformation mi = new MutualInformation();
		mi.addCase("Asthma is common in children.", 0);
		mi.addCase("Asthma samples were measured.", 1);
		String first = mi.getMutualInformationList().toString();
		assertEquals(first, mi.getMutualInformationList().toString());
	}
}
