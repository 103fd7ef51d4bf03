/*
 * Lucene DefaultSimilarity variant in which field length norm and term frequency both score 1, so
 * matches are not weighted by field length or repetition count.
 */
package search;

import org.apache.lucene.search.DefaultSimilarity;

public class SimilarityWithoutLengthNorm extends DefaultSimilarity {

	@Override
	public float lengthNorm(String fieldName, int numTerms){
		return 1;
	}
	@Override
	public float tf(float freq){
		return 1;
	}
}
