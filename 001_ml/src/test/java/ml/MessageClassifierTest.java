/*
 * Checks how MessageClassifier lays out its instances and how learning.Classify.applyFilter turns
 * the text into word attributes. Where the class ends up depends on whether numeric features come
 * first.
 */
package ml;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import weka.core.Instances;

import static learning.Classify.applyFilter;

public class MessageClassifierTest {

	@Test
	public void defaultClassesPutTheClassFirstAfterFiltering() throws Exception {
		MessageClassifier cl = new MessageClassifier(null);
		cl.updateData("aspirin dose", "hit");
		cl.updateData("weather today", "miss");
		Instances data = cl.getInstances();
		assertEquals("aspirin dose", data.instance(0).stringValue(0));
		assertEquals("hit", data.instance(0).stringValue(1));
		// Without class names the default labels are used, and "hit" is the second value.
		assertEquals(1, data.classAttribute().indexOfValue("hit"));

		Instances filtered = applyFilter(data);
		assertEquals(0, filtered.classIndex());
		// After filtering, the class comes first and the text becomes one attribute per word: the
		// class plus aspirin, dose, weather and today makes 5.
		assertEquals(5, filtered.numAttributes());
		assertEquals(1.0, filtered.instance(0).value(filtered.attribute("aspirin")), 0);
		// A word is 1 in the row whose text contains it and 0 in the other row.
		assertEquals(0.0, filtered.instance(1).value(filtered.attribute("aspirin")), 0);
	}

	@Test
	public void numericFeaturesStayBeforeTheClass() throws Exception {
		MessageClassifier cl = new MessageClassifier(new String[] { "nlm", "yahoo" },
				new String[] { "wordcount", "maxidf" });
		cl.updateData("aspirin dose", "yahoo", new float[] { 2, 3.5f });
		Instances filtered = applyFilter(cl.getInstances());
		assertEquals("wordcount", filtered.attribute(0).name());
		assertEquals("maxidf", filtered.attribute(1).name());
		// The two numeric features keep positions 0 and 1, so the class lands at index 2.
		assertEquals(2, filtered.classIndex());
		assertEquals(3.5, filtered.instance(0).value(1), 0);
		assertEquals("yahoo", filtered.instance(0).stringValue(2));
	}
}
