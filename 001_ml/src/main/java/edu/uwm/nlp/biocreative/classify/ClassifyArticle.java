package edu.uwm.nlp.biocreative.classify;

import weka.classifiers.Classifier;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.SerializationHelper;
import weka.core.converters.ConverterUtils.DataSource;

/**
 * Classifies free text with a serialized Weka model trained on an arff whose first attribute is
 * the text (a string attribute) and whose last attribute is the class. The model turns the text
 * into its features itself (e.g. a FilteredClassifier with StringToWordVector).
 */
public class ClassifyArticle {

	Instances header = null;
	Classifier model = null;

	/**
	 * On failure only the stack trace is printed and header or model stays null;
	 * classifyOneArticle then returns null.
	 */
	public void initModel(String arffFile, String modelFile) {
		try {
			header = new DataSource(arffFile).getStructure();
			// The class is the last attribute, matching the arff layout.
			header.setClassIndex(header.numAttributes() - 1);
			model = (Classifier) SerializationHelper.read(modelFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the predicted class of the text; label is the class value the unlabeled instance
	 * carries, and must be one the arff allows.
	 */
	public String classifyOneArticle(String text, String label) {
		try {
			// A fresh copy per article, so the header does not keep every text seen.
			Instances data = header.stringFreeStructure();
			Instance ins = new Instance(data.numAttributes());
			ins.setDataset(data);
			ins.setValue(0, text);
			ins.setClassValue(label);
			// For a nominal class, classifyInstance gives the index of the value as a double.
			return data.classAttribute().value((int) model.classifyInstance(ins));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
