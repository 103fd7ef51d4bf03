/*
 * Runs the two question-classification programs end to end on four NLM and four Yahoo questions,
 * then inspects the ARFF each one writes. run prepares the tool files, recreates the output root,
 * writes the inputs and passes four paths to main. It then loads the named ARFF with "Class" as
 * the class attribute, and count tallies the rows that have a given label. One test checks the
 * training file built from the second half of each category. The other checks the customer file,
 * which puts seven numbers ahead of the words.
 */
package ml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import indexer.Fixtures;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import weka.core.Instance;
import weka.core.Instances;

public class ClassifyQuestionsTest {
	static final String NLM = "What are the adverse effects of captopril?\nDoes captopril lower insulin levels?\n"
			+ "What is the dose of enalapril for heart failure?\nIs a cold a sign of heart failure?\n";
	static final String YAHOO = "Where can I buy cheap concert tickets?\nWhy is the sky blue?\n"
			+ "How do I fix my bike chain?\nWho won the football game last night?\n";

	/** Runs main with four arguments (output folder, the two question files, the cache) and loads the ARFF. */
	static Instances run(String root, boolean customer, String arff) throws Exception {
		FeatureGeneratorTest.tools();
		// Deleting the root first keeps files from an earlier run out of the ARFF the test reads
		// back.
		FileUtils.deleteQuietly(new File(root));
		Fixtures.write(root + "/in/nlm.txt", NLM);
		Fixtures.write(root + "/in/yahoo.txt", YAHOO);
		String[] args = { root, root + "/in/nlm.txt", root + "/in/yahoo.txt", root + "/in/cache.obj" };
		if (customer)
			ClassifyCustomerQuestions.main(args);
		else
			ClassifyQuestions.main(args);
		Instances data = new Instances(new FileReader(root + "/" + arff));
		// The class is found by name, so count and the label reads work wherever the class column
		// sits in either file.
		data.setClass(data.attribute("Class"));
		return data;
	}

	static int count(Instances data, String cls) {
		int n = 0;
		for (int i = 0; i < data.numInstances(); i++)
			n += data.instance(i).stringValue(data.classIndex()).equals(cls) ? 1 : 0;
		return n;
	}

	@Test(timeout = 120000)
	public void arffOfTheSecondHalfOfEachCategory() throws Exception {
		Instances data = run("cq", false, "questtrainingnext50.arff");
		// Each input holds four questions, so the second half is two per category: 2 + 2 = 4 rows.
		assertEquals(4, data.numInstances());
		assertEquals(2, count(data, "nlm"));
		assertEquals(2, count(data, "yahoo"));
		// words (stemmed), word+tag pairs, concept ids and the word-count bucket of the used questions only
		for (String attr : new String[] { "enalapril", "failur", "enalaprilnn", "c0014025", "wcnt3", "bike" })
			assertNotNull(attr, data.attribute(attr));
		// "captopril" appears only in the first two NLM questions, which fall in the unused first
		// half, so no attribute is made for it.
		assertNull(data.attribute("captopril"));
		// the questions of the rows, each the text before the first tab of its feature line
		assertEquals(Arrays.asList("How do I fix my bike chain?", "Who won the football game last night?",
				"What is the dose of enalapril for heart failure?", "Is a cold a sign of heart failure?"),
				Files.readAllLines(new File("cq/next50ques.txt").toPath()));
	}

	@Test(timeout = 120000)
	public void customerArffHasTheWordsAndSevenNumbersOfEveryQuestion() throws Exception {
		Instances data = run("ccq", true, "questtrainingwithothersNoStem.arff");
		// The customer file uses all 4 + 4 questions, giving 8 rows, 4 of them labelled nlm.
		assertEquals(8, data.numInstances());
		assertEquals(4, count(data, "nlm"));
		String[] numbers = { "wordcount", "maxwordlen", "minwordlen", "avgwordlen", "maxidf", "minidf", "avgidf" };
		for (int i = 0; i < numbers.length; i++)
			assertEquals(numbers[i], data.attribute(i).name());
		assertNotNull(data.attribute("captopril"));
		for (int i = 0; i < data.numInstances(); i++) {
			Instance row = data.instance(i);
			// Only one of the eight questions contains "sky", so a value of 1 picks out its row.
			if (row.value(data.attribute("sky")) == 1) {
				// "Why is the sky blue?"
				assertEquals("yahoo", row.stringValue(data.classIndex()));
				// The words Why, is, the, sky and blue give a count of 5, a longest word of 4, a
				// shortest of 2 and a mean of (3+2+3+3+4)/5 = 3. This shows the question mark adds
				// nothing to a word's length.
				assertEquals(5, row.value(0), 0);
				assertEquals(4, row.value(1), 0);
				assertEquals(2, row.value(2), 0);
				assertEquals(3, row.value(3), 1e-6);
				return;
			}
		}
		// This line is reached only if no row has the word.
		throw new AssertionError("no row of the sky question");
	}
}
