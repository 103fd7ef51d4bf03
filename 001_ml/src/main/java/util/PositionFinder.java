package util;

/**
 * Holds the text whose positions are looked up.
 */
public class PositionFinder {
	String text;

	public PositionFinder(String text) {
		this.text = text;
	}
}
