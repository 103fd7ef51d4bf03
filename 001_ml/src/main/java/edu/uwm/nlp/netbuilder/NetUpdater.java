package edu.uwm.nlp.netbuilder;

import java.util.Arrays;

/**
 * Ranks articles and authors together by mutual reinforcement over the citation graph and the
 * authorship graph: an article scores high when high-scoring articles cite it and high-scoring
 * authors wrote it, and an author scores high when the articles written score high. Each round
 * works like a PageRank step; rounds repeat until the scores settle.
 */
public class NetUpdater {

	// share of an article's score passed on along the citations
	private static final float DAMPING = 0.85f;
	// of the passed-on score, the part coming from citing articles; the rest comes from the authors
	private static final float CITATION_WEIGHT = 0.5f;
	private static final int MAX_ROUNDS = 100;
	private static final float EPSILON = 1e-6f;

	// articleArticle[cited][citing] and authorArticle[article][author], both 0/1
	private int[][] articleArticle;
	private int[][] authorArticle;

	private int articles;
	private int authors;
	// number of articles each article cites
	private int[] references;
	private int[] authorsPerArticle;
	private int[] articlesPerAuthor;

	private float[] w;
	private float[] q;

	/**
	 * The arrays are kept, not copied. init must run before updateNet.
	 */
	public NetUpdater(int[][] articleArticle, int[][] authorArticle) {
		this.articleArticle = articleArticle;
		this.authorArticle = authorArticle;
	}

	/**
	 * Counts the links of every node and gives all articles and all authors equal scores.
	 */
	public void init() {
		// authorArticle needs one row per article, and every row as long as its first row.
		articles = articleArticle.length;
		authors = articles == 0 ? 0 : authorArticle[0].length;
		references = new int[articles];
		authorsPerArticle = new int[articles];
		articlesPerAuthor = new int[authors];
		for (int i = 0; i < articles; i++) {
			for (int j = 0; j < articles; j++) {
				// Column j sums the articles that j cites, because entry [i][j] is 1 when j cites
				// i.
				references[j] += articleArticle[i][j];
			}
			for (int k = 0; k < authors; k++) {
				authorsPerArticle[i] += authorArticle[i][k];
				articlesPerAuthor[k] += authorArticle[i][k];
			}
		}
		w = new float[articles];
		q = new float[authors];
		// With no articles or no authors the arrays are empty, so 1f/0 is never stored.
		Arrays.fill(w, 1f / articles);
		Arrays.fill(q, 1f / authors);
	}

	/**
	 * Each round an article hands its score in equal parts to its authors and to the articles it
	 * cites, and an author hands its score in equal parts to its articles. Both vectors are scaled
	 * to sum 1 after each round.
	 */
	public void updateNet() {
		for (int round = 0; round < MAX_ROUNDS; round++) {
			float[] newQ = new float[authors];
			for (int i = 0; i < articles; i++) {
				for (int k = 0; k < authors; k++) {
					if (authorArticle[i][k] != 0) {
						// With 0/1 entries the divisor is at least 1, because this entry counts in
						// it.
						newQ[k] += w[i] / authorsPerArticle[i];
					}
				}
			}
			// newQ comes from last round's w, and newW below already uses this newQ; swapping the
			// two steps changes the result.
			normalize(newQ);

			float[] newW = new float[articles];
			for (int i = 0; i < articles; i++) {
				float fromArticles = 0;
				for (int j = 0; j < articles; j++) {
					if (articleArticle[i][j] != 0) {
						// references[j] is at least 1 here for the same reason. An article that
						// cites nothing passes no score on; the normalizing restores the sum.
						fromArticles += w[j] / references[j];
					}
				}
				float fromAuthors = 0;
				for (int k = 0; k < authors; k++) {
					if (authorArticle[i][k] != 0) {
						fromAuthors += newQ[k] / articlesPerAuthor[k];
					}
				}
				// With 4 articles: 0.15 / 4 = 0.0375 for each article, plus 0.425 times the
				// citation share and 0.425 times the author share.
				newW[i] = (1 - DAMPING) / articles + DAMPING
						* (CITATION_WEIGHT * fromArticles + (1 - CITATION_WEIGHT) * fromAuthors);
			}
			normalize(newW);

			float change = 0;
			for (int i = 0; i < articles; i++) {
				change += Math.abs(newW[i] - w[i]);
			}
			w = newW;
			q = newQ;
			// Only the L1 change of the article scores is checked. The loop stops below 1e-6 or
			// after 100 rounds.
			if (change < EPSILON) {
				break;
			}
		}
	}

	private static void normalize(float[] v) {
		float sum = 0;
		for (int i = 0; i < v.length; i++) {
			sum += v[i];
		}
		// An all-zero vector is left as it is rather than divided by zero.
		if (sum > 0) {
			for (int i = 0; i < v.length; i++) {
				v[i] /= sum;
			}
		}
	}

	/**
	 * @return the article scores, indexed by article row
	 */
	public float[] getW() {
		// The array itself is returned, so changes by the caller alter the scores.
		return w;
	}

	/**
	 * @return the author scores, indexed by author id
	 */
	public float[] getQ() {
		return q;
	}
}
