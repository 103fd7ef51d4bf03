/*
 * Checks that ClassifierBuilder builds a J48 classifier from four section texts without writing to
 * standard error. It does this once through the five-argument constructor and once through setters
 * with the default word count. Standard error is captured for the check and restored in finally,
 * so later tests keep the real stream.
 */
package ml.classifier;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ClassifierBuilderTest {
	static final String[] TEXTS = { "Asthma is common in children.", "Blood samples were measured twice.",
			"Mortality fell by half.", "These findings suggest treatment helps." };

	/** J48 builds on the top two words, and on the default count of a builder given its texts later. */
	@Test
	public void buildsJ48OnTheTopRankedWords() {
		PrintStream old = System.err;
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		System.setErr(new PrintStream(err, true));
		try {
			new ClassifierBuilder(TEXTS[0], TEXTS[1], TEXTS[2], TEXTS[3], 2).buildClassifier();
			ClassifierBuilder builder = new ClassifierBuilder();
			builder.setIntroductionText(TEXTS[0]);
			builder.setMethodsText(TEXTS[1]);
			builder.setResultsText(TEXTS[2]);
			builder.setDiscussionText(TEXTS[3]);
			builder.buildClassifier();
		} finally {
			System.setErr(old);
		}
		// An empty capture means neither build printed anything to standard error.
		assertEquals("", err.toString());
	}
}
