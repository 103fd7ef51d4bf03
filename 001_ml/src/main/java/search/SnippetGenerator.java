/*
 * Scores the sentences of a document by how well they match a query or question, and returns the
 * best ones as StringValuePair entries, optionally HTML-escaped with matched terms wrapped in bold
 * tags. The getSentences overloads either read sentences from given (start, length) offsets or
 * split the document with SentenceTokeniser. Each of them ends in generateResult, which sorts the
 * candidates and keeps at most max. The phrase-based paths first rebuild the instance map
 * uniqWords from each PhraseProp's phrase and synonyms, which processSentence then uses for
 * matching. processSentence also carries the instance flag matched from one call to the next, so
 * that consecutive matching sentences merge into one entry, while static flags switch scoring
 * options for every instance at once.
 */
package search;

import andyr.jtokeniser.SentenceTokeniser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ml.ComputeOverlap;
import ml.PhraseProp;

import util.FMMMatcher;
import util.MatcherWrapper;
import util.ObjectUtil;
import util.PageDiff;
import util.StringUtil;
import util.StringValuePair;

/**
 * This class is used to generate query snippet from the sentences of documents.
 */
        
public class SnippetGenerator {
	/**
	 * Static switches shared by all instances: usePhrase picks FMMMatcher over the word regex in
	 * processSentence, useLCS enables the LCS factor, and useVariance enables the distinct-term
	 * factor.
	 */
	static boolean usePhrase = true;
	static boolean useLCS = true;
	static boolean useVariance = true;

	public static boolean isUseVariance() {
		return useVariance;
	}

	public static void setUseVariance(boolean useVariance) {
		SnippetGenerator.useVariance = useVariance;
	}

	public static boolean isUseLCS() {
		return useLCS;
	}

	public static void setUseLCS(boolean useLCS) {
		SnippetGenerator.useLCS = useLCS;
	}

	/**
	 * When true, processSentence appends a scoring sentence to the previous entry if the sentence
	 * just before it also scored.
	 */
	static boolean combinSentence = true;

	/**
	 * Maps each phrase and each synonym to its PhraseProp; initUniqWords rebuilds it, so it holds
	 * the terms of the most recent phrase-based call.
	 */
	HashMap<String, PhraseProp> uniqWords = new HashMap<String, PhraseProp>();

	 
	/**
	 * pos[0] and pos[1] are the start offset and the length as decimal strings; a non-stop token
	 * adds 1 each time it occurs in the query tokens, and the returned word is the sentence's
	 * index in poses, not its text.
	 */
	public StringValuePair[] getSentences(String query, String doc,
			ArrayList<String[]> poses, int max) {
		ArrayList<StringValuePair> sens = new ArrayList<StringValuePair>();
		String[] qtoks = ComputeOverlap.getTokens(query);
		// Arrays.binarySearch below is only correct on a sorted array.
		Arrays.sort(qtoks);
		for (int i = 0; i < poses.size(); i++) {
			String[] pos = poses.get(i);
			int start = Integer.parseInt(pos[0]);
			String sen = doc.substring(start, start + Integer.parseInt(pos[1]));

			// computer the number of tokens has in common
			int weight = 0;
			String[] words = ComputeOverlap.getTokens(sen);
			for (String word : words) {
				if (StringUtil.isStopWord(word))
					continue;
				if (Arrays.binarySearch(qtoks, word) >= 0) {
					weight++;
				}
			}
			if (weight > 0) {
				sens.add(new StringValuePair(String.valueOf(i), weight));
			}
		}
		return generateResult(max, sens);
	}
	static Pattern headerPat = Pattern.compile("[A-Z]+:");
	
	static String[] getTokens(String str) {
		Matcher mat = StringUtil.wdpat.matcher(str);
		ArrayList<String> toks = new ArrayList<String>();
		while (mat.find()) {
			toks.add(mat.group().toLowerCase());
		}
		String[] res = new String[toks.size()];
		return toks.toArray(res);
	}

	/**
	 * Weight is the number of token hits in uniqWords, times the distinct PhraseProps hit, times
	 * the LCS of the word arrays, over sqrt(question words * sentence words); for example 3 hits
	 * on 2 props with LCS 2, 4 question words and 9 sentence words gives 3*2*2/6 = 2.
	 */
	public StringValuePair[] getSentences(String question,
			HashMap<String, PhraseProp> phrases, String doc,
			ArrayList<String[]> poses, int max) throws Exception {
		String[] queswords = StringUtil.getWords(question);
		if (queswords.length == 0) {
			throw new Exception("wrong question:" + question);
		}
		initUniqWords(phrases);

		ArrayList<StringValuePair> sens = new ArrayList<StringValuePair>();
		for (int i = 0; i < poses.size(); i++) {
			HashSet<PhraseProp> mattokens = new HashSet<PhraseProp>();
			String[] pos = poses.get(i);
			int start = Integer.parseInt(pos[0]);
			String sen = doc.substring(start, start + Integer.parseInt(pos[1]));
			String[] senwords = StringUtil.getWords(sen);
			// Skipping empty sentences also keeps the square-root divisor from being zero.
			if (senwords.length == 0)
				continue;
			// computer the number of tokens has in common

			double weight = 0;
			String[] words = ComputeOverlap.getTokens(sen);
			for (String word : words) {
				if (StringUtil.isStopWord(word))
					continue;
				if (uniqWords.containsKey(word)) {
					weight += 1;
					// A HashSet of PhraseProp counts a phrase and its synonyms as one distinct
					// term.
					mattokens.add(uniqWords.get(word));
				}
			}
			float lcs = PageDiff.fastDiffLCS(queswords, senwords);
			weight *= mattokens.size() * lcs
					/ Math.sqrt(queswords.length * senwords.length);
			if (weight > 0) {
				sens.add(new StringValuePair(String.valueOf(i), weight));
			}
		}
		return generateResult(max, sens);
	}

	/**
	 * Clearing first stops terms from an earlier call from leaking in; when a phrase or synonym
	 * repeats, the later PhraseProp overwrites the earlier one.
	 */
	public void initUniqWords(HashMap<String, PhraseProp> phrases) {
		uniqWords.clear();
		for (PhraseProp prop : phrases.values()) {
			uniqWords.put(prop.getPhrase(), prop);
			for (String syn : prop.getSynonyms()) {
				uniqWords.put(syn, prop);
			}
		}
	}

	public StringValuePair[] getSentences(HashMap<String, PhraseProp> phrases,
			String doc, int max, boolean highlight, String question) {
		ArrayList<StringValuePair> sens = new ArrayList<StringValuePair>();
		SentenceTokeniser toks = new SentenceTokeniser(doc);
		String[] shortsens=null;
		String[] queswords = StringUtil.getWords(question);
		initUniqWords(phrases);

		while (toks.hasMoreTokens()) {
			String sen = toks.nextToken();
			shortsens=null;
			// long sentences are split into lines
			if(sen.length()>200){
				shortsens = sen.split("\\n"); 
				for(String s: shortsens){
					processSentence(highlight, sens, queswords, s);
				}
			}else{
			    processSentence(highlight, sens, queswords, sen);
			}
		}
		return generateResult(max, sens);
	}

	boolean matched = false;
	
	/**
	 * Returns true only when a new entry was added; a merge into the previous entry or a zero
	 * weight returns false.
	 */
	public boolean processSentence(boolean highlight,
			ArrayList<StringValuePair> sens, String[] queswords, String sen) {
		Matcher matcher = headerPat.matcher(sen);
		sen = matcher.replaceAll("");
		boolean res = false;
		String[] senwords = StringUtil.getWords(sen);
		if (senwords.length == 0) {
			// Resetting matched stops the next scoring sentence from merging into an unrelated
			// earlier entry.
			matched=false;
			return false;
		}
		float weight = 0;
		HashSet<String> mattokens = new HashSet<String>();
		final Set<String> words;

		int pos = 0;
		StringBuffer highlighted = new StringBuffer();
		MatcherWrapper mat = null;
		// In phrase mode words stays null, so every FMMMatcher hit of two or more characters that
		// is not a stop word counts; otherwise a regex word counts if it is a question word or a
		// uniqWords key.
		if (usePhrase && uniqWords !=null && uniqWords.size()>0) {
			words = null;
			FMMMatcher fmm = new FMMMatcher(uniqWords.keySet(), sen);
			mat = new MatcherWrapper(fmm);
		} else {
			mat = new MatcherWrapper(StringUtil.wdpat.matcher(sen));
			words = new HashSet<String>(Arrays.asList(queswords));
		}
		while (mat.find()) {
			String word = mat.group().toLowerCase();
			highlighted.append(escapeHtml(sen.substring(pos, mat.start())));
			pos = mat.end();
			if (word.length() > 1 && !StringUtil.isStopWord(word)) {
				if (words == null || words.contains(word)
						|| uniqWords.containsKey(word)) {
					weight++;
					mattokens.add(word);
					if (highlight) {
						highlighted.append(" <b>");
						highlighted.append(escapeHtml(sen.substring(mat.start(), mat.end()))).append(
								"</b>");
					} else {
						highlighted.append(escapeHtml(sen.substring(mat.start(), mat.end())));
					}
				} else {
					highlighted.append(escapeHtml(sen.substring(mat.start(), mat.end())));
				}
			} else
				highlighted.append(escapeHtml(sen.substring(mat.start(), mat.end())));
		}

		// Example: 3 hits over 2 distinct terms, with LCS 2 and min(question, sentence) length 4,
		// gives 3*2*2/4 = 3.
		int wdnum = useVariance?mattokens.size() :1;
		
		weight *= wdnum
				* (useLCS?(float)(PageDiff.fastDiffLCS(queswords, senwords))
						/ Math.min(queswords.length, senwords.length):1);
		if (highlight) {
			// The text after the last match is needed only when the highlighted string replaces
			// sen.
			highlighted.append(escapeHtml(sen.substring(pos)));
		}
		if (weight > 0) {
			if (highlight)
				sen = highlighted.toString();
			// consecutive matching sentences are merged into the previous entry
			if (combinSentence && matched && sens.size() > 0) {
				StringValuePair pair = sens.get(sens.size() - 1);
				pair.setWord(pair.getWord() + " " + sen);
				pair.setMI(ObjectUtil.weightAddUp((float) pair.getValue(),
						weight));
			} else {
				sens.add(new StringValuePair(sen, weight));
				res = true;
			}
			matched = true;
		} else {
			matched =false;
		}
		return res;
	}

	/**
	 * Every sentence is split on newlines whatever its length, and uniqWords left by an earlier
	 * phrase-based call still adds matches in processSentence.
	 */
	public StringValuePair[] getSentences(String query, String doc, int max,
			boolean highlight) {
		
		ArrayList<StringValuePair> sens = new ArrayList<StringValuePair>();
		SentenceTokeniser toks = new SentenceTokeniser(doc);
		String[] qtoks = getTokens(query);
		Arrays.sort(qtoks);
		while (toks.hasMoreTokens()) {
			String sen = toks.nextToken();
			String[] shortsens = sen.split("\\n"); 
			for(String s: shortsens){
				processSentence(highlight, sens, qtoks, s);
			}
		}
		return generateResult(max, sens);
	}
	
	/**
	 * Escapes the five HTML special characters so that document text cannot clash with the
	 * inserted <b> tags.
	 */
	private static String escapeHtml(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Sorts in place by StringValuePair's natural order and copies the first max entries; a max of
	 * zero gives an empty array.
	 */
	private static StringValuePair[] generateResult(int max,
			ArrayList<StringValuePair> sens) {
		Collections.sort(sens);
		int amount = Math.min(max, sens.size());
		StringValuePair[] result = new StringValuePair[amount];
		for (int i = 0; i < amount; i++) {
			result[i] = sens.get(i);
		}
		return result;
	}

	/**
	 * Demo run of the query-string overload with highlighting on a fixed text.
	 */
	public static void main(String[] args) {
		SnippetGenerator sn = new SnippetGenerator();
		StringValuePair[] arr = sn.getSentences("((test or some) or test some)",
				"test some thing useful some test text is not usefual for test some string",
				10, true);
		for (StringValuePair p : arr) {
			System.out.println(p.getWord());
		}
	}

	/**
	 * Returns the live map itself, so changes made through it affect later scoring.
	 */
	public HashMap<String, PhraseProp> getUniqWords() {
		return uniqWords;
	}

	public static void setUsePhrase(boolean usePhrase) {
		SnippetGenerator.usePhrase = usePhrase;
	}

	public static void setCombinSentence(boolean combinSentence) {
		SnippetGenerator.combinSentence = combinSentence;
	}

	public static boolean isUsePhrase() {
		return usePhrase;
	}
	
	public static boolean isCombinSentence() {
		return combinSentence;
	}
}
