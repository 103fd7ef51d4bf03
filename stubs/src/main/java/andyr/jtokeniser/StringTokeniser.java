package andyr.jtokeniser;

import java.util.StringTokenizer;

/**
 * Stands in for StringTokeniser of Andrew Roberts' jTokeniser (not served by any registry): splits
 * a text into words at white space; countTokens counts the words not yet taken.
 */
public class StringTokeniser extends StringTokenizer {

	public StringTokeniser(String text) {
		super(text);
	}
}
