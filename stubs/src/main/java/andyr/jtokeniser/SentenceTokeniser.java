package andyr.jtokeniser;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for SentenceTokeniser of Andrew Roberts' jTokeniser (not served by any registry): splits
 * a text into sentences with the JDK's sentence BreakIterator; sentences are trimmed and empty ones
 * dropped.
 */
public class SentenceTokeniser {
	Iterator<String> sentences;

	public SentenceTokeniser(String text) {
		List<String> list = new ArrayList<String>();
		BreakIterator it = BreakIterator.getSentenceInstance();
		it.setText(text);
		for (int start = it.first(), end = it.next(); end != BreakIterator.DONE; start = end, end = it.next()) {
			String sen = text.substring(start, end).trim();
			if (sen.length() > 0)
				list.add(sen);
		}
		sentences = list.iterator();
	}

	public boolean hasMoreTokens() {
		return sentences.hasNext();
	}

	public String nextToken() {
		return sentences.next();
	}
}
