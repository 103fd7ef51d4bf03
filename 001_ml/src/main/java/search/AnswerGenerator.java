/*
 * Turns Lucene search hits into scored answer sentences and passages, and groups the sentences
 * into clusters. The two-argument and highlight getAnswer methods pull sentences from each hit's
 * abstract through the shared SnippetGenerator, weight each by the hit score and count MeSH terms
 * along the way. The clusterPassages methods either build a HierachicalQueryCluster tree from the
 * bold-tagged phrases in those sentences, or send them through a clustering process of the
 * controller built in the constructor and merge near-duplicates within each cluster. The
 * topic-based getAnswer reads stored section positions to cut TrecPassage records and ranks them
 * by score. attachSource appends an HTML link that cites a hit's source document.
 */
package search;

import clustering.HierachicalQueryCluster;

import edu.uwm.nlp.biocreative.util.MapUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ml.KeywordExtractor;
import ml.PhraseProp;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.search.Hits;
import org.welnorix.apiexample.Example;
import org.welnorix.core.DuplicatedKeyException;
import org.welnorix.core.InitializationException;
import org.welnorix.core.LocalComponent;
import org.welnorix.core.LocalComponentFactory;
import org.welnorix.core.LocalController;
import org.welnorix.core.LocalControllerBase;
import org.welnorix.core.LocalProcessBase;
import org.welnorix.core.MissingComponentException;
import org.welnorix.core.MissingProcessException;
import org.welnorix.core.ProcessingResult;
import org.welnorix.core.clustering.RawCluster;
import org.welnorix.core.clustering.RawDocument;
import org.welnorix.core.clustering.RawDocumentSnippet;
import org.welnorix.core.impl.ArrayInputComponent;
import org.welnorix.core.impl.ArrayOutputComponent;
import org.welnorix.filter.haog.haogstc.local.HAOGSTCLocalFilterComponent;
import org.welnorix.filter.lingo.local.EnglishLingoLocalFilterComponent;

import trec.TrecPassage;

import util.ObjectUtil;
import util.ObjectValuePair;
import util.StringUtil;
import util.StringValuePair;

public class AnswerGenerator {

	/**
	 * Matching ratio from StringUtil.getMatchingRatio above which comparePair treats two sentences
	 * as near-duplicates; the test is strict, so a ratio of exactly 0.8 counts as different.
	 */
	private static final float COS_THREDSHOLD = 0.8f;

	/**
	 * Cap on sentences collected by getAnswer across all hits together, not per hit.
	 */
	private static final int MAX_SENTENCE = 200;
	/**
	 * Shared by all calls on this instance; the tree-building clusterPassages reads its
	 * unique-word table, which the topic-based getAnswer fills through initUniqWords.
	 */
	SnippetGenerator generator = new SnippetGenerator();
	org.apache.lucene.search.Hits hits = null;
	String contentField = null;
	/**
	 * Built once in the constructor; if DuplicatedKeyException is thrown it stays null, and the
	 * process-based clusterPassages then catches the resulting exception and returns null.
	 */
	LocalController controller = null;

	/**
	 * Must be set through setKw before either sentence-based getAnswer runs, since both call
	 * kw.getPhrases() without a null check.
	 */
	KeywordExtractor kw = null;

	public void setKw(KeywordExtractor kw) {
		this.kw = kw;
	}

	/**
	 * Builds the clustering controller once, so every clusterPassages call on this instance reuses
	 * the same registered processes.
	 */
	public AnswerGenerator() {
		try {
			controller = initLocalController();
		} catch (DuplicatedKeyException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initializes the controller.
	 * 
	 * @throws DuplicatedKeyException
	 */
	private static LocalController initLocalController()
			throws DuplicatedKeyException {
		// Registers factories for input, two clustering filters and an array output under string
		// keys, then defines two processes that feed passages from the input component to the
		// buffer; autoload is switched on before the processes are added.
		final LocalControllerBase controller = new LocalControllerBase();

		LocalComponentFactory input = new LocalComponentFactory() {
			public LocalComponent getInstance() {
				return new ArrayInputComponent();
			}
		};
		controller.addLocalComponentFactory("input-direct", input);
		controller.setComponentAutoload(true);

		LocalComponentFactory lingo = new LocalComponentFactory() {
			public LocalComponent getInstance() {
				return new EnglishLingoLocalFilterComponent();
			}
		};

		LocalComponentFactory stc = new LocalComponentFactory() {
			public LocalComponent getInstance() {
				return new HAOGSTCLocalFilterComponent();
			}
		};

		controller.addLocalComponentFactory("lingo-classic", lingo);
		controller.addLocalComponentFactory("HAOGSTC", stc);

		LocalComponentFactory output = new LocalComponentFactory() {
			public LocalComponent getInstance() {
				return new ArrayOutputComponent();
			}
		};
		controller.addLocalComponentFactory("buffer", output);

		try {
			// The stc chain names components that no factory in this method registers, unlike the
			// lingo process, which names its registered filter key.
			final String[] filters = new String[] {
					"filter-rawdocument-enumerator", "filter-langset-en",
					"filter-tokenizer", "filter-smart-case-normalizer",
					"filter-clustering-stc" };
			// These process names are the values callers pass as clusterprocess to the
			// three-argument clusterPassages.
			controller.addProcess("direct-feed-lingo", new LocalProcessBase(
					"input-direct", "buffer", new String[] { "lingo-classic" }));
			controller.addProcess("direct-feed-stc", new LocalProcessBase(
					"input-direct", "buffer", filters));

			return controller;

		} catch (InitializationException e) {
			// Handle initialization exceptions
			throw new RuntimeException(e);
		} catch (MissingComponentException e) {
			// Handle missing component exceptions
			throw new RuntimeException(e);
		}
	}

	/**
	 * Pairs one extracted sentence with the Lucene document it came from, so clustered sentences
	 * can still be cited through attachSource.
	 */
	public class SentenceDoc {
		public Document docu;
		public String sen;

		SentenceDoc(Document doc, String sen) {
			docu = doc;
			this.sen = sen;
		}
	}

	/**
	 * Highlighting defaults to on, which the tree-building clusterPassages needs because it reads
	 * labels from the bold tags.
	 */
	public ArrayList<ObjectValuePair<SentenceDoc>> getAnswer(
			org.apache.lucene.search.Hits hits, String query, String question) {
		return getAnswer(hits, query, question, true);

	}

	/**
	 * Counts of each MeSH term over every hit seen; nothing in this class clears it, so counts
	 * accumulate across getAnswer calls.
	 */
	Map<String, Integer> meshes = new HashMap();

	public Map<String, Integer> getMeshes() {
		return meshes;
	}

	Map<String, org.apache.lucene.document.Document> cat2doc = new HashMap();

	/**
	 * Walks hits in rank order, counting MeSH terms split on ";" and turning each abstract into
	 * sentences whose score is sentence value times hit score, e.g. 0.5 from the generator and a
	 * hit score of 2.0 give 1.0. If hits.doc throws IOException, the sentences gathered so far are
	 * still sorted and returned.
	 */
	public ArrayList<ObjectValuePair<SentenceDoc>> getAnswer(
			org.apache.lucene.search.Hits hits, String query, String question,
			boolean highlight) {
		ArrayList<ObjectValuePair<SentenceDoc>> sds = new ArrayList();
		try {

			int amount = 0;
			if (hits != null) {
				// Labelled so that reaching MAX_SENTENCE inside the sentence loop also ends the
				// loop over hits.
				outer: for (int hc = 0; hc < hits.length(); hc++) {
					org.apache.lucene.document.Document docu = hits.doc(hc);

					String doc = docu.get("abstract");
					String mesh = docu.get("mesh");
					if (mesh != null) {
						for (String ms : mesh.split(";")) {
							MapUtil.addCount(meshes, ms);
						}
					}
					if (doc != null) {
						for (StringValuePair pair : generator.getSentences(kw.getPhrases(), doc, 4, highlight, question)) {
							String wd=pair.getWord();
							// A sentence not ending in punctuation gets a period added.
							if(!wd.matches("(?s).*[\\.?!;:\"']$")){
								wd+=".";
							}
							SentenceDoc sd = new SentenceDoc(docu,wd);
							sds.add(new ObjectValuePair(sd, pair.getValue()
									* hits.score(hc)));
							amount++;
							if (amount >= MAX_SENTENCE) {
								break outer;
							}
						}
					}

				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		Collections.sort(sds);
		return sds;
	}

	/**
	 * Non-greedy, so each <b>...</b> span in a sentence is a separate match and a separate label.
	 */
	Pattern pat = Pattern.compile("<b>(.*?)</b>");

	public HierachicalQueryCluster clusterPassages(
			ArrayList<ObjectValuePair<SentenceDoc>> passages, String query) {
		return clusterPassages(passages, query, false);
	}

	/**
	 * Builds a root over the phrase table and files each passage under a child chosen by the
	 * labels its bold spans produce. With foldSubSeq, a phrase for which
	 * StringUtil.isSubStringOrSubSequence holds against an already kept key only adds its synonyms
	 * to that key's entry, so HashMap iteration order decides which key survives.
	 */
	public HierachicalQueryCluster clusterPassages(
			ArrayList<ObjectValuePair<SentenceDoc>> passages, String query,
			boolean foldSubSeq) {
		HashMap<String, PhraseProp> phrases = generator.getUniqWords();
		HashMap<String, PhraseProp> combinedPhrases = null;
		if (foldSubSeq) {
			combinedPhrases = new HashMap();
			Set<String> keyset = phrases.keySet();
			outer: for (String lb : keyset) {
				for (String str : combinedPhrases.keySet()) {
					if (StringUtil.isSubStringOrSubSequence(lb, str)) {
						combinedPhrases.get(str).addSynonyms(
								phrases.get(lb).getSynonyms());
						continue outer;
					}
				}
				combinedPhrases.put(lb, phrases.get(lb));
			}

		} else {
			combinedPhrases = phrases;
		}
		HierachicalQueryCluster res = new HierachicalQueryCluster(
				combinedPhrases);
		Map<String, HierachicalQueryCluster> sub = res.getSubclusters();

		// The root serves as scratch space: labels are added, the description read, and clearLabel
		// runs after each passage so labels do not carry over to the next one.
		for (ObjectValuePair<SentenceDoc> pass : passages) {
			Matcher mat = pat.matcher(pass.getObject().sen);
			while (mat.find()) {
				String lb = mat.group(1).toLowerCase();
				res.addLabel(lb,foldSubSeq);
			}
			String desc = res.getClusterDescription();

			HierachicalQueryCluster c = null;
			// An existing child with no labels, or with the same primary label, simply receives
			// the passage through the empty branch.
			if (sub.containsKey(desc)) {
				c = sub.get(desc);
				if (c.getLabels().size() <= 0
						|| c.getLabel(true).equals(res.getLabel(true))) {

				} else {
					// Otherwise p's current labels are pushed down into a new child, carrying p's
					// documents if it has any, so p becomes an inner node; the passage then goes
					// to p's child for the current primary label, created on demand, and p takes
					// the current labels.
					HierachicalQueryCluster p = c;
					if (isSubSet(res.getLabels(), p.getLabels())) {
					} else {
						HierachicalQueryCluster old = addChildWithLabel(
								phrases, p, p);
						if(p.getDocuments().size()>0)
							p.moveTo(old);
					}
					if (p.getSubclusters().containsKey(res.getLabel(true))) {

						c = p.getSubclusters().get(res.getLabel(true));
					} else {
						c = addChildWithLabel(phrases, res, p);						
						
					}					
					p.setLabels(res.getLabels());
					
				}
			} else {
				// A new description gets a child directly under the root through addChild, whereas
				// children under an existing node use addChildByLabel.
				c = addChildWithDesc(phrases, res, res);
			}

			c.addDocument(pass);
			res.clearLabel();
		}

		return res;
	}

	/**
	 * Creates a cluster over the full phrase table, copies res's labels onto it and attaches it to
	 * p with addChild.
	 */
	private HierachicalQueryCluster addChildWithDesc(
			HashMap<String, PhraseProp> phrases, HierachicalQueryCluster res,
			HierachicalQueryCluster p) {
		HierachicalQueryCluster c;
		c = new HierachicalQueryCluster(phrases);
		c.setLabels(res.getLabels());
		p.addChild(c);
		return c;
	}

	/**
	 * Same as addChildWithDesc, but attaches with addChildByLabel, so p indexes the child by
	 * label.
	 */
	private HierachicalQueryCluster addChildWithLabel(
			HashMap<String, PhraseProp> phrases, HierachicalQueryCluster res,
			HierachicalQueryCluster p) {
		HierachicalQueryCluster c;
		c = new HierachicalQueryCluster(phrases);
		c.setLabels(res.getLabels());
		p.addChildByLabel(c);
		return c;
	}

	/**
	 * True when, for every key of labels, that set contains all of labels2's set for the same key;
	 * keys found only in labels2 are not checked, and labels2 must hold every key of labels, since
	 * a missing one passes null to containsAll, which throws.
	 */
	private boolean isSubSet(Map<String, TreeSet<String>> labels2,
			Map<String, TreeSet<String>> labels) {
		for (String key : labels.keySet()) {
			if (labels.get(key).containsAll(labels2.get(key))){
				continue;
			}else
				return false;
		}
		return true;
	}

	/**
	 * Wraps each passage as a snippet whose id is its list index, runs the named controller
	 * process and maps each returned cluster back to passages through those ids. Each cluster's
	 * list is stored in a TreeMap under a score-based key, and near-duplicate sentences within a
	 * cluster are merged. Any exception is printed and null is returned.
	 */
	public TreeMap<String, ArrayList<ObjectValuePair<SentenceDoc>>> clusterPassages(
			ArrayList<ObjectValuePair<SentenceDoc>> passages, String query,
			String clusterprocess) {
		final String processName = clusterprocess;

		try {
			List documentList = new ArrayList(passages.size());
			for (int i = 0; i < passages.size(); i++) {
				ObjectValuePair<SentenceDoc> pair = passages.get(i);
				RawDocumentSnippet lead = new RawDocumentSnippet(
						new Integer(i), pair.getObject().sen,
						pair.getObject().sen, "sen://" + i,
						(float) pair.getValue());
				documentList.add(lead);
			}

			final HashMap params = new HashMap();
			params.put("source-docs", documentList);
			final ProcessingResult pResult = controller.query(processName,
					query, params);

			final ArrayOutputComponent.Result result = (ArrayOutputComponent.Result) pResult
					.getQueryResult();

			final List clusters = result.clusters;

			int num = 1;
			TreeMap<String, ArrayList<ObjectValuePair<SentenceDoc>>> resmap = new TreeMap();
			// Each list is put into the map before it is filled; the map holds the same list, so
			// later adds and the sort still show up in the result.
			for (Iterator clusterIt = clusters.iterator(); clusterIt.hasNext();) {
				RawCluster cluster = (RawCluster) clusterIt.next();
				ArrayList<ObjectValuePair<SentenceDoc>> pairs = new ArrayList();
				String score = null;
				String desc = null;
				try {
					// If the score property is missing, toString throws, the catch skips the
					// description line as well, and the cluster ends up under the key "1::null".
					score = cluster.getProperty("score").toString();
					desc = cluster.getClusterDescription().toString();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				if (score != null) {
					// Keys sort ascending in the TreeMap, so storing 1 - score, written with a
					// fixed width and offset by 1000000 so that text order is number order, puts
					// higher-scoring clusters first; a score of 0.75 gives the key
					// "1000000.250000::desc". Clusters with no score get the prefix "1", which
					// places them after every scored cluster. Two clusters with the same score and
					// description share a key, and the later one replaces the earlier.
					resmap
							.put((String.format("%014.6f", 1000001.0 - Float.parseFloat(score)) + "::" + desc),
									pairs);

				} else {
					resmap.put(("1::" + desc), pairs);
				}
				int count = 1;

				for (Iterator docIt = cluster.getDocuments().iterator(); docIt
						.hasNext();) {
					RawDocument document = (RawDocument) docIt.next();
					// Works only because snippet ids were set to list indexes above.
					ObjectValuePair<SentenceDoc> pair = passages.get(Integer
							.parseInt(document.getId().toString()));
					// near-duplicate sentences are merged, keeping the longer one
					int idx = 0;
					boolean merged = false;
					// The new sentence is compared with kept ones in order: -1 keeps the old one
					// with the combined weight and drops the new one; -2 moves on; an index means
					// the old one is shorter, so the new one takes the combined weight, replaces
					// it and is appended after the loop.
					for (Iterator iterator = pairs.iterator(); iterator
							.hasNext();) {
						ObjectValuePair<SentenceDoc> oldpair = (ObjectValuePair<SentenceDoc>) iterator
								.next();
						// idx rises only on a -2 result, so it always equals oldpair's position in
						// pairs.
						int removeId = comparePair(oldpair.getObject().sen, idx,
								pair.getObject().sen);
						if (removeId == -1) {
							oldpair.setValue(ObjectUtil.weightAddUp((float) oldpair
									.getValue(), (float) pair.getValue()));
							merged = true;
							break;
						} else if (removeId < 0) {
							idx++;
							continue;
						} else {
							pair.setValue(ObjectUtil.weightAddUp((float) oldpair
									.getValue(), (float) pair.getValue()));
							pairs.remove(removeId);
						}
						// Breaking right after remove leaves the iterator before its next call
						// could throw ConcurrentModificationException, and only the first
						// near-duplicate found is acted on.
						break;
					}
					if (!merged) {
						pairs.add(pair);
					}
					count++;
				}
				Collections.sort(pairs);
				num++;
			}
			return resmap;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (MissingProcessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * Returns oldIdx when the old sentence should be replaced by the longer new
	 * one, -1 when the new one is covered by the old one, -2 when they differ.
	 */
	public static int comparePair(String str1, int oldIdx, String str2) {
		// With a ratio of 0.9, an old sentence of 40 characters and a new one of 55, the result is
		// oldIdx; equal lengths give -1, and a ratio of 0.8 or less gives -2.
		float simScore = StringUtil.getMatchingRatio(str1, str2);
		if (simScore > COS_THREDSHOLD) {
			if (str1.length() < str2.length()) {
				return oldIdx;
			} else {
				return -1;
			}
		} else {
			return -2;
		}
	}

	/**
	 * Each line of sec holds a title and a position list separated by a tab; every target span is
	 * passed to processSentence prefixed with "[title]", and the k-th entry added to sens is
	 * paired with the k-th span that returned true. i is a running rank counter: each passage
	 * takes i+1 as its rank and the final i is returned so the caller can continue numbering.
	 */
	public static int getPassages(SnippetGenerator generator, String pmid,
			String doc, String sec, ArrayList<TrecPassage> passages, int i,
			String[] queswords, float score, String topicId) {
		String[] sections = sec.split("\n");
		for (String section : sections) {
			String[] segs = section.split("\t");
			// Lines without a tab have no position list and are skipped.
			if (segs.length < 2) {
				System.out.println("empty section?:" + section);
				continue;
			}
			String title = segs[0];
			String poses = segs[1];
			ArrayList<String[]> orgposes = new ArrayList();
			ArrayList<String[]> targetposes = new ArrayList();
			parsePoses(poses, orgposes, targetposes);
			ArrayList<StringValuePair> sens = new ArrayList();
			// Reset before each section.
			generator.matched = false;
			ArrayList<Integer> posesIdx = new ArrayList();
			for (int idx = 0; idx < targetposes.size(); idx++) {
				String[] tposes = targetposes.get(idx);

				int start = Integer.parseInt(tposes[0]);
				if (generator.processSentence(false, sens, queswords, "["
						+ title + "]"
						+ doc.substring(start, start
								+ Integer.parseInt(tposes[1])))) {
					posesIdx.add(idx);
				}
			}

			int sencnt = 0;
			for (StringValuePair pair : sens) {
				TrecPassage passage = new TrecPassage();
				passage.topicId = topicId;
				int idx = posesIdx.get(sencnt++);
				passage.pmid = pmid;
				passage.rankNum = String.valueOf(i + 1);
				passage.rankVal = String.valueOf(pair.getValue() * score);

				String[] orgpos = orgposes.get(idx);
				// Original positions hold start and end, target positions hold start and length:
				// for "10:25;3:15" the passage gets start "10", length "15" and text
				// doc.substring(3, 18).
				passage.start = orgpos[0];
				passage.length = String.valueOf(Integer.parseInt(orgpos[1])
						- Integer.parseInt(orgpos[0]));
				String[] targetpos = targetposes.get(idx);
				int start = Integer.parseInt(targetpos[0]);
				passage.text = doc.substring(start, start
						+ Integer.parseInt(targetpos[1]));
				i++;
				passages.add(passage);
			}
		}
		return i;
	}

	/**
	 * Prepares the generator's word table from the keyword phrases, gathers passages hit by hit
	 * and ranks them. The 1000 limit is checked only after a whole hit is processed, so the total
	 * can go past it; null hits or any exception give null.
	 */
	public StringValuePair[] getAnswer(org.apache.lucene.search.Hits hits,
			String topicId, String query, String question) {

		ArrayList<TrecPassage> passages = new ArrayList();
		int i = 0;
		String[] queswords = StringUtil.getWords(question);
		generator.initUniqWords(kw.getPhrases());
		SnippetGenerator.setCombinSentence(false);
		try {
			for (int hc = 0; hc < hits.length(); hc++) {
				org.apache.lucene.document.Document docu = hits.doc(hc);
				String doc = docu.get("abstractText");
				String sec = docu.get("poses");
				String pmid = docu.get("pmid");
				i = getPassages(generator, pmid, doc, sec, passages, i,
						queswords, hits.score(hc), topicId);
				if (i >= 1000) {
					break;
				}
			}

			return getSortedPassage(passages);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Splits on "|" and drops pieces shorter than three characters, such as the empty one after a
	 * trailing bar; each remaining piece must have the form "a:b;c:d", or indexing startend[1]
	 * throws.
	 */
	private static String[] parsePoses(String poses,
			ArrayList<String[]> orgposes, ArrayList<String[]> targetposes) {
		String[] docpos = poses.split("\\|");
		for (String pos : docpos) {
			if (pos.length() >= 3) {
				String[] startend = pos.split(";");

				String[] orgstr = startend[0].split(":");
				String[] posstr = startend[1].split(":");
				orgposes.add(orgstr);
				targetposes.add(posstr);

			}
		}
		return docpos;
	}

	/**
	 * rankVal is parsed back to a float for sorting, then rankNum is rewritten 1..n so each
	 * passage's text form shows its new position.
	 */
	private StringValuePair[] getSortedPassage(ArrayList<TrecPassage> passages) {
		Logger log = TrecEval.log;
		ArrayList<ObjectValuePair<TrecPassage>> pairs = new ArrayList();
		int num = 1;

		for (TrecPassage passage : passages) {
			pairs.add(new ObjectValuePair<TrecPassage>(
					passage, Float.parseFloat(passage.rankVal)));
		}
		Collections.sort(pairs);
		StringValuePair[] res = new StringValuePair[pairs.size()];
		num = 1;
		for (ObjectValuePair<TrecPassage> pair : pairs) {
			pair.getObject().rankNum = String.valueOf(num);// convert rankNum to new ranks
			res[num - 1] = new StringValuePair(pair.getObject().toString(), pair
					.getValue());
			num++;
		}
		return res;
	}

	/**
	 * Clusters passages with the lingo process using both thresholds at 0.8, keeps each non-junk
	 * cluster's share from condenseCluster and ranks them like getSortedPassage; a passage kept by
	 * two clusters appears twice.
	 */
	private StringValuePair[] clusterPassages_2(
			ArrayList<TrecPassage> passages, String query) {

		final String processName = "direct-feed-lingo";

		try {
			List documentList = new ArrayList(passages.size());
			for (int i = 0; i < passages.size(); i++) {
				TrecPassage passage = passages.get(i);
				RawDocumentSnippet lead = new RawDocumentSnippet(
						new Integer(i), passage.text, passage.text,
						"sen://" + i, Float.parseFloat(passage.rankVal));
				documentList.add(lead);
			}

			final HashMap params = new HashMap();
			params.put("source-docs", documentList);
			params.put("lsi.threshold.clusterAssignment", "0.8");
			params.put("lsi.threshold.candidateCluster", "0.8");

			final ProcessingResult pResult = controller.query(processName,
					query, params);

			final ArrayOutputComponent.Result result = (ArrayOutputComponent.Result) pResult
					.getQueryResult();

			Example.displayResults(result);

			final List clusters = result.clusters;
			ArrayList<ObjectValuePair<TrecPassage>> pairs = new ArrayList();
			int num = 1;
			for (Iterator clusterIt = clusters.iterator(); clusterIt.hasNext();) {
				RawCluster cluster = (RawCluster) clusterIt.next();
				int[] idxs = condenseCluster(0, "CL-" + num, cluster);
				if (idxs != null) {
					for (int idx : idxs) {
						TrecPassage passage = passages.get(idx);
						pairs
								.add(new ObjectValuePair<TrecPassage>(passage,
										Float.parseFloat(passage.rankVal)));
					}
				}
				num++;
			}
			Collections.sort(pairs);
			StringValuePair[] res = new StringValuePair[pairs.size()];
			num = 1;
			for (ObjectValuePair<TrecPassage> pair : pairs) {
				pair.getObject().rankNum = String.valueOf(num);// convert rankNum to new ranks
				res[num - 1] = new StringValuePair(pair.getObject().toString(),
						pair.getValue());
				num++;
			}
			return res;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (MissingProcessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Appends an anchor whose title attribute is the document title, whose href depends on the id
	 * prefix and whose text is "[source author:year]", followed by MeSH-based tags. The id field
	 * must be present, since startsWith is called on it; a missing author or date appends the text
	 * "null".
	 */
	public static void attachSource(StringBuffer answerbf, Document docu) {

		String id = docu.get("id");
		String au = docu.get("authors");
		if (au != null) {
			au = StringEscapeUtils.unescapeHtml(au).trim();
			if (au.length() > 0) {
				// The first token longer than two characters becomes the author, so "Li, Wang;
				// Smithson" gives "Wang"; if none qualifies, the whole trimmed string is kept.
				String[] aus = au.split("[ ;,]");
				for (String author : aus) {
					if (author.length() > 2) {
						au = author;
						break;
					}
				}
			}
			au = StringUtil.encodeHtml(au);
		}
		String title = docu.get("title");
		if (title != null) {
			title = StringUtil.encodeHtml(title);
		} else {
			title = "";
		}
		String date = docu.get("date");
		if (date != null) {
			date = date.trim();
			// Keeps only the first four characters.
			if (date.length() > 4) {
				date = date.substring(0, 4);
			}
		}
		// A document without a title gets an empty one. Single quotes are removed so they cannot
		// close the attribute.
		answerbf.append("<a target='_blank' title='").append(
				title.replaceAll("'", "")).append("' href='");
		String source = null;
		if (id.startsWith("guidline")) {
			answerbf
					.append(
							"http://www.guideline.gov/summary/summary.aspx?ss=15&amp;doc_id=")
					.append(id.substring("guidline".length()));
			source = "GuideLine:";

		} else if (id.startsWith("www.emedicine")) {
			answerbf.append("http://").append(id);
			source = "eMedicine:";

		} else if (id.startsWith("PMC")) {
			answerbf.append(
					"http://www.pubmedcentral.nih.gov/articlerender.fcgi?artid=")
					.append(id.substring(3));
			source = "PMC:";

		} else if (id.startsWith("Wiki")) {
			answerbf.append("http://en.wikipedia.org/wiki/").append(
					title.replace(' ', '_'));
			source = "WikiPedia:";

		} else {
			answerbf.append("http://www.ncbi.nlm.nih.gov/pubmed/")
					.append(id);
			source = "";

		}

		answerbf.append("'>[").append(source).append(au).append(':').append(
				date).append("]</a>");
		String mesh = docu.get("mesh");

		// Each check is a substring match on the lowercased field, and every match appends its tag
		// followed by a comma.
		if (mesh != null && mesh.length() > 0) {
			mesh = mesh.toLowerCase();
			answerbf.append("{");
			if (mesh.indexOf("human") >= 0) {
				answerbf.append("Human,");
			}
			if (mesh.indexOf("clinical trial") >= 0) {
				answerbf.append("Trail,");
			}
			if (mesh.indexOf("practice guideline") >= 0) {
				answerbf.append("Guideline,");
			}
			if (mesh.indexOf("review") >= 0) {
				answerbf.append("Review,");
			}
			// If nothing matched, the last character is the "{" just appended, so a trailing comma
			// means at least one tag was added and is turned into the closing brace.
			if (answerbf.charAt(answerbf.length() - 1) == ',') {
				answerbf.setCharAt(answerbf.length() - 1, '}');
			} else {
				answerbf
						.append("Non-Human,Non-Trail,Non-Review,Non-Guidline}");
			}
		}

	}

	/**
	 * Returns null for a cluster marked junk; otherwise sorts its document ids by score through
	 * ObjectValuePair's ordering and returns the leading share.
	 */
	private static int[] condenseCluster(int level, String tag,
			RawCluster cluster) {
		if (cluster.getProperty("junk") != null) {
			return null;
		}
		int count = 1;
		ArrayList<ObjectValuePair<Integer>> intarr = new ArrayList();
		for (Iterator docIt = cluster.getDocuments().iterator(); docIt
				.hasNext();) {
			RawDocument document = (RawDocument) docIt.next();
			int id = Integer.parseInt(document.getId().toString());
			float score = document.getScore();
			intarr.add(new ObjectValuePair(id, score));
			count++;
		}
		Collections.sort(intarr);

		// keep the top two thirds of the cluster's documents
		int amount = (intarr.size() * 2) / 3 + 1;
		// Five documents give 10/3+1 = 4 and one document gives 1; an empty cluster still gives 1,
		// so get(0) would throw, and a cluster must hold at least one document.
		int[] res = new int[amount];
		for (int i = 0; i < amount; i++) {
			res[i] = intarr.get(i).getObject();
		}
		return res;
	}

	public static void main(String[] argv) {
	}
}
