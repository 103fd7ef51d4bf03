package ml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import org.apache.lucene.analysis.CharTokenizer;
import org.apache.lucene.analysis.StopAnalyzer;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.TermAttribute;
import org.apache.lucene.queryParser.QueryParser;

import parser.MMTXWrapper;
import parser.SynonymGetter;

import shared.MmtxResult;
import shared.UMLSConcept;

import cc.mallet.fst.CRF;

import util.FMMMatcher;

import weka.classifiers.functions.Logistic;

/**
 * Extract the keywords from a query and give boost weights to them.
 */
public class KeywordExtractor {

	static MMTXWrapper semWrap = null;
	static SynonymGetter getter = null;
	static Logistic model;
	private String nostopQuery;
	private String candidateQuery;
	private String nostopQE;
	private String candidateQE;
	private String mlQuery;
	private String mlQE;

	/**
	 * Maps each key phrase to its properties. EvalQAPair reads this map to replace synonyms in
	 * retrieved sentences with their key.
	 */
	HashMap<String, PhraseProp> phrases = new LinkedHashMap<String, PhraseProp>();

	private boolean useOr = false;

	public KeywordExtractor(String[] keys) {
		this.annotatedKeys = keys;
	}

	public KeywordExtractor() {

	}

	public Map<String, ArrayList<String>> getExpansion(boolean useMMTx) {

		return null;
	}

	/**
	 * The words of ques, lower-cased, split at characters that are neither letters nor digits,
	 * without the English stop words.
	 */
	public static String[] getKeywordsByRemoveStopWords(String ques) {
		ArrayList<String> words = new ArrayList<String>();
		try {
			TokenStream stream = new StopFilter(false, new CharTokenizer(new StringReader(ques)) {
				protected boolean isTokenChar(char c) {
					return Character.isLetterOrDigit(c);
				}

				protected char normalize(char c) {
					return Character.toLowerCase(c);
				}
			}, StopAnalyzer.ENGLISH_STOP_WORDS_SET);
			TermAttribute term = (TermAttribute) stream.addAttribute(TermAttribute.class);
			while (stream.incrementToken())
				words.add(term.term());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return words.toArray(new String[words.size()]);
	}

	public int getTypeCount() {

		return 0;
	}

	public void genQEWithoutML(String ques) {

	}

	public void genPhrasesByDict(String ques) {

	}

	/**
	 * Adds the noun phrases MMTx finds (phrase type not 0), without stop words, as key phrases with
	 * their UMLS synonyms (when mapped) and WordNet synonyms (when useWordNet).
	 */
	public void genPhrases(String ques) {
		if (semWrap == null)
			semWrap = new MMTXWrapper();
		if (useWordNet && getter == null)
			getter = new SynonymGetter();
		try {
			for (MmtxResult res : semWrap.getMappedWords(ques, new HashMap<String, UMLSConcept>())) {
				String wd = connList(getKeywordsByRemoveStopWords(res.getPhrase()), " ");
				if (res.getPosType() == 0 || wd.length() == 0)
					continue;
				addKey(wd);
				PhraseProp p = phrases.get(wd);
				if (!res.getMappings().isEmpty()) {
					p.setMappable(true);
					addSynonym(wd, p);
				}
				if (useWordNet)
					addWordNetSynonym(wd, p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addMappable(String wd,
			HashMap<String, TreeSet<UMLSConcept>> wd2concepts) {

	}

	/**
	 * No keyword model is ever loaded, so every key phrase counts as a keyword.
	 */
	private void addKey(String wd) {
		if (phrases.containsKey(wd)) {
			phrases.get(wd).incTf();
			return;
		}
		PhraseProp p = new PhraseProp(wd);
		p.setPhrase(wd);
		p.setKeywords(true);
		phrases.put(wd, p);
	}

	/**
	 * This flag is static, so setUseWordNet changes it for every instance.
	 */
	static boolean useWordNet;

	private void addSynonym(String wd, PhraseProp p) {
		p.addSynonyms(Arrays.asList(MMTXWrapper.getSynonym(wd)));
	}

	private void addWordNetSynonym(String wd, PhraseProp p) {
		p.addSynonyms(Arrays.asList(getter.getSynonyms(wd, null)));
	}

	private void addSynonym(String wd, PhraseProp p,
			HashMap<String, TreeSet<UMLSConcept>> wd2concepts) {

	}

	private boolean useCRF = false;
	static CRF crf = null;
	/**
	 * These connectors include spaces on both sides so they can go straight between query terms.
	 */
	public static final String andStr = " AND ";
	public static final String orStr = " OR ";
	String[] annotatedKeys;

	/**
	 * generate query exhaustively: the words without stop words, the key phrases and the keywords,
	 * each as is and expanded with synonyms, joined with orStr when useOr, else with andStr.
	 */
	public void genQE(String ques) {
		phrases.clear();
		genPhrases(ques);
		String connector = useOr ? orStr : andStr;
		String[] words = getKeywordsByRemoveStopWords(ques);
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<String> mlKeys = new ArrayList<String>();
		for (PhraseProp p : phrases.values()) {
			keys.add(p.getPhrase());
			if (p.isKeywords())
				mlKeys.add(p.getPhrase());
		}
		nostopQuery = connList(words, connector);
		candidateQuery = connList(quote(keys), connector);
		mlQuery = connList(quote(mlKeys), connector);
		nostopQE = expand(Arrays.asList(words), connector);
		candidateQE = expand(keys, connector);
		mlQE = expand(mlKeys, connector);
	}

	private String expand(Iterable<String> keys, String connector) {
		StringBuffer strb = new StringBuffer();
		for (String key : keys) {
			addSynonyms(strb, key, useWordNet ? getter : null);
			strb.append(connector);
		}
		return getTrimedString(connector, strb);
	}

	/**
	 * Drops the connector appended after the last term.
	 */
	private String getTrimedString(String connector, StringBuffer mlQEstrb) {
		if (mlQEstrb.length() >= connector.length())
			mlQEstrb.setLength(mlQEstrb.length() - connector.length());
		return mlQEstrb.toString();
	}

	/**
	 * Each term as a quoted phrase of Lucene's query syntax.
	 */
	private static String[] quote(ArrayList<String> terms) {
		String[] res = new String[terms.size()];
		for (int i = 0; i < res.length; i++)
			res[i] = "\"" + QueryParser.escape(terms.get(i)) + "\"";
		return res;
	}

	/**
	 * The key and its synonyms: those of its key phrase, else WordNet's when a getter is given.
	 */
	private ArrayList<String> getTerms(String key, SynonymGetter getter) {
		ArrayList<String> terms = new ArrayList<String>();
		terms.add(key);
		Iterable<String> syns = phrases.containsKey(key) ? phrases.get(key).getSynonyms()
				: getter != null ? Arrays.asList(getter.getSynonyms(key, null))
						: new ArrayList<String>();
		for (String syn : syns) {
			if (!terms.contains(syn))
				terms.add(syn);
		}
		return terms;
	}

	public void addSynonyms(StringBuffer mlQEstrb,
			HashMap<String, TreeSet<UMLSConcept>> wd2concepts, String key,
			SynonymGetter getter) {

	}

	/**
	 * Appends the key OR-ed with its synonyms, in brackets.
	 */
	public void addSynonyms(StringBuffer mlQEstrb, String key, SynonymGetter getter) {
		mlQEstrb.append('(').append(orList(quote(getTerms(key, getter)))).append(')');
	}

	/**
	 * Or the elements in strings
	 */
	public final static String orList(String[] strings) {

		return connList(strings, orStr);
	}

	/**
	 * And the element of String array
	 */
	public final static String andList(String[] strings) {

		return connList(strings, andStr);
	}

	/**
	 * Joins the strings with the connector.
	 */
	public static String connList(String[] strings, String connector) {
		StringBuffer strb = new StringBuffer();
		for (String str : strings) {
			if (strb.length() > 0)
				strb.append(connector);
			strb.append(str);
		}
		return strb.toString();
	}

	public boolean isUseOr() {
		return useOr;
	}

	public void setUseOr(boolean useOr) {
		this.useOr = useOr;
	}

	public String getNostopQuery() {
		return nostopQuery;
	}

	public String getCandidateQuery() {
		return candidateQuery;
	}

	public String getNostopQE() {
		return nostopQE;
	}

	public String getCandidateQE() {
		return candidateQE;
	}

	public String getMlQuery() {
		return mlQuery;
	}

	public String getMlQE() {
		return mlQE;
	}

	static StopAnalyzer stopAna = new StopAnalyzer();

	/**
	 * The words of ques without stop words, each boosted by its idf; words of keywords count
	 * double. genQE(ques) must run first.
	 */
	public String getKeywordReweight(String ques) {

		return getReweighted(ques, true);
	}

	private String getReweighted(String ques, boolean keysDouble) {
		HashSet<String> keys = new HashSet<String>();
		for (PhraseProp p : phrases.values()) {
			if (p.isKeywords())
				keys.add(p.getPhrase());
		}
		String[] words = getKeywordsByRemoveStopWords(ques);
		for (int i = 0; i < words.length; i++) {
			double idf = ComputeOverlap.getIdf(words[i], ComputeOverlap.medlineIdf);
			if (keysDouble && ComputeOverlap.matchKeyword(words[i], keys))
				idf *= 2;
			// a word with no idf keeps the default boost
			if (idf > 0)
				words[i] += "^" + (float) idf;
		}
		return connList(words, useOr ? orStr : andStr);
	}

	FMMMatcher fmm = new FMMMatcher();

	/**
	 * The expanded keywords boosted by their tf, doubled for keys mapped to UMLS.
	 */
	public String getBestQE6() {

		return getWeightedQE(true, true);
	}

	/**
	 * Appends the key terms OR-ed in brackets with the boost count, then the connector.
	 */
	private void constructWeightedQuery(StringBuffer res, int count,
			ArrayList<String> keyprops) {
		res.append('(').append(orList(quote(keyprops))).append(")^").append(count)
				.append(useOr ? orStr : andStr);
	}

	private String getWeightedQE(boolean byTf, boolean byMapping) {
		StringBuffer res = new StringBuffer();
		for (PhraseProp p : phrases.values()) {
			if (p.isKeywords())
				constructWeightedQuery(res, (byTf ? p.getTf() : 1)
						* (byMapping && p.isMappable() ? 2 : 1), getTerms(p.getPhrase(), null));
		}
		return getTrimedString(useOr ? orStr : andStr, res);
	}

	/**
	 * The expanded keywords, those mapped to UMLS boosted double.
	 */
	public String getBestQE5() {

		return getWeightedQE(false, true);
	}

	/**
	 * The keywords expanded with their synonyms.
	 */
	public String getBestQE() {

		return mlQE;
	}

	public String getBestQE4() {

		return null;
	}

	public String getBestQE2() {

		return null;
	}

	/**
	 * The expanded keywords boosted by their tf in the question.
	 */
	public String getBestQE3() {

		return getWeightedQE(true, false);
	}

	/**
	 * query reweighting by idf
	 */
	public String getQueryReweightByIDF(String ques) {

		return getReweighted(ques, false);
	}

	/**
	 * The queries genQE builds: 0 ML, 1 ML expanded, 2 key phrases, 3 key phrases expanded, 4 words
	 * without stop words, 5 those expanded; null for other indexes.
	 */
	public String getQE(int i) {
		String[] queries = { mlQuery, mlQE, candidateQuery, candidateQE, nostopQuery, nostopQE };
		return i < queries.length ? queries[i] : null;
	}

	public static void main(String[] argv) {

		for (String ques : Global.testQues) {
			System.out.println("Evaluating " + ques);
			KeywordExtractor q = new KeywordExtractor();
			q.genQE(ques);
			System.out.println("ML:\t" + q.getQE(0));
		}
	}

	public HashMap<String, PhraseProp> getPhrases() {
		return phrases;
	}

	public boolean isUseCRF() {
		return useCRF;
	}

	public void setUseCRF(boolean useCRF) {
		this.useCRF = useCRF;
	}

	public boolean isUseWordNet() {
		return useWordNet;
	}

	public void setUseWordNet(boolean useWordNet) {
		KeywordExtractor.useWordNet = useWordNet;
	}
}
