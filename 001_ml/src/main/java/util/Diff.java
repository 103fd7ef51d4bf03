package util;

/**
 * Compares two sequences and gives the changes that turn the first into the second, as a linked
 * list of hunks (the change-script form of GNU diff).
 */
public class Diff {
	Object[] a, b;

	/**
	 * One hunk: deleted items of the first sequence from line0, inserted items of the second from
	 * line1.
	 */
	public static class change {
		public change link;
		public int deleted, inserted, line0, line1;

		/**
		 * line0 and line1 are 0-based indexes into a and b.
		 */
		change(int line0, int line1) {
			this.line0 = line0;
			this.line1 = line1;
		}
	}

	public Diff(Object[] a, Object[] b) {
		this.a = a;
		this.b = b;
	}

	/**
	 * the hunks in order, or last hunk first when reverse is true; null when the sequences are
	 * equal
	 */
	public change diff_2(boolean reverse) {
		// lcs[i][j]: length of the longest common subsequence of a[i..] and b[j..]
		int[][] lcs = new int[a.length + 1][b.length + 1];
		// Holds (|a|+1)(|b|+1) ints; 10,000 items each need about 400 MB.
		for (int i = a.length - 1; i >= 0; i--) {
			for (int j = b.length - 1; j >= 0; j--) {
				// Compared with a[i].equals, so a must hold no null.
				lcs[i][j] = a[i].equals(b[j]) ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
			}
		}
		change first = null, last = null, cur = null;
		int i = 0, j = 0;
		while (i < a.length || j < b.length) {
			// A common item closes the current hunk.
			if (i < a.length && j < b.length && a[i].equals(b[j])) {
				i++;
				j++;
				cur = null;
				continue;
			}
			if (cur == null) {
				cur = new change(i, j);
				// Pushed at the front, so the list runs from the last hunk to the first.
				if (reverse) {
					cur.link = first;
					first = cur;
				} else if (last == null) {
					first = last = cur;
				} else {
					last = last.link = cur;
				}
			}
			// Deleting wins ties in the common length. a=[x,y], b=[y,z] gives a hunk (0,0) with
			// one item deleted and a hunk (2,1) with one item inserted.
			if (j >= b.length || (i < a.length && lcs[i + 1][j] >= lcs[i][j + 1])) {
				cur.deleted++;
				i++;
			} else {
				cur.inserted++;
				j++;
			}
		}
		// Null when no hunk was made.
		return first;
	}
}
