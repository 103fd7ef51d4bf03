package util;

public class SpanUtil {
	// s1 include s2 or s2 include s1
	public static boolean include(Span s1, Span s2) {
		if (s1.contains(s2) || s2.contains(s1)) {
			return true;
		} else {
			return false;
		}

	}
}
