/*
 * Splits a text into tokens and cleans each one in a fixed order: strip punctuation, optionally
 * lowercase, optionally clear number-led tokens, skip empties, optionally stem with Porter,
 * optionally drop stop words, and optionally add joined word pairs. All flags are fixed at
 * construction except the pair option, which setUseBigram changes.
 */
package ml.classifier;

import andyr.jtokeniser.StringTokeniser;

import java.util.ArrayList;
import java.util.TreeSet;

public class NormalizedSentences {

	private boolean stemWords;        // do stemming
	private boolean removeNumbers;    // remove numbers
	private boolean removePunctuations; // remove punctuations
	private boolean useLowerCase;
	private boolean useStopWords;

	private static final String[] ENGLISH_STOP_WORDS = {
		"-",
		"&lt",
		"a",
		"an",
		"and",
		"are",
		"as",
		"at",
		"be",
		"but",
		"by",
		"for",
		"if",
		"in",
		"into",
		"is",
		"it",
		"its",
		"no",
		"not",
		"of",
		"on",
		"or",
		"such",
		"that",
		"the",
		"their",
		"then",
		"there",
		"these",
		"they",
		"this",
		"to",
		"was",
		"will",
		"with"
	};
	private TreeSet<String> stopWords;

	public Porter getStemmer() {
		return porterStemmer;
	}

	Porter porterStemmer = new Porter();
	
	private boolean useBigram = false;

	public NormalizedSentences(boolean stemWords,
			boolean removeNumbers,
			boolean removePunctuations,
			boolean useLowerCase,
			boolean useStopWords
	) {
		this.stemWords = stemWords;
		this.removeNumbers = removeNumbers;
		this.removePunctuations = removePunctuations;
		this.useLowerCase = useLowerCase;
		this.useStopWords = useStopWords;

		stopWords = new TreeSet<String>();
		if (isUseStopWords()) {
			for (String word : ENGLISH_STOP_WORDS) {
				stopWords.add(word);
			}
		}
	}

	/**
	 * Normalizes a text into a list of words.
	 * @param text The text to normalize.
	 * @return The normalized words.
	 */
	public String[] normalize(String text) 	
	{
		StringTokeniser tokenizer = new StringTokeniser(text);
		int tokenCount = tokenizer.countTokens();

		ArrayList<String> words = new ArrayList<String>();

		String prevWord = null;
		
		
		for (int i=0; i < tokenCount; i++)
		{
			String word = tokenizer.nextToken();

			// Removes brackets, braces, quotes and most punctuation inside the token; hyphens are
			// kept.
			word = word.replaceAll("[\\[\\](){!}<>.?',:%\";\\\\/+=|&]", "");

			if (isUseLowerCase())
				word = word.toLowerCase();

			if (isRemoveNumbers())
			{
				// Clears a token that starts with a digit, so "12-fold" becomes empty, while "p53"
				// stays because no word boundary comes before its digits.
				word = word.replaceAll("\\b[0-9]+\\S* *", "");
			}
		
			if (word.length() != 0)
			{
				// Stemming runs before the stop-word check, so stop words are matched against the
				// stemmed form.
				if (isStemWords())
					word = porterStemmer.stripAffixes(word);

				if (isUseStopWords())
				{
					if (stopWords.contains(word)) {
						continue;

					}
				} 
				// Pairs are joined with no separator and added before the second word, so "gene
				// expression" yields gene, geneexpression, expression. Skipped stop words and
				// empty tokens leave prevWord unchanged, so a pair can span them.
				if (this.useBigram) {
					if (prevWord != null) {
						words.add(prevWord + word);
					}
					prevWord = word;
				}

				words.add(word);
			}
		}

		String[] res = new String[words.size()];
		return  words.toArray(res);
	}



	public boolean isStemWords() {
		return stemWords;
	}

	public boolean isRemoveNumbers() {
		return removeNumbers;
	}

	public boolean isRemovePunctuations() {
		return removePunctuations;
	}

	public boolean isUseLowerCase() {
		return useLowerCase;
	}

	public boolean isUseStopWords() {
		return useStopWords;
	}

	public boolean isUseBigram() {
		return useBigram;
	}

	public void setUseBigram(boolean useBigram) {
		this.useBigram = useBigram;
	}

}
