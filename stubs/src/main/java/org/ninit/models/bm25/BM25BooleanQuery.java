package org.ninit.models.bm25;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.search.Explanation;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Scorer;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.search.Weight;
import org.apache.lucene.util.Version;
import org.ninit.models.bm25f.BM25FParameters;

/**
 * Stands in for BM25BooleanQuery of "BM25 for Lucene" (org.ninit.models, not served by any
 * registry): a query in Lucene's query syntax, searched over one field (BM25) or several (BM25F).
 * Lucene's own query over the fields decides which documents match (AND, OR, NOT, phrases); each
 * match is ranked by BM25F:
 * score = sum over the query's words of idf * tf * (k1 + 1) / (k1 + tf), where
 * tf = sum over the fields of boost * freq / (1 - b + b * length / averageLength) and
 * idf = log(1 + (N - df + 0.5) / (df + 0.5)), df being the word's largest document frequency over
 * the fields. Field lengths are counted from the index; average lengths and k1 come from
 * BM25FParameters (a field with no average set uses its average in the index).
 */
public class BM25BooleanQuery extends Query {
	static final Map<IndexReader, Map<String, int[]>> lengths = new WeakHashMap<IndexReader, Map<String, int[]>>();

	final String query;
	final Query match;
	final String[] fields;
	final float[] boosts;
	final float[] bParams;

	public BM25BooleanQuery(String query, String field, Analyzer analyzer) throws ParseException, IOException {
		this(query, new String[] { field }, analyzer);
	}

	public BM25BooleanQuery(String query, String[] fields, Analyzer analyzer) throws ParseException, IOException {
		this(query, fields, analyzer, null, null);
	}

	/**
	 * boosts and bParams give each field's weight and length normalisation b (0.75 when not given).
	 */
	public BM25BooleanQuery(String query, String[] fields, Analyzer analyzer, float[] boosts, float[] bParams)
			throws ParseException, IOException {
		this.query = query;
		this.fields = fields;
		this.boosts = boosts;
		this.bParams = bParams;
		match = new MultiFieldQueryParser(Version.LUCENE_29, fields, analyzer).parse(query);
	}

	@Override
	public String toString(String field) {
		return match.toString(field);
	}

	@Override
	public Weight createWeight(Searcher searcher) throws IOException {
		return new BM25Weight(searcher);
	}

	/**
	 * Number of words of each document's field in one index segment, counted once and kept while the
	 * reader lives.
	 */
	static synchronized int[] getLengths(IndexReader reader, String field) throws IOException {
		Map<String, int[]> byField = lengths.get(reader);
		if (byField == null)
			lengths.put(reader, byField = new HashMap<String, int[]>());
		int[] len = byField.get(field);
		if (len == null) {
			len = new int[reader.maxDoc()];
			TermEnum terms = reader.terms(new Term(field, ""));
			TermDocs docs = reader.termDocs();
			while (terms.term() != null && terms.term().field().equals(field)) {
				docs.seek(terms);
				while (docs.next())
					len[docs.doc()] += docs.freq();
				if (!terms.next())
					break;
			}
			terms.close();
			docs.close();
			byField.put(field, len);
		}
		return len;
	}

	class BM25Weight extends Weight {
		final Searcher searcher;
		final Weight matchWeight;
		final String[] words;
		final float[] idfs;

		BM25Weight(Searcher searcher) throws IOException {
			this.searcher = searcher;
			matchWeight = match.weight(searcher);
			Set<Term> terms = new HashSet<Term>();
			searcher.rewrite(match).extractTerms(terms);
			Set<String> texts = new LinkedHashSet<String>();
			for (Term t : terms)
				for (String f : fields)
					if (t.field().equals(f))
						texts.add(t.text());
			words = texts.toArray(new String[texts.size()]);
			idfs = new float[words.length];
			int n = searcher.maxDoc();
			for (int i = 0; i < words.length; i++) {
				int df = 0;
				for (String f : fields)
					df = Math.max(df, searcher.docFreq(new Term(f, words[i])));
				idfs[i] = (float) Math.log(1 + (n - df + 0.5) / (df + 0.5));
			}
		}

		@Override
		public Query getQuery() {
			return BM25BooleanQuery.this;
		}

		@Override
		public float getValue() {
			return getBoost();
		}

		@Override
		public float sumOfSquaredWeights() {
			return getBoost() * getBoost();
		}

		@Override
		public void normalize(float norm) {
			// BM25 scores are not normalised by the query.
		}

		@Override
		public Scorer scorer(IndexReader reader, boolean scoreDocsInOrder, boolean topScorer) throws IOException {
			Scorer matches = matchWeight.scorer(reader, true, false);
			return matches == null ? null : new BM25Scorer(reader, matches, this);
		}

		@Override
		public Explanation explain(IndexReader reader, int doc) throws IOException {
			Scorer scorer = scorer(reader, true, false);
			if (scorer == null || scorer.advance(doc) != doc)
				return new Explanation(0, "no match");
			return new Explanation(scorer.score(), "BM25F score of " + query);
		}
	}

	class BM25Scorer extends Scorer {
		final Scorer matches;
		final BM25Weight weight;
		final TermDocs[][] postings;
		final int[][] postingDocs;
		final int[][] fieldLengths;
		final float[] averageLengths;

		BM25Scorer(IndexReader reader, Scorer matches, BM25Weight weight) throws IOException {
			super(BM25BooleanQuery.this.getSimilarity(weight.searcher));
			this.matches = matches;
			this.weight = weight;
			postings = new TermDocs[weight.words.length][fields.length];
			postingDocs = new int[weight.words.length][fields.length];
			for (int i = 0; i < weight.words.length; i++)
				for (int j = 0; j < fields.length; j++) {
					postings[i][j] = reader.termDocs(new Term(fields[j], weight.words[i]));
					postingDocs[i][j] = -1;
				}
			fieldLengths = new int[fields.length][];
			averageLengths = new float[fields.length];
			for (int j = 0; j < fields.length; j++) {
				fieldLengths[j] = getLengths(reader, fields[j]);
				Float avg = BM25FParameters.getAverageLength(fields[j]);
				if (avg == null) {
					long sum = 0, count = 0;
					for (int len : fieldLengths[j])
						if (len > 0) {
							sum += len;
							count++;
						}
					avg = count == 0 ? 1f : (float) sum / count;
				}
				averageLengths[j] = avg;
			}
		}

		@Override
		public int docID() {
			return matches.docID();
		}

		@Override
		public int nextDoc() throws IOException {
			return matches.nextDoc();
		}

		@Override
		public int advance(int target) throws IOException {
			return matches.advance(target);
		}

		@Override
		public float score() throws IOException {
			int doc = matches.docID();
			float k1 = BM25FParameters.getK1();
			float score = 0;
			for (int i = 0; i < postings.length; i++) {
				float tf = 0;
				for (int j = 0; j < fields.length; j++) {
					if (postingDocs[i][j] < doc)
						postingDocs[i][j] = postings[i][j].skipTo(doc) ? postings[i][j].doc() : NO_MORE_DOCS;
					if (postingDocs[i][j] == doc) {
						float boost = boosts == null ? 1 : boosts[j];
						float b = bParams == null ? 0.75f : bParams[j];
						tf += boost * postings[i][j].freq() / (1 - b + b * fieldLengths[j][doc] / averageLengths[j]);
					}
				}
				score += weight.idfs[i] * tf * (k1 + 1) / (k1 + tf);
			}
			return weight.getValue() * score;
		}
	}
}
