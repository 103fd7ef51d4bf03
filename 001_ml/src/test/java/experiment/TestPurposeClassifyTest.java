/*
 * Trains a word-count naive Bayes model once from the purpose.arff resource. It writes the arff
 * and the model to the paths named by the purposeArff and purposeModel settings. The tests then
 * check that TestPurposeClassify and ClassifyArticle load them and label text.
 */
package experiment;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import edu.uwm.nlp.biocreative.classify.ClassifyArticle;
import edu.uwm.nlp.biocreative.util.ArffUtil;
import indexer.Fixtures;
import input.Messages;
import weka.classifiers.bayes.NaiveBayesMultinomial;
import weka.classifiers.meta.FilteredClassifier;
import weka.core.Instances;
import weka.core.SerializationHelper;
import weka.filters.unsupervised.attribute.StringToWordVector;

public class TestPurposeClassifyTest {

	/** Trains a word-count model on the test arff and puts both where the settings name them. */
	@BeforeClass
	public static void trainModel() throws Exception {
		File arff = new File(Messages.getString("purposeArff"));
		// The setting may point into a folder that does not exist yet.
		arff.getParentFile().mkdirs();
		org.apache.commons.io.FileUtils.copyURLToFile(TestPurposeClassifyTest.class.getResource("purpose.arff"), arff);
		Instances data = ArffUtil.loadArff(arff.getPath());
		// The last attribute is the class; buildClassifier needs a class index before training.
		data.setClassIndex(data.numAttributes() - 1);
		FilteredClassifier model = new FilteredClassifier();
		// StringToWordVector runs inside the classifier, so raw text can be classified later
		// without a separate filtering step.
		model.setFilter(new StringToWordVector());
		model.setClassifier(new NaiveBayesMultinomial());
		model.buildClassifier(data);
		SerializationHelper.write(Messages.getString("purposeModel"), model);
	}

	@Test
	public void printsPurposeOfTheSampleAbstract() throws Exception {
		String out = Fixtures.stdout(() -> TestPurposeClassify.main(new String[0]));
		assertEquals("Purpose:t", out.trim());
	}

	@Test
	public void clearTextGetsItsClassWhateverThePlaceholder() {
		ClassifyArticle c = new ClassifyArticle();
		c.initModel(Messages.getString("purposeArff"), Messages.getString("purposeModel"));
		// The second argument does not decide the label: each text gets the class its words point
		// to, even when the other label is passed.
		assertEquals("d", c.classifyOneArticle("Sensitivity of the diagnostic test for detecting cancer.", "t"));
		assertEquals("t", c.classifyOneArticle("Surgery and treatment with aspirin in children.", "d"));
	}
}
