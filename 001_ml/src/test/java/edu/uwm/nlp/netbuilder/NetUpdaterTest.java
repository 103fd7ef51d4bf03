package edu.uwm.nlp.netbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NetUpdaterTest {

	@Test
	public void mostCitedArticleAndItsAuthorRankFirst() {
		// [cited][citing]: article 2 is cited by 0 and 1, article 1 by 0
		int[][] articleArticle = { { 0, 0, 0 }, { 1, 0, 0 }, { 1, 1, 0 } };
		// [article][author]: author 0 wrote articles 0 and 1, author 1 wrote article 2
		int[][] authorArticle = { { 1, 0 }, { 1, 0 }, { 0, 1 } };
		NetUpdater nu = new NetUpdater(articleArticle, authorArticle);
		nu.init();
		nu.updateNet();
		float[] w = nu.getW();
		float[] q = nu.getQ();
		// The weights follow citation counts: article 2 is cited twice, article 1 once, article 0
		// never.
		assertTrue(w[2] > w[1] && w[1] > w[0]);
		// Author 1's only article is the most cited one.
		assertTrue(q[1] > q[0]);
		// Both weight vectors are normalized to sum 1.
		assertEquals(1f, w[0] + w[1] + w[2], 1e-5f);
		assertEquals(1f, q[0] + q[1], 1e-5f);
	}
}
