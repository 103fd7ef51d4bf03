package org.ninit.models.bm25;

import static org.junit.Assert.assertEquals;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;
import org.junit.Test;
import org.ninit.models.bm25f.BM25FParameters;

public class BM25BooleanQueryTest {

	static void add(IndexWriter writer, String id, String title, String abstractText) throws Exception {
		Document doc = new Document();
		doc.add(new Field("id", id, Field.Store.YES, Field.Index.NOT_ANALYZED));
		doc.add(new Field("title", title, Field.Store.YES, Field.Index.ANALYZED));
		doc.add(new Field("abstract", abstractText, Field.Store.YES, Field.Index.ANALYZED));
		writer.addDocument(doc);
	}

	static String ids(Hits hits) throws Exception {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < hits.length(); i++)
			ids.append(hits.doc(i).get("id"));
		return ids.toString();
	}

	@Test
	public void ranksByFieldLengthAndBoost() throws Exception {
		RAMDirectory dir = new RAMDirectory();
		StandardAnalyzer analyzer = new StandardAnalyzer(Version.LUCENE_29);
		IndexWriter writer = new IndexWriter(dir, analyzer, true, IndexWriter.MaxFieldLength.UNLIMITED);
		add(writer, "a", "kinase inhibitors", "we study inhibitors of growth in cells");
		add(writer, "b", "cell growth", "the kinase controls growth");
		add(writer, "c", "cell signalling",
				"the kinase of a long pathway regulates many proteins in many cells across many tissues and organs");
		writer.close();
		IndexSearcher searcher = new IndexSearcher(dir, true);
		BM25FParameters.setAverageLength("abstract", 8f);
		BM25FParameters.setAverageLength("title", 2f);
		BM25FParameters.setK1(1.2f);

		// BM25 on one field: the same frequency in a shorter abstract ranks higher; a has no match
		assertEquals("bc", ids(searcher.search(new BM25BooleanQuery("kinase", "abstract", analyzer))));
		// BM25F: a title match with boost 5 outranks abstract matches
		String[] fields = { "abstract", "title" };
		assertEquals("abc", ids(searcher.search(new BM25BooleanQuery("kinase", fields, analyzer,
				new float[] { 1, 5 }, new float[] { 0.75f, 0.75f }))));
		// Lucene's query syntax decides the matches over all fields: c is excluded by its title; b's abstract
		// is shorter than average, a's title is of average length
		assertEquals("ba", ids(searcher.search(new BM25BooleanQuery("kinase -signalling", fields, analyzer))));
		// the rarer word weighs more: inhibitors (one abstract) lifts a above b's shorter abstract with kinase
		assertEquals("abc", ids(searcher.search(new BM25BooleanQuery("inhibitors kinase", "abstract", analyzer))));
		searcher.close();
	}
}
