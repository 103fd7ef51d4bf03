/*
 * Runs a batch evaluation over a tab-separated question list. Each line's id and question become
 * one retrieval run, whose text output is written per id and registered in a rouge.lst file next
 * to the matching gold answer file under pathqapair, ready for ROUGE scoring. With no argument,
 * outputResult builds methodcnt queries from the shared KeywordExtractor, searches the abstract
 * field of a local Lucene index and keeps the sentences the SnippetGenerator picks from each hit.
 * With "google" or "pubmed", the question instead goes to that web search and titles (plus Google
 * snippets) are kept. With "combine", the stored query and answer files of ids 0 to 49 are merged
 * into one readable report.
 */
package ml;

import com.google.soap.search.GoogleSearchFault;
import com.google.soap.search.GoogleSearchResultElement;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.Hits;
import org.welnorix.input.pubmed.PubMedSearchBean;

import search.GoogleSearchBean;
import search.SearchIndex;
import search.SnippetGenerator;

import util.FileUtil;
import util.StringUtil;
import util.StringValuePair;

/**
 * Evaluate the performance of a query construction and abstract fetching by
 * ROUGE.
 */
public class EvalQAPair {
	/**
	 * Output cap in characters per answer file; it is checked after each append, so a file can
	 * overrun it by one sentence or one title-snippet pair.
	 */
	private static final int MAX_CHARS = 6000;

	static int[] randomIdxs = { 1564, 924, 666, 6480, 203, 1412, 1124, 4997,
			4618, 3722 };

	SearchIndex indexReader = null;
	SnippetGenerator generator = new SnippetGenerator();

	KeywordExtractor kw = new KeywordExtractor();

	/**
	 * Root for system outputs: method i writes answers under path + i + "/" and logs its query in
	 * path + id + "_" + i + ".txt", while gold answers are pathqapair + id + ".txt", so id 7 pairs
	 * with qapair7.txt in the data folder.
	 */
	private static String path = "c:/data/qapair/iranswer/fixedLen/";
	private static String pathqapair = "c:/data/qapair/data/qapair";

	/**
	 * Every instance opens the abstract index at a fixed location, even in the Google and PubMed
	 * modes, whose methods never query it.
	 */
	public EvalQAPair() {
		indexReader = new SearchIndex("Y:/nlm/pubmedIndex");
	}

	/**
	 * Only methods 0 and 1 run, so cases 2 and 3 in outputResult are never reached.
	 */
	static int methodcnt = 2;

	public static void main(String[] args) {
		try {
			// In combine mode the argument itself is passed as the output file name, so the report
			// is written to a file called combine in the working directory.
			if (args.length == 1 && args[0].equals("combine")) {
				combineQAResult(args[0]);
				return;
			}

			BufferedReader reader = new BufferedReader(new FileReader(
					"C:\\data\\qapair\\data\\qapairquesList.txt"));

			String line = null;
			EvalQAPair eval = new EvalQAPair();

			boolean useGoogle = (args.length == 1 && args[0].equals("google"));
			boolean usePubmed = (args.length == 1 && args[0].equals("pubmed"));

			// rouge.lst is only ever appended to, so the lists of the chosen mode are removed
			// first to keep one line per question of this run.
			if (useGoogle) {
				File f = new File(path + "/google/rouge.lst");
				if (f.exists()) {
					f.delete();
				}
			} else if (usePubmed) {
				File f = new File(path + "/pubmed/rouge.lst");
				if (f.exists()) {
					f.delete();
				}
			} else {
				for (int i = 0; i < methodcnt; ++i) {
					File f = new File(path + i + "/rouge.lst");
					if (f.exists()) {
						f.delete();
					}
				}
			}
			int count = 0;
			while ((line = reader.readLine()) != null) {
				String[] strs = line.split("\t");
				// Expects exactly id, a tab, then the question; any other line is reported and
				// skipped without being counted.
				if (strs.length != 2 || strs[0].length() == 0) {
					System.out.println("strange line:" + line);
					continue;
				}
				// A NumberFormatException while handling one question is logged and the loop moves
				// on to the next line.
				try {
					System.out.println(strs[0] + ";");

					if (useGoogle) {
						eval.outputResultFromGoogle(strs[0], strs[1]);
					} else if (usePubmed) {
						eval.outputResultFromPubMed(strs[0], strs[1]);
					} else {
						eval.outputResult(strs[0], strs[1]);
					}
					++count;
					if (count % 100 == 0)
						System.out.println("processed " + count);
				} catch (java.lang.NumberFormatException e) {
					e.printStackTrace();
				}
			}
			System.out.println("processed " + count);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Searches PubMed with the question words, writes one title per returned URL to
	 * pubmed/<id>.txt, replacing any earlier file, then registers it in pubmed/rouge.lst.
	 */
	private void outputResultFromPubMed(String id, String ques) {
		try {

			File p = new File(path + "/pubmed");
			if (!p.exists()) {
				p.mkdir();
			}
			System.out.println("Evaluating Pubmed " + id + ":" + ques);
			String q = StringUtil.concat(StringUtil.getWords(ques, true));
			PubMedSearchBean bean = new PubMedSearchBean();
			bean.doSearch(q);
			String[] urls = bean.getUrls();
			bean.getContents();
			String[] titles = bean.getTitles();
			StringBuffer strb = new StringBuffer();
			for (int i = 0; i < urls.length; i++) {
				strb.append(titles[i]).append("\r\n");
			}

			FileUtil
					.writeFile(p.getCanonicalPath() + "/" + id + ".txt", strb
							.toString());
			FileUtil.appendFile(p.getCanonicalPath() + "/rouge.lst", p
					.getCanonicalPath()
					+ "/"
					+ id
					+ ".txt" + "\t" + pathqapair + id + ".txt\r\n");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * genQE must run before any query getter, because it rebuilds the phrase table that getQE,
	 * getKeywordReweight and the synonym mapping below all read; OR joining makes each term
	 * optional, so an abstract needs to match only one.
	 */
	private void outputResult(String id, String ques) {
		System.out.println("Evaluating " + id + ":" + ques);
		kw.setUseOr(true);
		kw.genQE(ques);

		try {
			// One query log per method for this id, each holding the line id, tab, query that
			// combineQAResult prints above that method's answer.
			PrintStream[] outs = new PrintStream[methodcnt];
			for (int i = 0; i < methodcnt; ++i) {
				outs[i] = new PrintStream(new FileOutputStream(path + id + "_"
						+ i + ".txt"));
			}

			for (int i = 0; i < methodcnt; ++i) {
				String query = null;
				switch (i) {
				case 0:
					// Index 2 of getQE is the key-phrase query: each phrase quoted and joined with
					// OR.
					query = kw.getQE(2);
					break;
				case 1:
					query = kw.getKeywordReweight(ques);
					break;
				case 2:
					query = kw.getBestQE();
					break;
				case 3:
					query = kw.getKeywordReweight(ques);
					break;
				}

				Hits hits = null;
				// A query that fails to parse or search is logged and leaves hits null, so no
				// answer file and no rouge.lst line are produced for this method and id.
				try {
					hits = indexReader.getHits("abstract", query);
				} catch (Exception er) {
					System.out.println("id:" + id + "\tQuery:" + query);
					er.printStackTrace();
				}
				if (hits != null) {

					File pathf = new File(path + i);
					if (!pathf.exists()) {
						pathf.mkdir();
					}
					StringBuffer result = new StringBuffer();

					File f = new File(path + i + "/" + id
							+ ".txt");
					// The list entry is added before the answer is written; the file is then
					// deleted and recreated empty so that a rerun replaces the answer instead of
					// extending it.
					FileUtil.appendFile(path + i + "/rouge.lst", f.getCanonicalPath()
							+ "\t" + pathqapair + id + ".txt\r\n");

					if (f.exists()) {
						f.delete();
					}
					f.createNewFile();

					System.out.println(query);

					outs[i].println(id + "\t" + query);

					// Walks the hits in Lucene's ranking order, taking the chosen sentences of
					// each abstract until the cap is passed.
					for (int hc = 0; hc < hits.length(); hc++) {
						Document docu = hits.doc(hc);
						String doc = docu.get("abstract");
						StringValuePair[] sens = generator.getSentences(query,
								doc, 3, false);
						for (StringValuePair pair : sens) {
							String sen = pair.getWord();
							// expansion methods: map synonyms back to their key phrase
							if (i > 0 && i < 3) {
								HashMap<String, PhraseProp> phrases = kw
										.getPhrases();
								for (String key : phrases.keySet()) {
									for (String syn : phrases.get(key)
											.getSynonyms()) {
										if (!syn.equals(key))
											sen = sen.replace(syn, key);
									}
								}
							}

							result.append(sen).append("\r\n");
							// Example: at 5,990 characters a 40-character sentence brings the
							// buffer to 6,030, which ends both this loop and the loop over hits.
							if (result.length() > MAX_CHARS)
								break;
						}
						if (result.length() > MAX_CHARS)
							break;
					}
					FileUtil.appendFile(f.getCanonicalPath(), result.toString());
				}
			}
			for (int i = 0; i < methodcnt; ++i) {
				outs[i].close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as the PubMed mode, but each Google result contributes its title and its snippet,
	 * and the loop stops once the buffer passes MAX_CHARS.
	 */
	private void outputResultFromGoogle(String id, String ques) {
		try {

			File p = new File(path + "/google");
			if (!p.exists()) {
				p.mkdir();
			}
			System.out.println("Evaluating Google " + id + ":" + ques);
			String q = StringUtil.concat(StringUtil.getWords(ques, true));
			GoogleSearchBean bean = new GoogleSearchBean();
			GoogleSearchResultElement[] pages = bean.getGoogleSearch(q)
					.getResultElements();

			StringBuffer strb = new StringBuffer();
			for (GoogleSearchResultElement ele : pages) {
				strb.append(ele.getTitle()).append("\r\n");
				strb.append(ele.getSnippet()).append("\r\n");
				if (strb.length() > MAX_CHARS)
					break;
			}

			FileUtil
					.writeFile(p.getCanonicalPath() + "/" + id + ".txt", strb
							.toString());
			FileUtil.appendFile(p.getCanonicalPath() + "/rouge.lst", p
					.getCanonicalPath()
					+ "/"
					+ id
					+ ".txt" + "\t" + pathqapair + id + ".txt\r\n");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (GoogleSearchFault e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pairs the i-th line of the question list with id i for i from 0 to 49, then prints the
	 * question, its gold answer and, for each method, the logged query followed by the retrieved
	 * answer.
	 */
	public static void combineQAResult(String fileName) {
		try {
			PrintStream out = new PrintStream(new FileOutputStream(fileName));
			BufferedReader reader = new BufferedReader(new FileReader(
					"C:\\data\\qapair\\data\\qapairquesList.txt"));
			String line = null;
			for (int i = 0; i < 50; ++i) {
				line = reader.readLine();
				out.println("ques:\t" + line);
				String[] lines = FileUtil.readLines(pathqapair + i + ".txt");

				out.println("Answer Gold Standard\r\n"
						+ "--------------------------------------------------");
				for (String str : lines) {
					out.println(str);
				}
				out
						.println("--------------------------------------------------");
				for (int j = 0; j < methodcnt; ++j) {
					switch (j) {
					case 0:
						out.println("non stop words query");
						break;
					case 1:
						out.println("query expansion");
						break;
					case 2:
						out.println("query expansion with reweight");
						break;
					case 3:
						out.println("nonstop with reweight");
						break;
					}

					lines = FileUtil.readLines(path + i + "_" + j + ".txt");
					for (String str : lines) {
						out.println(str);
					}
					out
							.println("Answer:--------------------------------------------------");
					lines = FileUtil.readLines(path + j + "/" + i + ".txt");
					for (String str : lines) {
						out.println(str);
					}
					out
							.println("--------------------------------------------------\r\n");
				}
			}
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
