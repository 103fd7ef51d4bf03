package ml.classifier;

import org.tartarus.snowball.ext.PorterStemmer;

/**
 * Porter stemmer for single words; the Porter stemmer of lucene-snowball does the stemming.
 */
public class Porter {
	/**
	 * One stemmer holds the word between the three calls, so concurrent calls would mix words.
	 */
	private PorterStemmer stemmer = new PorterStemmer();

	/**
	 * Returns the lower-cased stem of the word, e.g. "Indicates" gives "indic".
	 */
	public String stripAffixes(String str) {
		// toLowerCase uses the default locale, which changes some letters, such as 'I' in a
		// Turkish locale.
		stemmer.setCurrent(str.toLowerCase());
		stemmer.stem();
		return stemmer.getCurrent();
	}
}
