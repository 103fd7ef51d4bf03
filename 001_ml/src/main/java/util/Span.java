/*
 * Holds a start offset and a length; both contains and in treat the end as inclusive, so a span
 * covers positions startPos through startPos + len.
 */
package util;

public class Span {
	public int startPos;
	public int len;

	public Span(int start, int length) {
		startPos = start;
		len = length;
	}

	public String toString() {
		return new StringBuilder("Start:").append(startPos).append("\t")
				.append("Length:").append(len).toString();
	}

	public boolean contains(Span other) {
		if (startPos <= other.startPos
				&& (startPos + len >= other.startPos + other.len)) {
			return true;
		}
		return false;
	}

	/**
	 * Example: for Span(3, 2), positions 3, 4 and 5 return true.
	 */
	public boolean in(int pos) {
		if (pos >= startPos && pos <= startPos + len) {
			return true;
		}
		return false;
	}
}
