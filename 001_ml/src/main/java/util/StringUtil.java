package util;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.lucene.analysis.StopAnalyzer;
import org.tartarus.snowball.ext.PorterStemmer;

/**
 * String helpers: word and sentence splitting, spans, html stripping and similarity.
 */
public class StringUtil {

	/**
	 * a word: letters, digits or '_', joined by '-', '.' or ',' (N-dsf, 13,999 and 0.65mM are one
	 * word), with an optional trailing '%'
	 */
	public static Pattern wdpat = Pattern.compile("\\w+(?:[-.,]\\w+)*%?");

	/**
	 * the end of a sentence: a run of '.', '!' or '?' with the spaces after it. A '.' between two
	 * digits (6.5) does not end a sentence.
	 */
	public static Pattern senSep = Pattern.compile("(?<=[.!?])(?![.!?])(?:\\s+|(?<![0-9][.!?])|(?![0-9]))");

	/**
	 * DOTALL lets a block span lines, and .*? ends each block at its first closing tag. This must
	 * run before tagPat, or script and style text would survive as plain text.
	 */
	static Pattern scriptPat = Pattern.compile("<script.*?</script>|<style.*?</style>|<!--.*?-->",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	static Pattern tagPat = Pattern.compile("<[^>]*>");

	/**
	 * Prefixes only: getMonthIndex uses startsWith, so "January" and "Sept" match too.
	 */
	static String[] months = { "jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec" };

	public static String[] getWordsByPattern(String str) {
		ArrayList<String> wds = new ArrayList<String>();
		Matcher mat = wdpat.matcher(str);
		while (mat.find()) {
			wds.add(mat.group());
		}
		return wds.toArray(new String[wds.size()]);
	}

	/**
	 * lower-cased words of the string
	 */
	public static String[] getWords(String str) {
		return getWords(str, false);
	}

	/**
	 * lower-cased words of the string, without stop words when removeStopWords is true
	 */
	public static String[] getWords(String str, boolean removeStopWords) {
		ArrayList<String> wds = new ArrayList<String>();
		// Lowercased before matching, so both the returned words and the stop-word lookup are
		// lower case.
		for (String wd : getWordsByPattern(str.toLowerCase())) {
			if (!removeStopWords || !isStopWord(wd))
				wds.add(wd);
		}
		return wds.toArray(new String[wds.size()]);
	}

	public static String[] getSentences(String str) {
		ArrayList<String> sens = new ArrayList<String>();
		// The split consumes the spaces after a separator; trim and the length check drop blanks
		// such as leading whitespace.
		for (String sen : senSep.split(str)) {
			sen = sen.trim();
			if (sen.length() > 0)
				sens.add(sen);
		}
		return sens.toArray(new String[sens.size()]);
	}

	public static boolean isStopWord(String word) {
		return StopAnalyzer.ENGLISH_STOP_WORDS_SET.contains(word);
	}

	public static boolean isDigit(String str) {
		// Only ASCII digits, with at least one: "", "-5" and "6.5" give false.
		return str.matches("\\d+");
	}

	/**
	 * true when the string has no letter and no digit
	 */
	public static boolean isSymbol(String str) {
		// The empty string has no letter or digit, so it counts as a symbol.
		return !Pattern.compile("[\\p{L}\\p{N}]").matcher(str).find();
	}

	/**
	 * length of the longest common substring divided by the length of the shorter string
	 */
	public static float getMatchingRatio(String str1, String str2) {
		int min = Math.min(str1.length(), str2.length());
		// Either string empty gives 0 rather than a division by zero.
		if (min == 0)
			return 0;
		int longest = 0;
		// Two rows of the table: cur[j] is the length of the common run ending at str1[i-1] and
		// str2[j-1]. Index 0 is never written, so it stays 0 in both rows.
		int[] prev = new int[str2.length() + 1];
		int[] cur = new int[str2.length() + 1];
		for (int i = 1; i <= str1.length(); i++) {
			for (int j = 1; j <= str2.length(); j++) {
				cur[j] = str1.charAt(i - 1) == str2.charAt(j - 1) ? prev[j - 1] + 1 : 0;
				longest = Math.max(longest, cur[j]);
			}
			int[] tmp = prev;
			prev = cur;
			cur = tmp;
		}
		// "heart" against "heart failure": longest 5, shorter length 5, ratio 1.0.
		return (float) longest / min;
	}

	/**
	 * true when str1 occurs in str2, or the words of str1 occur in str2 in the same order
	 */
	public static boolean isSubStringOrSubSequence(String str1, String str2) {
		// An empty str1 is always found, so it returns true here.
		if (str2.indexOf(str1) >= 0)
			return true;
		// The word fallback allows gaps: "heart failure" is found in "heart disease and failure".
		String[] wds1 = str1.trim().split("\\s+");
		String[] wds2 = str2.trim().split("\\s+");
		int j = 0;
		for (int i = 0; i < wds2.length && j < wds1.length; i++) {
			if (wds2[i].equals(wds1[j]))
				j++;
		}
		return j == wds1.length;
	}

	/**
	 * Jaccard similarity of the two sets
	 */
	public static float getSimilarity(Set<String> set1, Set<String> set2) {
		Set<String> union = new HashSet<String>(set1);
		union.addAll(set2);
		// Two empty sets give 0 instead of 0/0.
		if (union.size() == 0)
			return 0;
		int common = 0;
		for (String str : set1) {
			if (set2.contains(str))
				common++;
		}
		// {a, b} and {b, c}: 1 common of 3 in the union gives 0.333.
		return (float) common / union.size();
	}

	public static String connectStrs(String[] strs, String sep) {
		return StringUtils.join(strs, sep);
	}

	public static String concat(String[] strs) {
		return connectStrs(strs, " ");
	}

	/**
	 * The text between startTag and endTag when line (the i-th of lines) holds startTag, going on
	 * into the next lines until endTag; null when line has no startTag.
	 */
	public static String getSpan(int i, String[] lines, String line, String startTag, String endTag) {
		int start = line.indexOf(startTag);
		if (start < 0)
			return null;
		StringBuffer span = new StringBuffer(line.substring(start + startTag.length()));
		// i is raised before it is used, so reading starts at the line after line and stops at the
		// last one. An endTag already in line's rest stops it at once.
		while (span.indexOf(endTag) < 0 && ++i < lines.length) {
			span.append("\n").append(lines[i]);
		}
		int end = span.indexOf(endTag);
		// Without endTag, everything to the last line is returned.
		return end < 0 ? span.toString() : span.substring(0, end);
	}

	/**
	 * Like the line-array form, reading the next lines from reader.
	 */
	public static String getSpan(BufferedReader reader, String line, String startTag, String endTag) throws IOException {
		int start = line.indexOf(startTag);
		if (start < 0)
			return null;
		StringBuffer span = new StringBuffer(line.substring(start + startTag.length()));
		// The reader is left after the line holding endTag; text after endTag on that line is
		// dropped.
		while (span.indexOf(endTag) < 0 && (line = reader.readLine()) != null) {
			span.append("\n").append(line);
		}
		int end = span.indexOf(endTag);
		return end < 0 ? span.toString() : span.substring(0, end);
	}

	/**
	 * drops script and style blocks, comments and tags; entities are left as they are
	 */
	public static String stripHtml(String html) {
		return tagPat.matcher(scriptPat.matcher(html).replaceAll("")).replaceAll("");
	}

	public static String encodeHtml(String str) {
		return StringEscapeUtils.escapeHtml(str);
	}

	/**
	 * cleans a dictionary term: "pregnancy &/or birth (qualifier value)" gives "pregnancy or birth"
	 */
	public static String cleanseTerm(String term) {
		// Only a final parenthesized group with no nested parentheses is removed; earlier groups
		// stay.
		term = term.replaceAll("\\([^()]*\\)\\s*$", "").replace("&/or", "or");
		return term.replaceAll("\\s+", " ").trim();
	}

	/**
	 * splits on commas that are not between two digits
	 */
	public static String[] getCommaString(String str) {
		// A comma splits unless digits are on both sides: "13,999" stays whole, while "3, 4" and
		// "a,1" split.
		String[] strs = str.split("(?<![0-9]),|,(?![0-9])");
		for (int i = 0; i < strs.length; i++) {
			strs[i] = strs[i].trim();
		}
		return strs;
	}

	/**
	 * 1 for "jan" or "January" ... 12 for "dec"; 0 for anything else
	 */
	public static int getMonthIndex(String month) {
		String m = month.trim().toLowerCase();
		for (int i = 0; i < months.length; i++) {
			// Prefix match, so any word starting with "may" gives 5.
			if (m.startsWith(months[i]))
				return i + 1;
		}
		return 0;
	}

	/**
	 * lower-cased, Porter-stemmed words joined by spaces
	 */
	public static String tokenizeAndStem2(String str) {
		// A new stemmer per call, so calls share no stemmer state.
		PorterStemmer stemmer = new PorterStemmer();
		StringBuffer strb = new StringBuffer();
		for (String wd : getWords(str)) {
			stemmer.setCurrent(wd);
			stemmer.stem();
			if (strb.length() > 0)
				strb.append(' ');
			strb.append(stemmer.getCurrent());
		}
		return strb.toString();
	}
}
