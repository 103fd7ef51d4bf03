package ml;

import java.io.Serializable;

import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

/**
 * Collects texts with their class as Weka instances: the string attribute "Message" first, the
 * numeric features next and the nominal class last, so StringToWordVector can turn the text into
 * word attributes.
 */
public class MessageClassifier implements Serializable {
	private static final long serialVersionUID = 1L;

	private Instances data;
	private Instances testData;

	/**
	 * @param classes the class values; null means "miss" and "hit".
	 */
	public MessageClassifier(String[] classes) throws Exception {
		// No numeric features.
		this(classes, new String[0]);
	}

	public MessageClassifier(String[] classes, String[] featureNames) throws Exception {
		if (classes == null)
			classes = new String[] { "miss", "hit" };
		// Room for the text, the features and the class.
		FastVector attributes = new FastVector(featureNames.length + 2);
		// A null value list makes a string attribute in Weka.
		attributes.addElement(new Attribute("Message", (FastVector) null));
		for (String name : featureNames)
			attributes.addElement(new Attribute(name));
		FastVector classValues = new FastVector(classes.length);
		for (String cls : classes)
			classValues.addElement(cls);
		attributes.addElement(new Attribute("Class", classValues));
		data = new Instances("MessageClassificationProblem", attributes, 100);
		data.setClassIndex(data.numAttributes() - 1);
		// Same attributes, but with its own string values, so test texts never enter the training
		// header.
		testData = data.stringFreeStructure();
	}

	public void updateData(String text, String classValue) throws Exception {
		updateData(text, classValue, new float[0]);
	}

	/**
	 * Adds a training instance; values are the numeric features in the order of the feature names.
	 */
	public void updateData(String text, String classValue, float[] values) throws Exception {
		data.add(makeInstance(data, text, classValue, values));
	}

	public void addTestData(String text, String classValue) throws Exception {
		testData.add(makeInstance(testData, text, classValue, new float[0]));
	}

	private Instance makeInstance(Instances set, String text, String classValue, float[] values) {
		Instance instance = new Instance(set.numAttributes());
		instance.setDataset(set);
		// A string attribute keeps the text itself; the instance stores only its index.
		instance.setValue(0, set.attribute(0).addStringValue(text));
		// values needs at most one entry per feature name; one more would land in the class slot.
		for (int i = 0; i < values.length; i++)
			instance.setValue(i + 1, values[i]);
		// classValue must be one of the class values given to the constructor.
		instance.setClassValue(classValue);
		return instance;
	}

	public Instances getInstances() {
		return data;
	}
}
