/*
 * Checks word-level diff hunks and the LCS length on two short word arrays.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DiffTest {
	@Test
	public void givesHunksOfDeletedAndInsertedWords() {
		String[] ref = "what is the dose of aspirin for a child".split(" ");
		String[] out = "what is dose of the aspirin for child today".split(" ");
		StringBuffer hunks = new StringBuffer();
		for (Diff.change c = new Diff(ref, out).diff_2(false); c != null; c = c.link) {
			hunks.append(c.line0).append(',').append(c.deleted).append(',').append(c.line1).append(',')
					.append(c.inserted).append(' ');
		}
		// Each hunk is line0,deleted,line1,inserted: "the" at ref 2 is deleted, "the" is inserted
		// before aspirin, "a" is deleted, "today" is appended; the 7 shared words give the LCS.
		assertEquals("2,1,2,0 5,0,4,1 7,1,7,0 9,0,8,1 ", hunks.toString());
		assertEquals(7, PageDiff.fastDiffLCS(ref, out));
		assertNull(new Diff(ref, ref).diff_2(false));
	}
}
