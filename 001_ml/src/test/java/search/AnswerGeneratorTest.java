/*
 * Drives the answer generator over a PubMed index built by the search fixtures. It ranks sentences
 * for a question, counts MeSH headings, clusters passages by shared words and by bold labels, and
 * produces TREC passage lines from a genomics index. The snippet flags are static and shared, so
 * they are reset first. The keyword extractor must run genQE on the question before getBestQE
 * supplies the expansion passed to getAnswer. The shared idf dictionary is changed inside try and
 * restored in finally.
 */
package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import ml.KeywordExtractor;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.search.Hits;
import org.junit.Test;

import search.AnswerGenerator.SentenceDoc;
import util.IDFDictionary;
import util.ObjectValuePair;
import util.StringValuePair;
import clustering.HierachicalQueryCluster;

public class AnswerGeneratorTest {
	static final String QUES = "What adverse effects does captopril have?";

	@Test
	public void answersAndClustersSentences() throws Exception {
		SearchIndexTest.freshSnippetSettings();
		SearchIndex idx = new SearchIndex(SearchIndexTest.pubmedIndex("data/index/answertest"));
		KeywordExtractor kw = new KeywordExtractor();
		// genQE must run before getBestQE is read; setKw hands this same extractor to the
		// generator.
		kw.genQE(QUES);
		Hits hits = idx.getHits("abstract", "captopril OR heart");
		AnswerGenerator ag = new AnswerGenerator();
		ag.setKw(kw);
		ArrayList<ObjectValuePair<SentenceDoc>> ans = ag.getAnswer(hits, kw.getBestQE(), QUES);
		// the best sentence first, each ending in one period; MeSH counted over all hits
		assertEquals(2, ans.size());
		assertTrue(ans.get(0).getObject().sen.endsWith("<b>captopril</b> in older patients."));
		assertEquals("111", ans.get(0).getObject().docu.get("id"));
		assertEquals(" <b>Adverse effects</b> of  <b>captopril</b> are alike.", ans.get(1).getObject().sen);
		// Humans=2 is the only heading shared by two hits; copying into a TreeMap fixes the key
		// order for the string compare.
		assertEquals("{Animals=1, Clinical Trial=1, Heart Failure=1, Humans=2, Review=1}",
				new TreeMap<String, Integer>(ag.getMeshes()).toString());

		String[] sens = { "<b>Captopril</b> causes a dry cough in older patients.",
				"Dry cough stops when <b>captopril</b> is withdrawn.",
				"Rash and taste loss are <b>adverse effects</b> of <b>captopril</b>.",
				"Skin rash appeared in two patients.", "Kidney function fell in one patient." };
		ArrayList<ObjectValuePair<SentenceDoc>> passages = new ArrayList<ObjectValuePair<SentenceDoc>>();
		for (int i = 0; i < sens.length; i++)
			passages.add(new ObjectValuePair<SentenceDoc>(ag.new SentenceDoc(null, sens[i]), 1 - i / 10.0));

		// clusters by shared words, best score first: 7 (captopril 3, cough 2, dry 2), 2, 2, then the rest
		for (String process : new String[] { "direct-feed-stc", "direct-feed-lingo" }) {
			TreeMap<String, ArrayList<ObjectValuePair<SentenceDoc>>> clusters = ag.clusterPassages(passages, "q", process);
			Iterator<String> keys = clusters.keySet().iterator();
			// Each key is 1000001 minus the cluster score, zero-padded, followed by the labels. A
			// score of 7 gives 0999994 and 2 gives 0999999, while Other Topics sits at 1000001.
			// The TreeMap's ascending order therefore puts the best score first, and the two ties
			// fall in label order.
			assertEquals("0999994.000000::[captopril, cough, dry]", keys.next());
			assertEquals("0999999.000000::[patients]", keys.next());
			assertEquals("0999999.000000::[rash]", keys.next());
			assertEquals("1000001.000000::[Other Topics]", keys.next());
			// The top cluster holds three sentences, and the last sentence lands in the catch-all
			// group.
			assertEquals(3, clusters.firstEntry().getValue().size());
			assertEquals(sens[4], clusters.lastEntry().getValue().get(0).getObject().sen);
		}

		// one child per set of bold labels; label weights from the idf of their words (the shared
		// dictionary is given these three and then restored)
		HashMap<String, Double> idf = IDFDictionary.getIdfMap();
		HashMap<String, Double> saved = new HashMap<String, Double>(idf);
		List<HierachicalQueryCluster> children;
		try {
			idf.put("captopril", 1.0);
			idf.put("adverse", 2.0);
			idf.put("effects", 2.0);
			HierachicalQueryCluster root = ag.clusterPassages(passages, "q");
			children = new ArrayList<HierachicalQueryCluster>(root.getSubclusters().values());
			Collections.sort(children);
			// The weights 12 and 4 follow from the three idf values set just above. Sorting puts
			// the heavier child first.
			assertEquals(12f, children.get(0).getWeight(), 1e-6);
			assertEquals(4f, children.get(1).getWeight(), 1e-6);
		} finally {
			// Clearing and then putting all of the saved map back removes the added keys as well
			// as resetting the changed ones.
			idf.clear();
			idf.putAll(saved);
		}
		assertEquals("[adverse effects, captopril]", children.get(0).getClusterDescription());
		assertEquals("[captopril]", children.get(1).getClusterDescription());
		assertEquals(2, children.get(1).getDocuments().size());
		// The two sentences with no bold label fall into a child with an empty description.
		assertEquals("[]", children.get(2).getClusterDescription());
		assertEquals(2, children.get(2).getDocuments().size());

		// TREC passages: topic, pmid, rank, score, span in the page, run tag, text
		SearchIndex trec = new SearchIndex(TrecEvalTest.genomicsSample());
		// tfidf ranking is set before searching, so the passage ranks match the expected lines.
		trec.setRankmethod(SearchIndex.RankMethod.tfidf);
		String ques = "What is the role of captopril in heart failure?";
		kw.genQE(ques);
		StringValuePair[] trecPassages = ag.getAnswer(trec.getHits("abstractText", "captopril OR heart"), "160", "q", ques);
		assertEquals(3, trecPassages.length);
		// The score is matched as any number; the other tab-separated fields are fixed.
		assertTrue(trecPassages[0].getWord(), trecPassages[0].getWord().matches(
				"160\t111\t1\t[0-9.]+\t83\t52\tUWMRun\tCaptopril improved survival in heart failure."));
		assertTrue(trecPassages[2].getWord(), trecPassages[2].getWord().startsWith("160\t222\t3\t"));
	}

	@Test
	public void attachesTheSourceOfADocumentWithoutTitle() {
		// The document has id, authors and date but no title, so the link's title attribute comes
		// out empty.
		Document d = new Document();
		d.add(new Field("id", "333", Field.Store.YES, Field.Index.NO));
		d.add(new Field("authors", "&lt;i&gt;Smith&lt;/i&gt; J", Field.Store.YES, Field.Index.NO));
		d.add(new Field("date", "2007 Jan", Field.Store.YES, Field.Index.NO));
		StringBuffer b = new StringBuffer();
		// attachSource appends to the buffer. The label takes authors up to its first space and
		// date up to its first space, here 2007, and the link ends with id 333.
		AnswerGenerator.attachSource(b, d);
		// the author's markup is shown as text
		assertEquals("<a target='_blank' title='' href='http://www.ncbi.nlm.nih.gov/pubmed/333'>[&lt;i&gt;Smith&lt;/i&gt;:2007]</a>", b.toString());
	}
}
