package ml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.apache.lucene.analysis.StopAnalyzer;

import parser.MMTXWrapper;
import parser.SynonymGetter;

import shared.UMLSConcept;

import unnamed.CRF4;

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
	HashMap<String, PhraseProp> phrases = new HashMap<String, PhraseProp>();

	private boolean useOr = false;

	public KeywordExtractor(String[] keys) {
		this.annotatedKeys = keys;
	}

	public KeywordExtractor() {

	}

	public Map<String, ArrayList<String>> getExpansion(boolean useMMTx) {

		return null;
	}

	public static String[] getKeywordsByRemoveStopWords(String ques) {

		return null;
	}

	public int getTypeCount() {

		return 0;
	}

	public void genQEWithoutML(String ques) {

	}

	public void genPhrasesByDict(String ques) {

	}

	public void genPhrases(String ques) {

	}

	private void addMappable(String wd,
			HashMap<String, TreeSet<UMLSConcept>> wd2concepts) {

	}

	private void addKey(String wd) {

	}

	/**
	 * This flag is static, so setUseWordNet changes it for every instance.
	 */
	static boolean useWordNet;

	private void addSynonym(String wd, PhraseProp p) {

	}

	private void addWordNetSynonym(String wd, PhraseProp p) {

	}

	private void addSynonym(String wd, PhraseProp p,
			HashMap<String, TreeSet<UMLSConcept>> wd2concepts) {

	}

	private boolean useCRF = false;
	static CRF4 crf = null;
	/**
	 * These connectors include spaces on both sides so they can go straight between query terms.
	 */
	public static final String andStr = " AND ";
	public static final String orStr = " OR ";
	String[] annotatedKeys;

	/**
	 * generate query exhaustively.
	 */
	public void genQE(String ques) {

	}

	private String getTrimedString(String connector, StringBuffer mlQEstrb) {
		return null;
	}

	public void addSynonyms(StringBuffer mlQEstrb,
			HashMap<String, TreeSet<UMLSConcept>> wd2concepts, String key,
			SynonymGetter getter) {

	}

	public void addSynonyms(StringBuffer mlQEstrb, String key, SynonymGetter getter) {

	}

	/**
	 * Or the elements in strings
	 */
	public final static String orList(String[] strings) {

		return null;
	}

	/**
	 * And the element of String array
	 */
	public final static String andList(String[] strings) {

		return null;
	}

	/**
	 * The current body returns null for every input, so andList and orList do as well.
	 */
	public static String connList(String[] strings, String connector) {
		return null;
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
	 * The current body returns null. EvalQAPair then passes that null as the query, and any search
	 * exception is caught and logged there.
	 */
	public String getKeywordReweight(String ques) {

		return null;
	}

	FMMMatcher fmm = new FMMMatcher();

	public String getBestQE6() {

		return null;
	}

	private void constructWeightedQuery(StringBuffer res, int count,
			ArrayList<String> keyprops) {

	}

	public String getBestQE5() {

		return null;
	}

	public String getBestQE() {

		return null;
	}

	public String getBestQE4() {

		return null;
	}

	public String getBestQE2() {

		return null;
	}

	public String getBestQE3() {

		return null;
	}

	/**
	 * query reweighting by idf
	 */
	public String getQueryReweightByIDF(String ques) {

		return null;
	}

	/**
	 * The current body returns null whatever the index is.
	 */
	public String getQE(int i) {

		return null;
	}

	/**
	 * getQE is called without genQE being run first.
	 */
	public static void main(String[] argv) {

		for (String ques : Global.testQues) {
			System.out.println("Evaluating " + ques);
			KeywordExtractor q = new KeywordExtractor();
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
