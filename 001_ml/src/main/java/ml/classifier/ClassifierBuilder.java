package ml.classifier;

import andyr.jtokeniser.StringTokeniser;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.TreeSet;

import util.StringValuePair;

import weka.classifiers.trees.J48;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

/**
 * A classifier builder. Builds a classifier using training data. 
 */
public class ClassifierBuilder {

	/**
	 * Used by the four-text and the no-argument constructors.
	 */
	private final int NOOFFEATURES = 150; // default number of features
	private int noOfFeatures;

	private String introductionText;
	private String methodsText;
	private String resultsText;
	private String discussionText;
	private String[] introductionSentences;
	private String[] methodsSentences;
	private String[] resultsSentences;
	private String[] discussionSentences;

	private TreeSet<String> selectedFeatures; // the words used as features

	/**
	 * Constructor.
	 * @param introductionText Training data for introduction section.
	 * @param methodsText Training data for methods section.
	 * @param resultsText Training data for results section.
	 * @param discussionText Training data for discussion section.
	 */
	public ClassifierBuilder(String introductionText, String methodsText, String resultsText, String discussionText) {
		this.introductionText = introductionText;
		this.methodsText = methodsText;
		this.resultsText = resultsText;
		this.discussionText = discussionText;
		noOfFeatures = NOOFFEATURES;
	}

	/**
	 * Constructor.
	 * @param introductionText Training data for introduction section.
	 * @param methodsText Training data for methods section.
	 * @param resultsText Training data for results section.
	 * @param discussionText Training data for discussion section.
	 * @param noOfFeatures The number of features (words).
	 */
	public ClassifierBuilder(String introductionText, String methodsText, String resultsText, String discussionText, int noOfFeatures) {
		this.introductionText = introductionText;
		this.methodsText = methodsText;
		this.resultsText = resultsText;
		this.discussionText = discussionText;
		this.noOfFeatures = noOfFeatures;
	}

	/**
	 * Constructor.
	 */
	public ClassifierBuilder(){	
		noOfFeatures = NOOFFEATURES;
	}


	/**
	 * Builds a classifier.
	 */
	public void buildClassifier() {

		// Rank words based on mutual information value.
		ArrayList<StringValuePair> sortedFeatures = getSortedFeatures();

		// Collect the noOfFeatures top ranked words as features.
		selectedFeatures = new TreeSet<String>();
		for (StringValuePair wmip : sortedFeatures) {
			if (selectedFeatures.size() == getNoOfFeatures())
				break;
			selectedFeatures.add(wmip.getWord());
		}

		// Create an instances to represent data being used to create the classifier.
		Instances instances = generateInstances();
		// The class attribute is added last in generateInstances, so its index is numAttributes
		// minus one; J48 needs the class index set before building.
		instances.setClassIndex(instances.numAttributes()-1);
		
		// New J48 classifier.
		J48 classifier = new J48();
		// A build failure is only printed; the trained classifier is local to this method and is
		// not kept or returned.
		try {
			// Build the classifier.
			classifier.buildClassifier(instances);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}

	/**
	 * Returns an array of words in a text.
	 * @param text A text.
	 * @return Array of words in a text.
	 */
	private String[] getWords(String text) {

		// Token count is read before iterating, so the array is sized exactly to the number of
		// tokens.
		StringTokeniser tokenizer = new StringTokeniser(text);
		String[] words = new String[tokenizer.countTokens()];
		int i = 0;
		while (tokenizer.hasMoreTokens()) {
			words[i] = tokenizer.nextToken();
			i++;
		}
		return words;
	}

	/**
	 * Generates instances of data, required to create the classifier.
	 * @return Instances representing data.
	 */
	private Instances generateInstances() {

		// Per-sentence counters, keyed in the same sorted order as selectedFeatures, so the
		// attribute position i matches the i-th feature.
		TreeMap<String, Integer> attributeCount = new TreeMap<String, Integer>();

		// Create a list of attributes.
		FastVector attributes = new FastVector(getNoOfFeatures());
		for (String feature : selectedFeatures) {
			attributes.addElement(new Attribute(feature));
			attributeCount.put(feature, 0);
		}
		// The class attribute must come after all features, because populateInstances writes the
		// class name at the index after the last feature.
		FastVector classValues = new FastVector(4);
		for (String section : new String[] { "introduction", "methods", "results", "discussion" })
			classValues.addElement(section);
		attributes.addElement(new Attribute("class", classValues));

		// Create set of instances, to represent data.
		Instances instances =  new Instances("classifier", attributes, getNoOfFeatures());


		// Add instances, each case for each sentence.
		populateInstances(introductionSentences, attributeCount, instances, "introduction");
		// Sentence arrays are filled by getSortedFeatures, so buildClassifier must run that step
		// before this one or these arrays are null.
		populateInstances(methodsSentences, attributeCount, instances, "methods");
		populateInstances(resultsSentences, attributeCount, instances, "results");
		populateInstances(discussionSentences, attributeCount, instances, "discussion");

		return instances;
	}

	/**
	 * Create instances for a section.
	 * @param sentences The normalized entries of this section.
	 * @param attributeCount Occurrence counters of the features.
	 * @param instances The instances to add the cases to.
	 * @param className Class name for this section.
	 */
	private void populateInstances(String[] sentences, TreeMap<String, Integer> attributeCount, Instances instances, String className) {

		// populate instances, each case for each sentence
		for (String sentence : sentences) {

			// find occurrence of each word (feature) in this sentence.
			String[] words = getWords(sentence);
			for (String word : words) {
				// Counts are raw occurrences, so a word repeated in one sentence yields a value
				// above one, e.g. two uses give 2.
				if (selectedFeatures.contains(word))
					attributeCount.put(word, attributeCount.get(word) + 1);
			}

			// create a case representing this sentence.
			Instance instance = new Instance(getNoOfFeatures() + 1);
			instance.setDataset(instances);
			int i = 0;
			for (String attribute : selectedFeatures) {
				instance.setValue(i, attributeCount.get(attribute));
				// Resetting each counter after it is copied leaves all counts at zero for the next
				// sentence.
				attributeCount.put(attribute, 0);
				i++;
			}
			// After the loop i equals the number of features, which is the class attribute's
			// position.
			instance.setValue(i, className);

			// add the case into the instances.
			instances.add(instance);
		}

	}

	/**
	 * Normalizes the section texts and ranks the words by their mutual information value.
	 * @return A sorted list of word/mutualInformation pairs.
	 */
	private ArrayList<StringValuePair> getSortedFeatures() {

		// normalize sentences
		NormalizedSentences normalizer = new NormalizedSentences(true, true, true, true, false);
		// These fields are kept so generateInstances can reuse the same normalized tokens for the
		// instance values.
		introductionSentences = normalizer.normalize(getIntroductionText());
		methodsSentences = normalizer.normalize(getMethodsText());
		resultsSentences = normalizer.normalize(getResultsText());
		discussionSentences = normalizer.normalize(getDiscussionText());

		// Class ids 0 to 3 below must match this count; an id of 4 or more would overflow
		// totalCasesOfClass.
		MutualInformation miCalculator = new MutualInformation(4); // with 4 categories/sections

		// populate MI with cases
		for (String sentence : introductionSentences)
			miCalculator.addCase(sentence, 0);
		for (String sentence : methodsSentences)
			miCalculator.addCase(sentence, 1);
		for (String sentence : resultsSentences)
			miCalculator.addCase(sentence, 2);
		for (String sentence : discussionSentences)
			miCalculator.addCase(sentence, 3);


		return miCalculator.getMutualInformationList();
	}

	/**
	 * Set introduction text.
	 * @param introductionText 
	 */
	public void setIntroductionText(String introductionText) {
		this.introductionText = introductionText;
	}

	/**
	 * Set methods text.
	 * @param methodsText 
	 */
	public void setMethodsText(String methodsText) {
		this.methodsText = methodsText;
	}

	/**
	 * Set results text.
	 * @param resultsText 
	 */
	public void setResultsText(String resultsText) {	
		this.resultsText = resultsText;
	}

	/**
	 * It is set discussion text.
	 * @param discussionText 
	 */
	public void setDiscussionText(String discussionText) {
		this.discussionText = discussionText;
	}

	/**
	 * Get introduction text.
	 * @return Introduction text.
	 */
	public String getIntroductionText() {
		return introductionText;
	}

	/**
	 * Get methods text.
	 * @return Methods text.
	 */
	public String getMethodsText() {
		return methodsText;
	}

	/**
	 * Get results text.
	 * @return Results text.
	 */
	public String getResultsText() {
		return resultsText;
	}

	/**
	 * Get discussion text.
	 * @return Discussion text.
	 */
	public String getDiscussionText() {
		return discussionText;
	}

	/**
	 * Returns number of features.
	 * @return Number of features.
	 */
	public int getNoOfFeatures() {
		return noOfFeatures;
	}

}
