/*
 * Checks that Porter.stripAffixes lowercases a word and strips its suffixes, turning "Indicates"
 * into "indic".
 */
package ml.classifier;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PorterTest {
	@Test
	public void stemsWords() {
		Porter porter = new Porter();
		assertEquals("indic", porter.stripAffixes("Indicates"));
		assertEquals("abnorm", porter.stripAffixes("abnormally"));
		assertEquals("relat", porter.stripAffixes("relations"));
		assertEquals("run", porter.stripAffixes("running"));
	}
}
