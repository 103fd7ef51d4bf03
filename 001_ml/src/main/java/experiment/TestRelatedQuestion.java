/*
 * Finds questions related to a given question in a Lucene question index and re-scores each hit by
 * the cosine similarity of tf-idf word vectors. There are five weighting modes, which differ in
 * the query used and in how keyword terms are weighted. main samples questions from QuesAll.txt
 * and builds one instance per question, which runs keyword extraction once. It then calls
 * saveResult for modes 0 to 4 and writes the first ranked result of each mode to a text file.
 * getDifferences later rereads that file in blank-line-separated blocks and counts, per mode, how
 * often its result matches a chosen baseline mode.
 */
package experiment;

import input.Messages;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ml.ComputeOverlap;
import ml.KeywordExtractor;
import ml.PhraseProp;
import ml.QuestionEnum;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.DefaultSimilarity;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.Similarity;
import org.welnorix.filter.trc.carrot.filter.cluster.rough.measure.CosineCoefficient;

import search.SearchIndex;

import util.IDFDictionary;
import util.ObjectUtil;
import util.StringUtil;
import util.StringValuePair;

public class TestRelatedQuestion {

	/**
	 * Shared by every instance; each constructor sets its rank method to tf-idf again.
	 */
	static SearchIndex quessearcher = new SearchIndex(Messages
			.getString("quesIdx"));

	KeywordExtractor kw = new KeywordExtractor();

	/**
	 * Term-to-idf map from IDFDictionary; getIdf uses it in preference to idf computed from the
	 * index.
	 */
	private HashMap<String, Double> idfcache = null;
	/**
	 * Largest idf in idfcache, used as the keyword weight in mode 2; it stays 0 if the map is
	 * empty.
	 */
	double maxIdf = 0;
	/**
	 * Keyword phrases gathered by saveResult in modes 1 to 4; the set only grows, so later calls
	 * on the same instance still see keywords added earlier.
	 */
	HashSet<String> keys = new HashSet<String>();

	public TestRelatedQuestion(String question) {
		quessearcher.setRankmethod(SearchIndex.RankMethod.tfidf);
		this.kw.setUseOr(true);
		this.kw.setUseCRF(true);
		// Runs keyword extraction on the question here, so that getMlQuery and getPhrases in
		// saveResult can read its results.
		this.kw.genQE(question);

		this.idfcache = IDFDictionary.getIdfMap();
		// Linear scan for the maximum idf; for example, values 1.2, 3.5 and 2.0 leave maxIdf at
		// 3.5.
		for (String key : this.idfcache.keySet()) {
			if (this.idfcache.get(key) > this.maxIdf)
				this.maxIdf = this.idfcache.get(key);
		}
	}

	public void saveResult(String question, int mode, PrintStream out) {
		try {
			String query = null;
			// Mode 0 searches with the extractor's generated query, while modes 1 to 4 search with
			// the question's own words joined by spaces and differ only in how getIdf weights
			// keywords; any other mode returns without printing.
			switch (mode) {
			case 0:
				query = this.kw.getMlQuery();
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				query = StringUtil.connectStrs(StringUtil.getWords(question),
						" ");

				HashMap<String, PhraseProp> phrases = this.kw.getPhrases();
				// Only phrases flagged as keywords enter keys, which getIdf tests through
				// ComputeOverlap.matchKeyword.
				for (PhraseProp prop : phrases.values()) {
					if (prop.isKeywords())
						this.keys.add(prop.getPhrase());
				}
				break;
			default:
				return;
			}
			StringValuePair[] rques = getRelatedQuestionTFIDF(quessearcher,
					query, question, mode);
			// Prints the first pair after sorting, or "None!" when the search gave no hits or only
			// the question itself; getQues later parses these printed lines.
			if (rques != null && rques.length > 0) {
				out.println(rques[0]);
			} else
				out.println("None!");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Variant without rescoring: returns the content of each hit in search order, or null when
	 * getHits returns null.
	 */
	public static String[] getRelatedQuestion(SearchIndex quessearcher,
			String query, String question) throws CorruptIndexException,
			IOException {

		Hits hits = quessearcher.getHits("content", query);
		if (hits == null)
			return null;
		ArrayList<String> queses = new ArrayList<String>();
		String ques;
		Document docu;
		for (int hc = 0; hc < hits.length(); hc++) {
			docu = hits.doc(hc);
			ques = docu.get("content");
			// Skips hits whose content equals the original question, ignoring case (the index holds
			// it lower-cased), so the question is not returned as related to itself.
			if (question.equalsIgnoreCase(ques))
				continue;
			queses.add(ques);
		}
		String[] results = new String[queses.size()];
		return queses.toArray(results);
	}

	/**
	 * 計算原始問題與每個搜尋結果問題之間的相似度，並且依據此相似度排序
	 * 
	 * @param quessearcher
	 *            搜尋器
	 * @param query
	 *            搜尋用的query
	 * @param question
	 *            原始問題
	 * @param mode
	 *            模式
	 * @return 與每個問題的相似度，並已排序
	 * @throws CorruptIndexException
	 * @throws IOException
	 */
	public StringValuePair[] getRelatedQuestionTFIDF(SearchIndex quessearcher,
			String query, String question, int mode)
			throws CorruptIndexException, IOException {

		Hits hits = quessearcher.getHits("content", query);
		IndexReader reader = quessearcher.getReader();
		if (hits == null)
			return null;

		// The original question's term counts are computed once and reused against every hit.
		Map<String, Integer> tfmap1 = this.getTfMap(question);
		double[] tfidfs1, tfidfs2;
		String ques;
		Document docu;
		Map<String, Integer> tfmap2;
		ArrayList<StringValuePair> pairs = new ArrayList<StringValuePair>();
		Similarity sim = DefaultSimilarity.getDefault();
		CosineCoefficient cos = new CosineCoefficient();
		for (int hc = 0; hc < hits.length(); hc++) {
			docu = hits.doc(hc);
			ques = docu.get("content");
			tfmap2 = this.getTfMap(ques);
			// 取得這兩個問題的字典
			Map<String, Integer> dict = this.getDict(tfmap1.keySet(), tfmap2
					.keySet());
			// Both vectors are sized to the union dictionary, so each term sits at the same
			// position in both; a term absent from one question stays 0 in that vector.
			tfidfs1 = new double[dict.size()];
			tfidfs2 = new double[dict.size()];
			// Each entry is the similarity's tf of the raw count (its square root in
			// DefaultSimilarity) times the mode-specific idf; for example, a word seen 4 times
			// with idf 2.0 gives 2 * 2.0 = 4.0.
			for (String key : tfmap1.keySet()) {
				tfidfs1[dict.get(key)] = sim.tf(tfmap1.get(key))
						* this.getIdf(reader, sim, key, mode);
			}
			for (String key : tfmap2.keySet()) {
				tfidfs2[dict.get(key)] = sim.tf(tfmap2.get(key))
						* this.getIdf(reader, sim, key, mode);
			}
			double simscore = cos.measure(tfidfs1, tfidfs2);
			// The score is already computed, but a case-insensitive match of the original question
			// is dropped here rather than added as a pair.
			if (question.equalsIgnoreCase(ques))
				continue;
			pairs.add(new StringValuePair(ques, simscore));
		}
		// The resulting order is whatever StringValuePair's natural ordering defines.
		Collections.sort(pairs);
		StringValuePair[] results = new StringValuePair[pairs.size()];
		return pairs.toArray(results);
	}

	/**
	 * In modes 2, 3 and 4, a term matching a keyword gets maxIdf, 1, or twice its normal idf
	 * respectively; for example, a normal idf of 1.5 becomes 3.0 in mode 4. Every other term, and
	 * every term in modes 0 and 1, gets its cached idf or else the similarity's idf from the
	 * term's document frequency in the content field.
	 */
	private double getIdf(IndexReader reader, Similarity sim, String key,
			int mode) throws IOException {
		if (ComputeOverlap.matchKeyword(key, this.keys))
			switch (mode) {
			case 2:
				return this.maxIdf;
			case 3:
				return 1;
			case 4:
				if (this.idfcache.containsKey(key))
					return this.idfcache.get(key) * 2;
				else
					return sim.idf(reader
							.docFreq(new Term("content", key)), reader
							.numDocs()) * 2;
			default:
				break;
			}
		if (this.idfcache.containsKey(key))
			return this.idfcache.get(key);
		else
			return sim.idf(reader.docFreq(new Term("content", key)), reader
					.numDocs());

	}

	/**
	 * 計算question每個字出現幾次
	 * 
	 * @param question
	 * @return 每個字出現幾次
	 */
	public Map<String, Integer> getTfMap(String question) {
		String[] words = StringUtil.getWords(question);
		Map<String, Integer> wdtfs = new HashMap<String, Integer>();
		// Counts occurrences of each word returned by StringUtil.getWords; for example, the words
		// a, b, a give {a=2, b=1}.
		for (String key : words) {
			if (wdtfs.containsKey(key)) {
				wdtfs.put(key, wdtfs.get(key) + 1);
			} else {
				wdtfs.put(key, 1);
			}
		}
		return wdtfs;
	}

	/**
	 * 取得兩個字串集合的聯集
	 * 
	 * @param col1
	 *            字串集合
	 * @param col2
	 *            字串集合
	 * @return 兩個字串集合的聯集與每個字編號的Map
	 */
	public Map<String, Integer> getDict(Set<String> col1, Set<String> col2) {
		// Numbers col1's words 0 to n-1 in iteration order, then appends col2's words not yet
		// present; for example, {x, y} and {y, z} give three entries with z at index 2.
		int idx = 0;
		Map<String, Integer> dict = new HashMap<String, Integer>();
		for (String str : col1) {
			dict.put(str, idx);
			idx++;
		}
		for (String str : col2) {
			if (!dict.containsKey(str)) {
				dict.put(str, idx);
				idx++;
			}
		}
		return dict;
	}

	/**
	 * Markers around the question text in a printed result line; getQues cuts the question out
	 * between them.
	 */
	static final String stringStart = "String:", stringEnd = ", Value:";

	public static void main(String[] args) {
		// With any argument, it only compares an existing results file against four baselines and
		// skips the experiment.
		if (args.length > 0) {
			getDifferences("tfidf filterd by Keywords");
			getDifferences("tfidf Based");
			getDifferences("tfidf reweight by Keywords");
			getDifferences("tfidf reweight by Keywords use boost 2");
			return;
		}
		try {
			/**
			 * 抽50筆出來實驗
			 */
			HashSet<Integer> poses = new HashSet<Integer>();
			// Fills poses with random positions; only questions whose enumeration position i is in
			// poses are tested.
			ObjectUtil.getRandomIndexes(50, poses, 3155);

			PrintStream out = new PrintStream(new FileOutputStream(
					"relatedQuesWithKeysFuzzyCRF.txt"));
			QuestionEnum en = new QuestionEnum("QuesAll.txt");
			int i = 0;
			int cnt = 0;
			while (en.next()) {
				if (poses.contains(i)) {
					String question = en.getQuestion();
					out.print(cnt + ":");
					cnt++;
					out.println(question);
					TestRelatedQuestion test = new TestRelatedQuestion(question);
					// The five modes run in order on one instance, so the keys added in mode 1
					// stay for modes 2 to 4.
					for (int mode = 0; mode < 5; mode++) {
						switch (mode) {
						case 0:
							out.print("tfidf filterd by Keywords:\t");
							break;
						case 1:
							out.print("tfidf Based:\t");
							break;
						case 2:
							out.print("tfidf reweight by Keywords:\t");
							break;
						case 3:
							out
									.print("tfidf reweight by Keywords use 1 as maxidf:\t");
							break;
						case 4:
							out
									.print("tfidf reweight by Keywords use boost 2:\t");
							break;
						default:
							break;
						}
						test.saveResult(question, mode, out);
					}
					// The keys line and the following blank line close this question's block,
					// which is the layout getDifferences splits on.
					out.println("keys:" + test.keys.toString());
					out.println();
				}
				i++;
			}
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Reads the results file written by main in blocks of a numbered question line, one line per
	 * mode, and a keys line. baseIdx is the slot of the line whose header matches baseHeader. It
	 * writes the lines that differ from the baseline, then a summary of how often each mode agreed
	 * with it.
	 */
	public static void getDifferences(String baseHeader) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(
					"relatedQuesWithKeysFuzzyCRF.txt"));
			PrintStream out = new PrintStream(new FileOutputStream(
					"relatedQuesWithKeysFuzzyCRF" + baseHeader + "Diff.txt"));
			String line = null;
			// Holds one block: the question line in slot 0, the mode lines in slots 1 to 5, and
			// the keys line in slot 6.
			String[] lines = new String[7];
			int baseIdx = 0;
			// 紀錄每個模式的與baseline比較有相同的個數
			HashMap<Integer, Integer> idx2cnt = new HashMap<Integer, Integer>();
			int i = 0;
			while ((line = reader.readLine()) != null) {
				// A blank line ends a block; a final block with no trailing blank line is handled
				// after the loop.
				if (line.length() == 0) {
					outputLines(idx2cnt, out, lines, baseIdx);
					i = 0;
				} else {
					lines[i] = line;
					if (line.startsWith(baseHeader + ":"))
						baseIdx = i;
					i++;
				}
			}
			if (i > 0)
				outputLines(idx2cnt, out, lines, baseIdx);
			// The baseline's count rises once per block, so it equals the number of blocks and
			// serves as the 100% reference.
			int cnt = idx2cnt.get(baseIdx);
			for (int idx : idx2cnt.keySet()) {
				// Slot idx holds mode idx-1 because slot 0 is the question line; for example, with
				// 50 blocks, a mode agreeing 40 times prints 40 and 80.0% same.
				switch (idx - 1) {
				case 0:
					out.print("tfidf filterd by Keywords:\t");
					break;
				case 1:
					out.print("tfidf Based:\t");
					break;
				case 2:
					out.print("tfidf reweight by Keywords:\t");
					break;
				case 3:
					out.print("tfidf reweight by Keywords use 1 as maxidf:\t");
					break;
				case 4:
					out.print("tfidf reweight by Keywords use boost 2:\t");
					break;
				default:
					break;
				}
				out.print(idx2cnt.get(idx) + "\t");
				out.println(idx2cnt.get(idx) * 100f / cnt + "% same");
			}
			out.close();
			reader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 輸出結果與計算跟baseline模式有幾個相同
	 * 
	 * @param idx2cnt
	 *            紀錄每個模式的與baseline比較有相同的個數
	 * @param out
	 *            輸出結果
	 * @param lines
	 *            各模式中，相關問題最相關問題
	 * @param baseIdx
	 *            baseline模式
	 */
	private static void outputLines(HashMap<Integer, Integer> idx2cnt,
			PrintStream out, String[] lines, int baseIdx) {

		// Counts the baseline as agreeing with itself before comparing the other modes.
		incIdx(idx2cnt, baseIdx);
		out.println(lines[0]);
		String baseStr = getQues(lines[baseIdx]);
		// Checks slots 1 to 5 but skips slot 4 (mode 3). A mode whose question equals the
		// baseline's is only counted, otherwise its line is printed, and the baseline line itself
		// is always printed.
		for (int i = 1; i < lines.length - 1; i++) {
			if (i == 4)
				continue;
			if (i != baseIdx)
				if (baseStr.equals(getQues(lines[i])))
					incIdx(idx2cnt, i);
				else
					out.println(lines[i]);
			else
				out.println(lines[i]);
		}
		// The last slot is the keys line, which is printed unchanged.
		out.println(lines[lines.length - 1]);
		out.println();
	}

	/**
	 * 取得問題的字串
	 * 
	 * @param string
	 *            結果的一行
	 * @return 問題的字串
	 */
	public static String getQues(String string) {
		// A line without stringStart (a "None!" result) is compared by the text after its header.
		int i = string.indexOf(stringStart) < 0 ? string.indexOf("\t") + 1 : string
				.indexOf(stringStart) + stringStart.length();
		// For example, "tfidf Based:\tString:how to cook, Value:0.8" gives "how to cook"; without
		// the end marker, the rest of the line is returned.
		int end = string.indexOf(stringEnd, i);
		if (end > i)
			return string.substring(i, end);
		else
			return string.substring(i);
	}

	/**
	 * 將此模式與baseline相同的個數+1，若尚未記錄則設為1
	 * 
	 * @param idx2cnt
	 *            紀錄每個模式的與baseline比較有相同的個數
	 * @param baseIdx
	 *            模式
	 */
	private static void incIdx(HashMap<Integer, Integer> idx2cnt, int baseIdx) {
		if (idx2cnt.containsKey(baseIdx))
			idx2cnt.put(baseIdx, idx2cnt.get(baseIdx) + 1);
		else
			idx2cnt.put(baseIdx, 1);
	}

}
