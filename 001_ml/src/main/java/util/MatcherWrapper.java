/*
 * Hands find, group, start and end to the one matcher it was built with, so callers can loop on
 * find() and read spans without knowing which kind it holds.
 */
package util;

import java.util.regex.Matcher;

/**
 * One face over a regex Matcher and an FMMMatcher.
 */
public class MatcherWrapper {
	/**
	 * Only the field set by the constructor used is non-null; each method checks fmm first.
	 */
	Matcher matcher;
	FMMMatcher fmm;

	public MatcherWrapper(Matcher matcher) {
		this.matcher = matcher;
	}

	public MatcherWrapper(FMMMatcher fmm) {
		this.fmm = fmm;
	}

	public boolean find() {
		return fmm != null ? fmm.find() : matcher.find();
	}

	public String group() {
		return fmm != null ? fmm.group() : matcher.group();
	}

	public int start() {
		return fmm != null ? fmm.start() : matcher.start();
	}

	public int end() {
		return fmm != null ? fmm.end() : matcher.end();
	}
}
