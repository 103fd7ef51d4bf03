package util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.store.FSDirectory;

/**
 * Forward maximum matching: finds the dictionary phrases in a text, used like a regex Matcher. At
 * each word the longest phrase starting there is taken, then the search goes on after it. Phrases
 * are compared by their lower-cased words. With connectAdjacent, phrases separated only by spaces
 * make one match, each phrase being a group.
 */
public class FMMMatcher {
	/**
	 * matchLength looks phrases up as lower-cased text words joined by one space, so only phrases
	 * stored in that form are found.
	 */
	Set<String> dict = new HashSet<String>();
	/**
	 * Caps the phrase lengths tried, so each word costs at most maxWords look-ups.
	 */
	int maxWords = 0;
	IndexReader itmreader = null;
	String text;
	/** start and end of each word of the text */
	ArrayList<int[]> words = new ArrayList<int[]>();
	/** the word where the next find starts */
	int next = 0;
	/** start and end of each phrase of the current match */
	ArrayList<int[]> groups = new ArrayList<int[]>();
	boolean connectAdjacent = true;

	public FMMMatcher() {
	}

	public FMMMatcher(Set<String> phrases, String text) {
		for (String phrase : phrases) {
			addPhrase(phrase);
		}
		// Phrases are added first, so matchLength sees the whole dictionary.
		setMatchString(text);
	}

	/**
	 * the phrases are the terms of field in the Lucene index at indexDir
	 */
	public FMMMatcher(String indexDir, String field) throws IOException {
		// Opened read-only and left open; callers reach it through getItmreader.
		itmreader = IndexReader.open(FSDirectory.open(new File(indexDir)), true);
		// Terms are sorted by field, then text, so starting at (field, "") gives the field's first
		// term, and the loop ends at the next field.
		TermEnum terms = itmreader.terms(new Term(field, ""));
		do {
			Term term = terms.term();
			if (term == null || !term.field().equals(field))
				break;
			addPhrase(term.text());
		} while (terms.next());
		terms.close();
	}

	void addPhrase(String phrase) {
		String[] wds = StringUtil.getWords(phrase);
		// A phrase with no words is skipped, so no empty key enters dict.
		if (wds.length == 0)
			return;
		dict.add(StringUtil.connectStrs(wds, " "));
		maxWords = Math.max(maxWords, wds.length);
	}

	public IndexReader getItmreader() {
		return itmreader;
	}

	/**
	 * Resets the match state; find starts again at the first word.
	 */
	public void setMatchString(String text) {
		this.text = text;
		words.clear();
		groups.clear();
		next = 0;
		Matcher mat = StringUtil.wdpat.matcher(text);
		while (mat.find()) {
			words.add(new int[] { mat.start(), mat.end() });
		}
	}

	public void setConnectAdjacent(boolean connectAdjacent) {
		this.connectAdjacent = connectAdjacent;
	}

	/**
	 * number of words of the longest phrase starting at word i, 0 when none
	 */
	int matchLength(int i) {
		// Longest first, so the first hit is the longest phrase.
		for (int n = Math.min(maxWords, words.size() - i); n > 0; n--) {
			StringBuffer key = new StringBuffer();
			for (int k = i; k < i + n; k++) {
				if (k > i)
					key.append(' ');
				key.append(text.substring(words.get(k)[0], words.get(k)[1]).toLowerCase());
			}
			if (dict.contains(key.toString()))
				return n;
		}
		return 0;
	}

	public boolean find() {
		groups.clear();
		while (next < words.size()) {
			int len = matchLength(next);
			if (len > 0) {
				int start = words.get(next)[0];
				// Any non-space char between phrases, such as a comma, ends the match; next still
				// points at this word, so the next find starts with it.
				if (groups.size() > 0 && text.substring(end(), start).trim().length() > 0)
					break;
				groups.add(new int[] { start, words.get(next + len - 1)[1] });
				next += len;
				// Without connectAdjacent every match is a single phrase.
				if (!connectAdjacent)
					break;
			} else if (groups.size() > 0) {
				// next is not moved, so the next find tries this word again.
				break;
			} else {
				next++;
			}
		}
		return groups.size() > 0;
	}

	public int groupCount() {
		return groups.size();
	}

	/**
	 * the i-th phrase (from 0) of the current match
	 */
	public String group(int i) {
		return text.substring(groups.get(i)[0], groups.get(i)[1]);
	}

	public String group() {
		return text.substring(start(), end());
	}

	/**
	 * start, end and the group methods need a find that returned true; otherwise groups is empty
	 * and they throw.
	 */
	public int start() {
		return groups.get(0)[0];
	}

	public int end() {
		return groups.get(groups.size() - 1)[1];
	}
}
