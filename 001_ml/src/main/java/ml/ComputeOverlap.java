/*
 * Scores words and phrases for keyword extraction using inverse document frequency and lift over
 * probability maps, and tokenizes and stems text. A static initializer loads a shared idf map into
 * medlineIdf once, when the class loads, and initIdf can reload it later. getIdf averages per-word
 * idf values from whatever map it is given, and getLift divides a joint value by the product of
 * two marginal values taken from three parallel maps. getTokens turns free text into stems in
 * token order. matchKeyword tests whole-word containment against a list of key phrases. All four
 * of these helpers are static and keep no state between calls.
 */
package ml;

import andyr.jtokeniser.StringTokeniser;

import input.AnnotationReader;
import input.Messages;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.math.stat.descriptive.SummaryStatistics;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;

import parser.MMTXWrapper;
import parser.StanfordParserWrapper;

import shared.MmtxResult;
import shared.UMLSConcept;
import shared.UMLSMapping;

import util.IDFDictionary;
import util.StringUtil;
import util.StringValuePair;

import weka.classifiers.Classifier;
import weka.core.Instance;
import weka.core.Instances;

/**
 * Instances carry twelve string-to-double maps, two counters, an annotation reader and a keyword
 * extractor. The static fields are shared by every instance and by the static helpers, so a change
 * made through one caller is seen by all.
 */
public class ComputeOverlap {
	/**
	 * The maps come in three groups of four (concept, MeSH code, semantic type, word). Each
	 * unsuffixed map has partners ending in 1 and 2, which matches the three maps getLift takes:
	 * one joint map and two marginal maps.
	 */
	HashMap<String, Double> concepts2words;
	HashMap<String, Double> meshCode2words;
	HashMap<String, Double> sem2words;
	HashMap<String, Double> words;
	HashMap<String, Double> concepts2words1;
	HashMap<String, Double> meshCode2words1;
	HashMap<String, Double> sem2words1;
	HashMap<String, Double> words1;
	HashMap<String, Double> concepts2words2;
	HashMap<String, Double> meshCode2words2;
	HashMap<String, Double> sem2words2;
	HashMap<String, Double> words2;
	/**
	 * Public and static, so any code may replace or mutate it. It is filled by the static
	 * initializer through initIdf before any static method of this class can run. getIdf does not
	 * read this field itself; callers must pass it (or another map) in.
	 */
	public static HashMap<String, Double> medlineIdf;
	int count1, count2;
	static MMTXWrapper semWrap;
	AnnotationReader reader;
	KeywordExtractor kw;
	/**
	 * The data folder, from setting dataFolder.
	 */
	public static String prefix = Messages.getString("dataFolder");

	/**
	 * A TreeSet, so iterating it yields the strings in their natural lexicographic order, with
	 * duplicates collapsed.
	 */
	static TreeSet<String> semTypes;
	static MMTXWrapper wrapper;

	static {
		// Java runs this block once, on the first use of the class. If IDFDictionary.getIdfMap
		// throws, initialization fails with ExceptionInInitializerError, and later uses of the
		// class raise NoClassDefFoundError.
		initIdf();
	}

	/**
	 * Replaces the reference held in medlineIdf with whatever IDFDictionary.getIdfMap returns now.
	 * Code that copied the old reference into a local variable, or passed it to getIdf, keeps
	 * using the old map.
	 */
	public static void initIdf() {
		medlineIdf = IDFDictionary.getIdfMap();
	}

	public static void caclSignificant() {
		throw new Error("Unresolved compilation problem: \n");
	}

	private static void caclSum(SummaryStatistics disSum, SummaryStatistics nonDisSum, String line, String type,
			String text) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public ComputeOverlap() {
		throw new Error(
				"Unresolved compilation problems: \n"
						+ "\tThe import abner cannot be resolved\n"
						+ "\tThe import edu.umass cannot be resolved\n"
						+ "\tCRF4 cannot be resolved to a type\n"
						+ "\tCRF4 cannot be resolved to a type\n"
						+ "\tScanner cannot be resolved to a type\n"
						+ "\tScanner cannot be resolved to a type\n");
	}

	public ComputeOverlap(boolean noinit) {
		throw new Error(
				"Unresolved compilation problems: \n"
						+ "\tThe import abner cannot be resolved\n"
						+ "\tThe import edu.umass cannot be resolved\n"
						+ "\tCRF4 cannot be resolved to a type\n"
						+ "\tCRF4 cannot be resolved to a type\n"
						+ "\tScanner cannot be resolved to a type\n"
						+ "\tScanner cannot be resolved to a type\n");
	}

	public void TransportKWAttribute() {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void readMaps(HashMap<String, Double> concepts2words1, HashMap<String, Double> concepts2words2,
			HashMap<String, Double> concepts2words, String fileName) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void initMaps() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void countCandidateKeyWords() {
		throw new Error("Unresolved compilation problem: \n");
	}

	private int getKeymapCount(String filename) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void extractKeywords(boolean buildCache, String questionSrcFile) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void extractKeys(boolean buildCache, String questionSrcFile,
			HashMap<String, ArrayList<MmtxResult>> results, int mode, SummaryStatistics precisionSum,
			SummaryStatistics recallSum, SummaryStatistics f1Sum) throws FileNotFoundException {
		throw new Error("Unresolved compilation problem: \n");
	}

	public static void outputLogisticModelInfo() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void extractKeywordsByModel() {
		throw new Error(
				"Unresolved compilation problems: \n" + "\tCRF4 cannot be resolved to a type\n"
						+ "\tCRF4 cannot be resolved to a type\n");
	}

	public void extractKeywordsByLg() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * The lookup lowercases the input, so map keys must be stored in lower case to be found.
	 * Worked example: for "Heart Attack" with heart=2.0 and attack=4.0, the result is (2.0+4.0)/2
	 * = 3.0. If only heart is present, the result is 2.0, because absent words are skipped rather
	 * than counted as zero. str and the map must both be non-null.
	 */
	public static double getIdf(String str, Map<String, Double> medlineIdf) {
		// A phrase gets the mean idf of its words found in the map, 0 when none is found.
		double sum = 0;
		int count = 0;
		// Splitting on runs of whitespace merges repeated spaces and tabs. A leading space still
		// produces an empty first token; it is looked up like any other word and counts only if
		// the map holds that key.
		for (String wd : str.toLowerCase().split("\\s+")) {
			// The value is unboxed from Double when it is added, so every present key must map to
			// a non-null value.
			if (medlineIdf.containsKey(wd)) {
				sum += medlineIdf.get(wd);
				count++;
			}
		}
		// The guard turns the no-match case into 0 instead of 0/0, which would be NaN. Callers
		// therefore cannot tell "all found words have idf 0" apart from "no word found".
		return count == 0 ? 0 : sum / count;
	}

	/**
	 * Worked example: words=0.02, words1=0.1, words2=0.5 gives 0.02/(0.1*0.5) = 0.4. Values above
	 * 1 mean the joint value exceeds the product of the marginals. The key is looked up exactly as
	 * given, with no lowercasing or splitting, so it must match the maps' keys character for
	 * character.
	 */
	public static double getLift(String str, Map<String, Double> words, Map<String, Double> words1,
			Map<String, Double> words2) {
		// The maps hold probabilities: lift = p(both) / (p(first) * p(second)), 0 when any is missing.
		if (!words.containsKey(str) || !words1.containsKey(str) || !words2.containsKey(str)
				|| words1.get(str) * words2.get(str) == 0)
			return 0;
		// Reaching this line means the guard has confirmed that all three keys exist and that the
		// denominator is non-zero, so the division cannot yield Infinity or NaN from a zero
		// product. A null value for any of the keys would still fail when unboxed.
		return words.get(str) / (words1.get(str) * words2.get(str));
	}

	private void getAllWords(String question, HashSet<String> conceptswords) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void getNounPhrases(StanfordParserWrapper parser, String question, HashSet<String> conceptswords) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public static void buildSubObjMap() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Each token is passed through StringUtil.tokenizeAndStem2 (as MMTXWrapper.normalize does), so
	 * the result is stems in token order, duplicates kept.
	 */
	public static String[] getTokens(String txt2) {
		// Token boundaries come from StringTokeniser. Every token it yields is stemmed and kept,
		// so the array length equals its token count, and empty input gives an empty array.
		StringTokeniser tokenizer1 = new StringTokeniser(txt2);
		ArrayList<String> toklist = new ArrayList<String>();
		while (tokenizer1.hasMoreTokens()) {
			// Each token is stemmed on its own, one token at a time, so the stems stay aligned
			// one-to-one with the tokenizer's output order.
			String tok = StringUtil.tokenizeAndStem2(tokenizer1.nextToken());
			toklist.add(tok);
		}
		// The array is sized exactly to the list, so toArray fills and returns this same array
		// rather than allocating a new one.
		String toks[] = new String[toklist.size()];
		toks = toklist.toArray(toks);
		return toks;
	}

	public void getOverlapValue() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public static void outputTop3SemTerms(String filename) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public static Instances generateInstances(int count, boolean useLift) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public static Instances generateKeywordsInstances(int count) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public static Instances generateKeywordsTansposedInstances(int count, KeywordMLOption option) {
		throw new Error("Unresolved compilation problem: \n");
	}

	<T> String toString(T[] arr) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public static void analysisAnnotatedKeys(String filename) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private static void outputWordFreq(PrintWriter writer,
			ArrayList<StringValuePair> wordFreq) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public static double crossEval2(Classifier cl, Instances data, HashMap<String, SummaryStatistics> stats,
			PrintStream out) throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void outputEvenTraingSet(String filename) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void outputModelByFilter(Instances instances, int[] attIdx, boolean reverse, String modelFile)
			throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void transformTraingSet() {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void test10runsWithEvenInstances(Instances instances, Classifier cl,
			HashMap<String, SummaryStatistics> stats, PrintStream out) throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}

	private Instances sampling(Instances instances, ArrayList<Instance> positive, ArrayList<Instance> negative) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void parseQuestions() {
		throw new Error("Unresolved compilation problem: \n");
	}

	private static void outputConcept(PrintStream writer, UMLSConcept con) {
		throw new Error("Unresolved compilation problem: \n");
	}

	static void getAllSemType() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public static void getConceptsStats() {
		throw new Error("Unresolved compilation problem: \n");
	}

	private static void outputSet(String name, PrintStream out,
			Set<String> concepts) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void getTraingSet() {
		throw new Error("Unresolved compilation problem: \n");
	}

	/**
	 * Matching is case-sensitive and stops at the first key that matches. An empty keylist returns
	 * false. Worked example: word "cell" matches key "cell growth" and key "cell", but not "cells"
	 * or "stem-cell", because the hyphen is not a space boundary. A multi-word word such as "cell
	 * growth" matches only where those words appear contiguously and in that order inside a key.
	 */
	public static boolean matchKeyword(String word, Collection<String> keylist) {
		// A word matches a key equal to it or a key phrase that contains it as a word.
		for (String key : keylist) {
			// Wrapping both sides in single spaces turns a substring test into a whole-word test.
			// Without the padding, "cell" would match inside "cells" or "excellent". Keys with
			// doubled or tab spacing still compare character for character, so "cell  growth" with
			// two spaces does not contain " cell growth ".
			if ((" " + key + " ").contains(" " + word + " "))
				return true;
		}
		return false;
	}

	public void outputRand100Ques() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void outputRand10QuesKeywordsExtraction() {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void outputResult(Searcher searcher, PrintStream output, Query query)
			throws IOException {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void populateKWInstances(Instances instances, ArrayList<String> keylist, String question,
			HashMap<String, ArrayList<MmtxResult>> results, HashMap<String, UMLSConcept> uniconcepts, String sub,
			String obj, PrintWriter out) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void populateCRFInstances(Instances instances, ArrayList<String> keylist, String question,
			ArrayList<MmtxResult> resultList, HashMap<String, UMLSConcept> uniconcepts, String sub,
			String obj, PrintWriter out, KeywordMLOption option) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public static void populateMalletCRFInstances(Instances instances, ArrayList<String> keylist, String question,
			List<MmtxResult> results, HashMap<String, UMLSConcept> uniconcepts, String sub,
			String obj, PrintWriter out, KeywordMLOption option) {
		throw new Error("Unresolved compilation problem: \n");
	}


	public void splitQues() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void trainKeywords(String srcFile) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void populateKWInstances(Instances instances, ArrayList<String> keylist, String question,
			HashMap<String, ArrayList<MmtxResult>> results, HashMap<String, UMLSConcept> uniconcepts, String sub,
			String obj, KeywordMLOption option) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public static Instance addInstance(Instances instances, ArrayList<String> keylist,
			HashMap<String, UMLSConcept> uniconcepts, ArrayList<Instance> insts, int pos, String wd, String str,
			double idf, int POS, UMLSMapping umlsmap, KeywordMLOption option) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public static int getQuestionPos(String wd, String question, int pos) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public static Map<String, Double> getAllTypes(String inputFile, String outputPrefix) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public static Map<String, Double> getCUITypes(String outputPrefix) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void computeRatio(HashMap<String, Double> concepts2words1, HashMap<String, Double> concepts2words2,
			HashMap<String, Double> concepts2words, int count, String fileName) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private ArrayList<StringValuePair> computeScore(HashMap<String, Double> concepts2words1,
			HashMap<String, Double> concepts2words2, HashMap<String, Double> concepts2words, int count) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public static void outputMaps() {
		throw new Error("Unresolved compilation problem: \n");
	}

	private static void output3map(String conceptFile) throws IOException, FileNotFoundException,
			ClassNotFoundException {
		throw new Error("Unresolved compilation problem: \n");
	}

	private static void outPutMap(String objFile) throws IOException, FileNotFoundException, ClassNotFoundException {
		throw new Error("Unresolved compilation problem: \n");
	}

	private static void outputSortedMap(String fileName, Map<String, Double> map) throws FileNotFoundException {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void compareMap(HashMap<String, Double> concepts2words1, HashMap<String, Double> concepts2words2,
			HashMap<String, Double> concepts2words) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void evaluateModel() {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void computeProb(HashMap<String, Double> meshCode2words, int wordCount) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public static void gen5000sen() {
		throw new Error("Unresolved compilation problem: \n");
	}

	private static void searchAndOutputSentences(HashMap<String, String> ques2keys,
			ArrayList<String> selectedQues, String site, String indexLoc) throws FileNotFoundException,
			CorruptIndexException, IOException {
		throw new Error("Unresolved compilation problem: \n");
	}

	public static void main(String[] args) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public static void generateUniqueSemanticTypeName() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void genCRFTrainingSetWithGrouping() {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void outputGrouping(HashMap<String, UMLSConcept> uniconcepts, PrintStream stream,
			Map<String, String> sem2group, ArrayList<MmtxResult> resultList) throws IOException {
		throw new Error("Unresolved compilation problems: \n"
				+ "\tScanner cannot be resolved to a type\n"
				+ "\tScanner cannot be resolved to a type\n");
	}
	
	public void genTagWithGrouping(String question){
		throw new Error("Unresolved compilation problem: \n");
	}

	private String selectConcept(HashMap<String, Integer> semtypeCount) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void generateKeywordsOutput(int num){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void eval100question(){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void outDiff(String[] a, String[] b, PrintStream out){
		throw new Error("Unresolved compilation problem: \n");
	}	
	
	public void outDiff2(String[] a, String[] b, PrintStream out){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void outNoCateQuestions(){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void outStatsForCatAndKeys(){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private Double getFuzzyScore(String[] a, ArrayList<String> b, PrintStream out){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private Double getScore(String[] anncats,String[] cats, PrintStream out){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private static <T extends Number>  void outputWdDist(String string,
			Map<Integer, List<T>> dist, PrintStream out) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private void outputDist(String string,
			Map<Integer, Integer> dist, PrintStream out) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private void outputDist(String string,
			Map<Integer, Integer> predictcatDist) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void eval100questionOutDiff(){
		throw new Error("Unresolved compilation problem: \n");
	}
}
