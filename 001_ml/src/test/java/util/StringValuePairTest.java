/*
 * Checks that StringValuePair equality depends on the word alone, so contains finds a pair with a
 * different value.
 */
package util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class StringValuePairTest {
	@Test
	public void pairsWithTheSameWordAreEqual() {
		assertTrue(Arrays.asList(new StringValuePair("cold", 1)).contains(new StringValuePair("cold", 0.5)));
		assertFalse(new StringValuePair("cold", 1).equals(new StringValuePair("heart", 1)));
	}
}
