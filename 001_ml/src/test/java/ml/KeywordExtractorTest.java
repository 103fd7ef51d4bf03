/*
 * Checks the Lucene query strings KeywordExtractor builds from a question. genQE fills every query
 * at once and the getters read its results, so setUseOr must come before a new genQE for OR to
 * show up. assertParses feeds each variant to Lucene's QueryParser to show that it is valid
 * syntax.
 */
package ml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.queryParser.QueryParser;
import org.junit.Test;

import experiment.ProcessTextByMMTXTest;

public class KeywordExtractorTest {
	static final String QUES = "What are the adverse effects of captopril?";

	@Test
	public void genQEBuildsParseableQueriesWithoutStopWords() throws Exception {
		ProcessTextByMMTXTest.conceptTable();
		KeywordExtractor kw = new KeywordExtractor();
		kw.genQE(QUES);
		// "are", "the" and "of" are dropped as stop words, while "what" is kept.
		assertEquals("what AND adverse AND effects AND captopril", kw.getNostopQuery());
		// Each key phrase is quoted, so "adverse effects" stays one phrase term.
		assertEquals("\"adverse effects\" AND \"captopril\"", kw.getCandidateQuery());
		assertEquals(kw.getCandidateQuery(), kw.getMlQuery());
		assertTrue(kw.getPhrases().get("captopril").isMappable());
		// The best query adds a concept-table synonym to captopril inside an OR group.
		assertTrue(kw.getBestQE(), kw.getBestQE().contains("(\"captopril\" OR \"capoten\")"));
		assertParses(kw);

		kw.setUseOr(true);
		kw.genQE(QUES);
		assertEquals("what OR adverse OR effects OR captopril", kw.getNostopQuery());
		assertEquals("\"adverse effects\" OR \"captopril\"", kw.getQE(2));
		assertParses(kw);
	}

	/** The index keeps digits in its words, so the queries must too. */
	@Test
	public void keyPhrasesKeepTheirDigits() throws Exception {
		ProcessTextByMMTXTest.conceptTable();
		KeywordExtractor kw = new KeywordExtractor();
		kw.genQE("Is BRCA1 linked to type 2 diabetes?");
		// Lowercasing keeps digits inside words ("brca1") and standalone digits ("2"), while "is"
		// and "to" are dropped.
		assertEquals("brca1 AND linked AND type AND 2 AND diabetes", kw.getNostopQuery());
		assertEquals("\"brca1 linked\" AND \"type 2 diabetes\"", kw.getCandidateQuery());
	}

	private static void assertParses(KeywordExtractor kw) throws Exception {
		// parse throws on bad syntax, which fails the test; getting a non-null result for every
		// string proves each one parses.
		QueryParser parser = new QueryParser("content", new StandardAnalyzer());
		String[] queries = { kw.getQE(0), kw.getQE(1), kw.getQE(2), kw.getQE(3), kw.getQE(4),
				kw.getQE(5), kw.getBestQE(), kw.getBestQE3(), kw.getBestQE5(), kw.getBestQE6(),
				kw.getKeywordReweight(QUES), kw.getQueryReweightByIDF(QUES) };
		for (String query : queries)
			assertNotNull(query, parser.parse(query));
	}
}
