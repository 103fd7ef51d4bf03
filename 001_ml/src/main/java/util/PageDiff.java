package util;

/**
 * Word-level comparison of pages.
 */
public class PageDiff {

	/**
	 * length of the longest common subsequence of the two word arrays
	 */
	public static int fastDiffLCS(String[] words1, String[] words2) {
		int lcs = words1.length;
		// Each change's deleted count is taken off words1's length; what remains is common to both
		// arrays.
		for (Diff.change c = new Diff(words1, words2).diff_2(false); c != null; c = c.link) {
			lcs -= c.deleted;
		}
		return lcs;
	}
}
