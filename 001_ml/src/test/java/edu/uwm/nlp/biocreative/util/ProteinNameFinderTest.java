/*
 * Checks ProteinNameFinder against the protein_names.txt resource. Names come back in text order
 * and match whole words only, so p530 is not taken as p53. With the flag true, "Insulin receptor"
 * is no longer found.
 */
package edu.uwm.nlp.biocreative.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ProteinNameFinderTest {

	/** The shipped model: longest whole-word names first, case ignored when asked. */
	@Test
	public void findsLongestWholeNames() throws Exception {
		// The resource URL becomes a file path because the finder is given a path string.
		String model = new java.io.File(getClass().getResource("/protein_names.txt").toURI()).getPath();
		String text = "The Insulin receptor binds insulin; p53 and p530 differ, and TNF is tumor necrosis factor.";
		assertArrayEquals(new String[] { "Insulin receptor", "insulin", "p53", "TNF", "tumor necrosis factor" },
				new ProteinNameFinder(model, false).getNames(text));
		assertArrayEquals(new String[] { "insulin", "p53", "TNF", "tumor necrosis factor" },
				new ProteinNameFinder(model, true).getNames(text));
	}
}
