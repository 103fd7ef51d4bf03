/*
 * Turns annotated questions into Weka datasets, runs classification experiments over them, and
 * labels questions with saved models. main loads the annotation XML into the shared reader, then
 * either runs a named maintenance command or, given a classifier number, writes ARFF files or runs
 * leave-one-out tests. Training text comes from three cached maps of text, POS and semantic
 * strings per category, which generateTrainingSetFile2 fills in step. The data builders pick
 * mutual-information words into the shared wordset, merge the three views, and normalize each
 * question into a MessageClassifier row. classifyQuestions loads one SMO model per category and
 * gives a question every category whose model answers hit.
 */
package learning;

import input.AnnotationReader;
import input.Messages;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ml.MessageClassifier;
import ml.QuestionEnum;
import ml.classifier.MutualInformation;
import ml.classifier.NormalizedSentences;

import org.apache.commons.math.stat.descriptive.SummaryStatistics;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import parser.MMTXWrapper;

import util.FileUtil;
import util.ObjectUtil;
import util.StringUtil;
import util.StringValuePair;

import weka.classifiers.Classifier;
import weka.classifiers.Evaluation;
import weka.classifiers.bayes.NaiveBayes;
import weka.classifiers.functions.MultilayerPerceptron;
import weka.classifiers.functions.SMO;
import weka.classifiers.trees.J48;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.SerializationHelper;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.StringToWordVector;

public class Classify {
	/**
	 * Feature and experiment switches, each read from the properties when an instance is created.
	 * Boolean.parseBoolean gives false for null and for any value other than true, in any letter
	 * case.
	 */
	boolean useMI = Boolean.parseBoolean(Messages.getString("useMI"));
	boolean useBigram = Boolean.parseBoolean(Messages
			.getString("useBigram"));
	boolean useSem = Boolean.parseBoolean(Messages.getString("useSem"));
	boolean usePos = Boolean.parseBoolean(Messages.getString("usePos"));
	boolean useText = Boolean.parseBoolean(Messages.getString("useText"));
	boolean useTF = Boolean.parseBoolean(Messages.getString("useTF"));
	boolean removeDup = Boolean
			.parseBoolean(Messages.getString("removeDup"));
	boolean useStem = Boolean
			.parseBoolean(Messages.getString("useStem"));
	boolean useStopWord = Boolean.parseBoolean(Messages
			.getString("useStopWord"));
	
	boolean removeDigitals = Boolean.parseBoolean(Messages
			.getString("removeDigitals"));

	boolean randomTest = Boolean.parseBoolean(Messages
			.getString("randomTest"));
	boolean outputResultToFile = Boolean.parseBoolean(Messages.getString("outputResultToFile"));
	
	/**
	 * When set, addTwoClassData caps the number of miss rows at the number of hit rows.
	 */
	private boolean makeEven = Boolean.parseBoolean(Messages.getString("makeEven"));
	/**
	 * topMI bounds how many words initMI copies into wordset. Integer.parseInt throws if either
	 * property is missing or not a number, and construction then fails.
	 */
	int top = Integer.parseInt(Messages.getString("top"));
	int topMI = Integer.parseInt(Messages.getString("topMI"));
	
	
	/**
	 * Shared print target for experiment reports. binaryClassification may replace it with a file
	 * stream, and that stream then stays in place for later static output such as crossEval.
	 */
	static PrintStream out = System.out;

	/**
	 * One XML reader shared by every instance. main or init must load a file into it before any
	 * method that queries tags or nodes runs.
	 */
	static AnnotationReader reader = new AnnotationReader();
	public static String TextNodeName = Messages.getString("textNodeName");
	/**
	 * XPath whose child tag names are the category names, which also serve as the keys of the
	 * training maps.
	 */
	public static final String ClassesRootTag = "//Questions/Cat";
	/**
	 * Category list cached by addData or setClasses. While it is null, getClasses asks the reader
	 * on every call.
	 */
	String[] classes = null;
	/**
	 * Rereads the leave-one-out log that main writes for algorithm 0 and counts distinct
	 * misclassified questions by their number of gold categories. The pattern takes the text up to
	 * the first colon followed by a bracket as the question, and the bracket contents as the
	 * category set. For example, the line classified wrong:q:[Diagnosis, Treatment] adds one to
	 * key 2, and a later line for q is skipped.
	 */
	public static void getStatisticOfWrongCase(){
		HashSet<String> questions = new HashSet<String>();
		String[] lines = FileUtil.readLines(Messages.getString("AnnotationReader.filePrefix") + "0leaveOneOutWithOrgMsgOutOfCat.txt");
		Pattern p = Pattern.compile("classified wrong:(.+?):\\[(.+?)\\]");
		HashMap<Integer,Integer> coutmap = new HashMap<Integer,Integer>();
		for(String line : lines){
			Matcher mat = p.matcher(line);
			if(mat.find()){
				String q = mat.group(1);
				if(questions.contains(q))continue;
				String[] cat = mat.group(2).split(",");
				coutmap.put(cat.length, coutmap.get(cat.length)==null?1:coutmap.get(cat.length)+1);
				questions.add(q);
			}
		}
		System.out.println(coutmap.toString());
		
	}
	
	/**
	 * Builds the multi-class data with addData and writes the whole MessageClassifier to
	 * modelFileName with Java serialization. If the placeholder cannot be constructed, the method
	 * returns before any file is opened.
	 */
	private static void buildModel(Classify classify, String modelFileName) {
		MessageClassifier messageCl = null;

		try {
			messageCl = new MessageClassifier(null);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}

		try {
			messageCl = classify.addData();
			ObjectOutputStream modelOutObjectFile = new ObjectOutputStream(
					new FileOutputStream(modelFileName));
			modelOutObjectFile.writeObject(messageCl);
			modelOutObjectFile.close();

		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	public boolean isUseMI() {
		return useMI;
	}

	public void setUseMI(boolean useMI) {
		this.useMI = useMI;
	}

	public boolean isUseBigram() {
		return useBigram;
	}

	public void setUseBigram(boolean useBigram) {
		this.useBigram = useBigram;
	}

	public boolean isUseSem() {
		return useSem;
	}

	public void setUseSem(boolean useSem) {
		this.useSem = useSem;
	}

	public boolean isUsePos() {
		return usePos;
	}

	public void setUsePos(boolean usePos) {
		this.usePos = usePos;
	}

	public boolean isUseText() {
		return useText;
	}

	public void setUseText(boolean useText) {
		this.useText = useText;
	}

	public boolean isRemoveDup() {
		return removeDup;
	}

	public void setRemoveDup(boolean removeDup) {
		this.removeDup = removeDup;
	}

	/**
	 * The first argument is either a command name or an integer selecting the
	 * classifier: 1 for J48, 2 for NaiveBayes, 3 for MultilayerPerceptron,
	 * anything else for SMO. Output file names start with the prefix defined
	 * in the properties file followed by that number.
	 */
	public static void main(String[] args) {
		// Loaded before dispatch because most branches query the reader for category tags or
		// question nodes.
		reader.init(Messages.getString("AnnotationReader.sourceXML"));
		Classify classify = new Classify();
		if (args.length > 0) {
			// Each named command runs one maintenance or reporting task and then returns. Any
			// other first argument, unless the second argument is true, is read as the classifier
			// number below.
			if (args[0].equals("dup")) {
				classify.detectDuplicateQuestions();
				return;
			}
			if(args[0].equals("errorstat")){
				getStatisticOfWrongCase();
				return;
			}
			if (args[0].equals("class")) {
				classify.classifyQuestions();
				return;
			}
			if (args[0].equals("delete")) {
				classify.deleteDupQuestions();
				return;
			}

			if (args[0].equals("genpurpose")) {
				classify.generatePurposeTrainingSetFile();
				return;
			}
			if (args[0].equals("gennodup")) {
				classify.generateTrainingSetFile2();
				return;
			}
			if (args[0].equals("createFile")) {
				reader.generateXmlWithPosAndSemtags(Messages.getString("AnnotationReader.genXML"));
				return;
			}
			if (args[0].equals("outputMap")) {
				classify.outputAllTraniningSet();
				
				return;
			}
			// A second argument of true regenerates the cached training maps from the XML instead
			// of running an experiment.
			if(args.length>1 &&args[1].equals("true")){
				classify.generateTrainingSetFile2();
				return;
			}
		}

		MessageClassifier messageCl = null;
		try {
			int algorithm = 0;
			// A first argument that is neither a command nor an integer makes parseInt throw, and
			// the catch below prints it. With no arguments, algorithm 0 selects SMO.
			if (args.length > 0)
				algorithm = Integer.parseInt(args[0]);
			Classifier classifier = genClassifier(algorithm);
			// The algorithm number is part of every output name, so runs with different
			// classifiers write separate files.
			String fileNamePrefix = Messages.getString("AnnotationReader.filePrefix") + algorithm;
			// Three arguments run leave-one-out over the miss instances of each category; two
			// arguments run per-category binary set generation ("a" first turns on MI and semantic
			// features).
			if (args.length == 3) {
				// leave one out
				String[] classes = reader.getTagsByPath(ClassesRootTag);
				PrintWriter out = new PrintWriter(new FileOutputStream(
						fileNamePrefix + "leaveOneOutWithOrgMsgOutOfCat.txt"));
				// Maps each question text to every category it is filed under, so a misclassified
				// row can be reported with its full gold category set.
				HashMap<String, HashSet<String>> question2cats = new HashMap<String, HashSet<String>>();
				HashMap<String, Vector<String>> trainingSet = (HashMap<String, Vector<String>>) ObjectUtil
						.readObjFile(Messages.getString("AnnotationReader.cachedTextFile"));
				for (String cat : trainingSet.keySet()) {
					for (String q : trainingSet.get(cat)) {
						if (!question2cats.containsKey(q)) {
							question2cats.put(q, new HashSet<String>());
						}
						question2cats.get(q).add(cat);
					}
				}
				HashMap<Integer, Integer> coutmap = new HashMap<Integer, Integer>();
				for (String cat : classes) {
					messageCl = classify.addTwoClassData(cat);
					Instances data = messageCl.getInstances();
					int hitCount = 0;
					// addTwoClassData adds every hit row before any miss row. Counting the leading
					// rows whose class value (attribute 1 before filtering) is hit therefore gives
					// the hit total, which is printed when the first miss row is reached.
					for (int row = 0; row < data.numInstances(); row++) {
						if (!data.instance(row).stringValue(1).equals("hit")) {
							System.out.print(hitCount);
							break;
						}
						hitCount++;
					}
					// Filtered once per category. Each test below copies these rows instead of
					// filtering again, so training and test rows share one word vocabulary.
					Instances filteredData = applyFilter(data);
					// As many miss rows as hits are tested, or every miss row when there are fewer.
					int testCount = Math.min(hitCount, data.numInstances() - hitCount);
					int wrong = 0;
					out.println("Classifying:" + cat);
					for (int row = 0; row < testCount; row++) {
						// A fresh copy is made for each test row, because delete removes the
						// held-out row from the copy and the next row must be held out from the
						// full set. Miss row k sits at index hitCount + k; with 30 hits, the first
						// held-out row is index 30.
						Instances filteredData2 = filteredData
								.stringFreeStructure();
						for (int j = 0; j < filteredData.numInstances(); j++) {
							filteredData2.add(filteredData.instance(j));
						}
						Instances filteredTestData = filteredData
								.stringFreeStructure();
						filteredTestData.add(filteredData2.instance(row
								+ hitCount));
						filteredData2.delete(row + hitCount);
						// eval trains on the remaining rows and reports whether the single
						// held-out miss row was predicted correctly.
						if (!eval(classifier, filteredData2, filteredTestData)) {
							// norm2org maps the normalized row text back to its original question,
							// so the question can be looked up in question2cats.
							String q = classify.norm2org.get(data
									.instance(row + hitCount).stringValue(0));
							HashSet catset = question2cats.get(q);
							// coutmap is not reset between categories, so the distribution printed
							// after each category covers all categories processed so far.
							coutmap.put(catset.size(),
									coutmap.get(catset.size()) == null ? 1
											: coutmap.get(catset.size()) + 1);
							out.println("classified wrong:" + q + ":"
									+ catset.toString() + "\n\t"
									+ data.instance(row + hitCount)
											.stringValue(0));
							wrong++;
						}
					}
					out.println((cat + " have " + wrong
							+ " wrongly classified instances out of " + testCount)
							.toCharArray());
					out.flush();
					System.out.println(cat + " have " + wrong
							+ " wrongly classified instances out of "
							+ testCount);
					out.println("----------------------------wrong instance categories distribution");
					for (int catSize : coutmap.keySet()) {
						out.println(catSize + "\t" + coutmap.get(catSize));
					}
				}

				out.close();

			} else if (args.length == 2) {
				if(args[1].equals("a")){
					classify.automateTest(classifier,fileNamePrefix);
				}
				else{
				classify.binaryClassification(classifier, fileNamePrefix);
				}
			} else {
				// With zero or one argument, builds one multi-class dataset over all categories
				// and writes it, filtered, to a single ARFF file.
				messageCl = classify.addData();
				Instances data = messageCl.getInstances();
				fileNamePrefix += ("NoDupFulltop50per" + classify.getConfigString());
				Instances filteredData = applyFilter(data);
				outputInstancesToFile(filteredData, fileNamePrefix
						+ "filtered.arff");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes a filtered hit-versus-miss ARFF for each category, named after the current
	 * configuration. The outer loop makes one pass unless randomTest is set, in which case it
	 * makes ten, each rebuilding every category's data from the cached maps. Per-category
	 * precision, recall and F1 statistics are created here and printed as mean and standard
	 * deviation when randomTest is set.
	 */
	private void binaryClassification(Classifier classifier, String fileNamePrefix)
			throws FileNotFoundException, Exception {
		fileNamePrefix += this.getConfigString();
		String[] classes = reader.getTagsByPath(ClassesRootTag);
		HashMap<String, SummaryStatistics> stats = new HashMap<String, SummaryStatistics>();
		double avgF1 = 0;
		if(outputResultToFile){
			// The stream autoflushes and replaces the shared static out, so all later output
			// through out in this class goes to this file.
			out = new PrintStream(new FileOutputStream(fileNamePrefix+"Exp.txt"),true);
		}
		for (int i = 0; i < 10; i++) {
			out.println("Category\tPrecision\tRecall\tF1");
			double pctCorrect = 0.0;
			for (String cat : classes) {

				if (!stats.containsKey(cat + ":P")) {
					stats.put(cat + ":P", SummaryStatistics.newInstance());
					stats.put(cat + ":R", SummaryStatistics.newInstance());
					stats.put(cat + ":F", SummaryStatistics.newInstance());
				}

				MessageClassifier messageCl = addTwoClassData(cat);
				Instances data = messageCl.getInstances();
				Instances filteredData = applyFilter(data);
				outputInstancesToFile(filteredData,fileNamePrefix+cat+ ".arff");
			}
			pctCorrect /= classes.length;
			avgF1 += pctCorrect;
			out.println("correct:" + pctCorrect);
			out.println();
			if(!randomTest)break; 
		}
		if(randomTest){
			out.println("cat\tprecision\tstdev\trecal\tstdev\tf1\tstdev");
			for (String cat : classes) {
				out.print(cat);
				out.print("\t"
						+ String.format("%.2f%%", 100 * stats.get(cat + ":P")
								.getMean()) + "\t"
						+ String.format("%.2f%%", 100 * stats.get(cat + ":P")
								.getStandardDeviation()));
				out.print("\t"
						+ String.format("%.2f%%", 100 * stats.get(cat + ":R")
								.getMean()) + "\t"
						+ String.format("%.2f%%", 100 * stats.get(cat + ":R")
								.getStandardDeviation()));
				out.println("\t"
						+ String.format("%.2f%%", 100 * stats.get(cat + ":F")
								.getMean()) + "\t"
						+ String.format("%.2f%%", 100 * stats.get(cat + ":F")
								.getStandardDeviation()));
			}

			out.println("avg F1:" + String.format("%.2f%%", 10 * avgF1));
		}
	}

	/**
	 * Concatenates the settings into a file-name fragment. For example, with only useText and
	 * useMI set, topMI 500 and top 50, it gives TextNodeName followed by
	 * Uni+t+Top500MIPresenceTop50OddWithoutDup. The stop-word and Rand markers share one slot, so
	 * Rand appears only when useStopWord is off.
	 */
	private String getConfigString() {
		return  (TextNodeName
						+ (useBigram?"Bi":"Uni") + (useText ? "+t+" : "") + (useSem ? "+s+" : "")
						+ (usePos ? "+g+" : "") + (useMI ? "Top" + topMI + "MI" : "NoMI")
						+ (useTF ? "TFIDF" : "Presence") + (useStem?"Stem":"") + (useStopWord?"Stop":(randomTest?"Rand":"")) + ((removeDigitals)? "NoDig":"")
						+ "Top" + top + (makeEven? "Even":"Odd") + (removeDup?"WithDup":"WithoutDup"));
	}

	/**
	 * Instances.toString gives the ARFF text, a header followed by the data rows, which is written
	 * in the platform default charset.
	 */
	public static void outputInstancesToFile(Instances data, String fileName)
			throws FileNotFoundException, IOException {
		OutputStream out = new FileOutputStream(fileName);
		out.write(data.toString().getBytes());
		out.close();
	}

	/**
	 * For each row whose attribute 0 reads hit, writes a header with the row index, then the name
	 * and value of every non-zero attribute after the first, one per line. stringValue(0) needs
	 * attribute 0 to be the nominal class, as it is after applyFilter.
	 */
	private static void outputFeatureSelectedToFile(Instances data,
			String fileName) throws FileNotFoundException, IOException {
		OutputStream out = new FileOutputStream(fileName);
		for (int i = 0; i < data.numInstances(); i++) {
			Instance ins = data.instance(i);
			if (!ins.stringValue(0).equals("hit"))
				continue;
			out.write(("----------------Instance:" + i + "\n").getBytes());
			for (int j = 1; j < ins.numAttributes(); j++) {
				Attribute att = ins.attribute(j);
				double val = ins.value(j);
				if (val != 0) {
					out.write((att.name() + "\t").getBytes());
					out.write(String.valueOf(val).getBytes());
					out.write('\n');
				}
			}
		}
		out.close();
	}

	/**
	 * Maps the algorithm number to a new, untrained Weka classifier with default options. Every
	 * value other than 1, 2 or 3, including 0 and negative numbers, gives SMO.
	 */
	@SuppressWarnings("deprecation")
	private static Classifier genClassifier(int algorithm) {
		Classifier classifier = null;
		switch (algorithm) {
		case 1:
			classifier = new J48();
			break;
		case 2:
			classifier = new NaiveBayes();

			break;
		case 3:
			classifier = new MultilayerPerceptron();
			break;
		default:
			classifier = new SMO();
			break;
		}
		return classifier;
	}

	/**
	 * Turns the first attribute (the index is 1-based), which holds the row text, into one numeric
	 * attribute per word, and carries the class ahead of the word attributes. With default
	 * settings, each value is 1 when the word occurs and 0 otherwise. A new filter is fitted on
	 * every call, so the words come only from this data; classifyQuestion therefore matches words
	 * to a model by name, not by position.
	 */
	public static Instances applyFilter(Instances data) throws Exception {
		StringToWordVector filter = new StringToWordVector();
		filter.setWordsToKeep(100000);
		filter.setAttributeIndices("1");
		filter.setInputFormat(data);
		Instances filteredData = Filter.useFilter(data, filter);
		return filteredData;
	}

	/**
	 * Words chosen by initMI, and the row builders keep only these. Entries are only ever added,
	 * so words chosen in earlier calls on the same instance remain.
	 */
	HashSet<String> wordset = new HashSet<String>();

	/**
	 * Classifies every annotated question with the saved per-category SMO models and writes each
	 * prediction to a report file. Each entry shows precision, recall and F1 for that question,
	 * and the report ends with their means and standard deviations. For each model, attributeNames
	 * recovers the training header names, and generateInstances rebuilds an empty header from them
	 * while filling the name-to-index map that classifyQuestion uses to place word values.
	 */
	public void classifyQuestions() {
		try {
			String[] classes = reader.getTagsByPath(ClassesRootTag);
			HashMap<String, SMO> models = getModels(classes);
			HashMap<String, Instances> sources = new HashMap<String, Instances>();
			HashMap<String, HashMap<String, Integer>> model_name2id = new HashMap<String, HashMap<String, Integer>>();
			for (String key : models.keySet()) {
				String[][][] names = attributeNames(key);
				HashMap<String, Integer> n2id = new HashMap<String, Integer>();
				model_name2id.put(key, n2id);
				Instances dataformat = generateInstances(names[0][1], n2id);
				sources.put(key, dataformat);
			}
			NodeList list = reader.getNodesByPath("//Questions/Question");
			PrintStream writer = new PrintStream(new FileOutputStream(
					"c:\\data\\nlm\\questionclassificationbymodel.txt"));

			SummaryStatistics precisionSum = SummaryStatistics.newInstance();
			SummaryStatistics recallSum = SummaryStatistics.newInstance();
			SummaryStatistics f1Sum = SummaryStatistics.newInstance();
			int count = 0;
			// Only question nodes with both a non-empty Text child and a non-empty Categories
			// child are scored, and count totals those.
			for (int j = 0; j < list.getLength(); j++) {
				if (list.item(j).hasChildNodes()) {
					String question = "";
					String pos = question;
					String categories = question;
					String concept = question;
					NodeList children = list.item(j).getChildNodes();

					for (int k = 0; k < children.getLength(); k++) {
						Node node = children.item(k);
						String msg = node.getTextContent().trim()
								.toLowerCase();
						String nodeName = node.getNodeName();
						if (nodeName.equals("Text"))
							question = msg;
						if (nodeName.equals("POS"))
							pos = msg;
						if (nodeName.equals("CONCEPTS"))
							concept = msg;
						if (nodeName.equals("Categories"))
							categories = msg;
					}
					if (question.length() > 0 && categories.length() > 0) {
						count++;
						writer.println("Orginal Question:" + question);
						writer.println("Categories:" + categories);
						// The question goes through the same combination of text, POS and
						// concepts, and the same normalization, as the training rows.
						String txt = getTransformedStr(question, pos, concept);
						writer.println("transformed:" + txt);

						String[] cats = classifyQuestion(txt, classes, models,
								sources, model_name2id);
						writer.println("Predicted:" + Arrays.toString(cats));
						String[] realCats = categories.split(";");
						// Sorted because binarySearch requires ascending order. Example: predicted
						// [A, B] against gold A;C;D gives matched 1, p 0.5, r 1/3 and F1
						// 2·0.5·(1/3)/(0.5+1/3) = 0.4.
						Arrays.sort(realCats);
						double matched = 0;
						for (String cat : cats) {
							if (Arrays.binarySearch(realCats, cat) >= 0)
								matched++;
						}
						// When no category is predicted, precision is 0 rather than a division by
						// zero.
						double p = (cats.length > 0) ? (matched / cats.length)
								: 0;
						double r = matched / realCats.length;
						double f1 = (p + r > 0) ? (2 * p * r / (p + r)) : 0;
						precisionSum.addValue(p);
						recallSum.addValue(r);
						f1Sum.addValue(f1);
						writer.println("\r\nPrecision:" + p + "\tRecall:" + r
								+ "\tF1:" + f1);
						writer.println("-------------------------");
					}
				}
			}
			writer.println("Average: Precision\tRecall\tF1");
			writer
					.println(String.format("%.2f%%", 100 * precisionSum
							.getMean())
							+ "\t"
							+ String
									.format("%.2f%%", 100 * recallSum.getMean())
							+ "\t"
							+ String.format("%.2f%%", 100 * f1Sum.getMean()));
			writer.println("STDEV: Precision:"
					+ precisionSum.getStandardDeviation() + "\tRecall:"
					+ recallSum.getStandardDeviation() + "\tF1:"
					+ f1Sum.getStandardDeviation());
			writer.println("Total:" + count);
			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (DOMException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the text fed to the models. It starts with the question, which is dropped when
	 * useText is off, and appends the POS string and the concept string when their flags are on.
	 * The result is then normalized and the tokens are rejoined with a space after each one. With
	 * every flag off, the result is the normalization of an empty string.
	 */
	public String getTransformedStr(String question, String pos, String concept) {
		NormalizedSentences norm = new NormalizedSentences(useStem, true, true,
				true, useStopWord);
		norm.setUseBigram(useBigram);
		StringBuffer str = new StringBuffer(question);
		if (!useText) {
			str.delete(0, str.length());
		}
		if (usePos) {

			str.append(" ").append(pos);
		}
		if (useSem) {
			str.append(" ").append(concept);
		}
		StringBuffer normalized = new StringBuffer();
		for (String normed : norm.normalize(str.toString())) {
			normalized.append(normed).append(" ");

		}
		return normalized.toString();
	}

	public static boolean classifyQuestion(Instances filteredData,
			Instances source, SMO smo, HashMap<String, Integer> n2id) {
		try {
			int numAttr = source.numAttributes();
			// A new Instance starts with every value missing. Zeroing attributes 1 onward makes
			// words absent from the question read as 0 for the model, while the class stays
			// missing, which classifyInstance does not need.
			Instance instance = new Instance(numAttr);
			instance.setDataset(source);
			for (int j = 1; j < numAttr; j++) {
				instance.setValue(j, 0);
			}
			// Skips attribute 0, the class. Only words the model was trained on have an n2id
			// entry; other words are dropped.
			for (int i = 1; i < filteredData.numAttributes(); i++) {

				Integer pos = n2id.get(filteredData.attribute(i).name());
				if (pos != null) {
					// Only row 0 is read, since the caller filters a dataset holding one question.
					instance.setValue(pos, filteredData.instance(0).value(i));
				}
			}
			double hit = smo.classifyInstance(instance);
			// The models are trained on the {"miss","hit"} rows of MessageClassifier, so hit > 0
			// means the prediction was "hit".
			if (hit > 0) {
				return true;
			} else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Wraps the question as the single row of a fresh MessageClassifier, filters it, and asks each
	 * category's model in turn. The result lists the categories that answer hit, in the order of
	 * classes. The hit label only fills the class column and does not affect any prediction. On an
	 * exception, the stack trace is printed and null is returned.
	 */
	public String[] classifyQuestion(String question, String[] classes,
			HashMap<String, SMO> models,
			HashMap<String, Instances> sources,
			HashMap<String, HashMap<String, Integer>> m2n2id) {
		try {

			ArrayList<String> cats = new ArrayList<String>();
			MessageClassifier messageCl = new MessageClassifier(null);
			messageCl.updateData(question, "hit");
			Instances filteredData = applyFilter(messageCl
					.getInstances());
			for (String cat : classes) {
				SMO smo = models.get(cat);
				HashMap<String, Integer> n2id = m2n2id.get(cat);
				if (classifyQuestion(filteredData, sources.get(cat), smo, n2id))
					cats.add(cat);
			}
			String[] results = new String[cats.size()];
			results = cats.toArray(results);
			return results;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Deserializes one model per category from dataFolder + modelPrefix + category + .smo. The
	 * first object in each file must be an SMO, or the cast throws.
	 */
	public HashMap<String,SMO> getModels(String[] classes) {
		String modelPrefix = Messages.getString("modelPrefix");
		HashMap<String, SMO> models = new HashMap<String, SMO>();
		for (String cat : classes) {
			SMO smo = (SMO) ObjectUtil.readObjFile(Messages.getString("dataFolder") + modelPrefix+cat+".smo");
			models.put(cat, smo);
		}
		return models;
	}

	/**
	 * The attribute names of the header the category's model was trained on, class first, in
	 * [0][1] as SMO.attributeNames() of older weka gave them (weka 3.6 lists there only the
	 * attributes with a non-zero weight). Weka's command line (-d) saves the header after the model.
	 */
	public static String[][][] attributeNames(String cat) {
		// Because of the [1][2][0] shape, names[0][1] stays an empty array if reading fails, and
		// generateInstances then builds a header with no attributes.
		String[][][] names = new String[1][2][0];
		try {
			Instances header = (Instances) SerializationHelper.readAll(Messages.getString("dataFolder")
					+ Messages.getString("modelPrefix") + cat + ".smo")[1];
			names[0][1] = new String[header.numAttributes()];
			for (int i = 0; i < names[0][1].length; i++)
				names[0][1][i] = header.attribute(i).name();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return names;
	}

	/**
	 * Uses the class values hit and miss, in that order.
	 */
	public static Instances generateInstances(String[] strings,
			HashMap<String, Integer> n2id) {

		return generateInstances(strings, n2id, new String[] { "hit", "miss" });
	}

	/**
	 * Builds an empty header from a name list whose first entry stands for the class. Position 0
	 * becomes a nominal attribute named Class over the given values, and each later name becomes a
	 * numeric attribute at the same index, recorded in n2id. Example: names {c, pain, fever} give
	 * Class{hit,miss}, pain at 1 and fever at 2, with n2id {pain=1, fever=2}. A repeated name
	 * keeps its later index in n2id.
	 */
	public static Instances generateInstances(String[] strings,
			HashMap<String, Integer> n2id, String[] classes) {
		String nameOfDataset = "MessageClassificationProblem";
		// Look up attributes
		FastVector attributes = new FastVector(strings.length);
		int i = 0;
		for (String attributeName : strings) {
			if (i == 0) {
				FastVector classValues = new FastVector(classes.length);
				for (String cls : classes) {
					classValues.addElement(cls);
				}
				attributes.addElement(new Attribute("Class", classValues));
			} else {
				attributes.addElement(new Attribute(attributeName));
				n2id.put(attributeName, i);
			}
			i++;
		}
		// Create an empty data set with these attributes
		Instances data = new Instances(nameOfDataset, attributes, 1);
		// set classIndex
		data.setClassIndex(0);
		return data;
	}

	/**
	 * Builds hit-versus-miss rows for hitClass in the way addTwoClassData does, but with a fixed
	 * normalizer: the stemming option is on and the stop-word option is off, whatever the fields
	 * say. Views are merged only when a POS or semantic map exists. index only selects the
	 * question printed as left out.
	 */
	private MessageClassifier leaveOneOut(String hitClass, int index) {
		MessageClassifier messageCl = null;
		try {
			messageCl = new MessageClassifier(null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String[] classes = reader.getTagsByPath(ClassesRootTag);

		NormalizedSentences norm = new NormalizedSentences(true, true, true,
				true, false);
		norm.setUseBigram(useBigram);
		MutualInformation mi = new MutualInformation(classes.length);
		mi.setNormorlizer(norm);
		HashMap<String, Vector<String>> trainingSet = (HashMap<String, Vector<String>>) ObjectUtil
				.readObjFile(Messages.getString("AnnotationReader.cachedTextFile"));
		HashMap<String, Vector<String>> trainingSetSyntax = (HashMap<String, Vector<String>>) ObjectUtil
				.readObjFile(Messages.getString("AnnotationReader.cachedPosFile"));
		HashMap<String, Vector<String>> trainingSetSemantic = (HashMap<String, Vector<String>>) ObjectUtil
				.readObjFile(Messages.getString("AnnotationReader.cachedSemFile"));
		if (useMI)
			initMI(classes, mi, trainingSet, trainingSetSyntax,
					trainingSetSemantic);
		StringBuffer normedSen = new StringBuffer();
		for (String cat : classes) {
			if (trainingSetSyntax != null || trainingSetSemantic != null)
				mergeTrainingSets(trainingSet, trainingSetSyntax,
						trainingSetSemantic, cat);
		}
		System.out.println("one left out:" + trainingSet.get(hitClass).get(index));
		removeDup(hitClass, classes, trainingSet);
		for (String cat : classes) {
			addBiClassInstance(messageCl, norm, trainingSet, normedSen, cat,
					hitClass);
		}
		return messageCl;
	}

	/**
	 * Adds every question of each category as a mutual-information case labelled with the
	 * category's index, along with its POS and semantic strings when those maps exist. It then
	 * copies words from the start of getMutualInformationList into wordset, stopping once count
	 * exceeds topMI. It must run before mergeTrainingSets, which rewrites the text entries in
	 * place; after merging, the text cases would already hold the POS and semantic tokens that are
	 * added here separately.
	 */
	private void initMI(String[] classes, MutualInformation mi,
			HashMap<String, Vector<String>> trainingSet,
			HashMap<String, Vector<String>> trainingSetSyntax,
			HashMap<String, Vector<String>> trainingSetSemantic) {
		for (int i = 0; i < classes.length; i++) {
			addMI(classes, mi, trainingSet, i);
			if (trainingSetSyntax != null)
				addMI(classes, mi, trainingSetSyntax, i);
			if (trainingSetSemantic != null)
				addMI(classes, mi, trainingSetSemantic, i);
		}
		
		ArrayList<StringValuePair> list = mi.getMutualInformationList();
		int count = 0;
		for(StringValuePair p:list){
			if(count> topMI) break;
			wordset.add(p.getWord());
			count++;
		}
	}

	/**
	 * Writes each entry as a word, a tab and its value on one line, to the file named by the
	 * miOutputFile property. If the file cannot be opened, the error is printed and nothing is
	 * written.
	 */
	private void outputMIList(ArrayList<StringValuePair> list) {
		PrintWriter out;
		try {
			out = new PrintWriter(new FileOutputStream(Messages.getString("AnnotationReader.miOutputFile")));
			for(int i=0;i<list.size();i++){
				out.write(list.get(i).getWord());
				out.write('\t');
				out.println(list.get(i).getValue());
			}
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Removes from every other category any entry equal to one in hitClass, so a question filed
	 * under several categories appears only on the hit side. For example, a question under
	 * Diagnosis and Treatment, with hitClass Diagnosis, stays only in Diagnosis. It compares
	 * merged strings, which still match because a question carries the same text, POS and semantic
	 * entries in each of its categories.
	 */
	private void removeDup(String hitClass, String[] classes,
			HashMap<String, Vector<String>> trainingSet) {
		HashSet<String> dupQues = new HashSet<String>();
		for (String str : trainingSet.get(hitClass)) {
			dupQues.add(str);
		}
		for (String cat : classes) {
			if (cat.equals(hitClass))
				continue;
			Vector<String> newList = new Vector<String>();
			int removed = 0;
			for (String str : trainingSet.get(cat)) {
				if (!dupQues.contains(str)) {					
					newList.add(str);
				} else {
					removed++;
				}
			}
			trainingSet.put(cat, newList);
		}

	}

	public String[] getClasses() {
		if (classes == null) {
			return reader.getTagsByPath(ClassesRootTag);
		} else {
			return classes;
		}
	}

	public void setClasses(String[] cls) {
		this.classes = cls;
	}
	/**
	 * Rereads the three cached maps on every call, because the overload below merges and prunes
	 * them in place; reusing one copy would merge the views twice.
	 */
	private MessageClassifier addTwoClassData(String hitClass){
		HashMap<String, Vector<String>> trainingSet = (HashMap<String, Vector<String>>) ObjectUtil
		.readObjFile(Messages.getString("AnnotationReader.cachedTextFile"));
		HashMap<String, Vector<String>> trainingSetSyntax = (HashMap<String, Vector<String>>) ObjectUtil
				.readObjFile(Messages.getString("AnnotationReader.cachedPosFile"));
		HashMap<String, Vector<String>> trainingSetSemantic = (HashMap<String, Vector<String>>) ObjectUtil
				.readObjFile(Messages.getString("AnnotationReader.cachedSemFile"));
		return addTwoClassData(getClasses(), hitClass, trainingSet,
				trainingSetSyntax, trainingSetSemantic);
	}
	/**
	 * norm2org maps a normalized row text to its original question, and merged2org maps a merged
	 * text-plus-features string to its original text. Both are filled while data is built and read
	 * by the leave-one-out report in main. They are never cleared, so a later entry with the same
	 * key replaces the earlier one.
	 */
	HashMap<String, String> norm2org = new HashMap<String, String>();
	HashMap<String, String> merged2org = new HashMap<String, String>();
	/**
	 * Returns a dataset in which hitClass rows are labelled hit and the rows of every other
	 * category are labelled miss. Hit rows are added inside addBiClassInstance as they are
	 * normalized. Miss rows come back keyed by normalized text, so identical miss texts collapse
	 * to one, and are added afterwards, which keeps every hit ahead of every miss.
	 */
	private MessageClassifier addTwoClassData(String[] classes,
			String hitClass, HashMap<String, Vector<String>> trainingSet,
			HashMap<String, Vector<String>> trainingSetSyntax,
			HashMap<String, Vector<String>> trainingSetSemantic) {
		MessageClassifier messageCl = null;
		try {
			messageCl = new MessageClassifier(null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		NormalizedSentences norm = new NormalizedSentences(useStem, true, true,
				true, useStopWord);
		norm.setUseBigram(useBigram);
		MutualInformation mi = new MutualInformation(classes.length);
		mi.setNormorlizer(norm);
		
		if (useMI)
			initMI(classes, mi, trainingSet, trainingSetSyntax,
					trainingSetSemantic);

		StringBuffer normedSen = new StringBuffer();
		for (String cat : classes) {
			mergeTrainingSets(trainingSet, trainingSetSyntax,
					trainingSetSemantic, cat);
		}

		removeDup(hitClass, classes, trainingSet);
		// max is the hit count. removeDup leaves the hitClass list untouched, so this is the
		// list's full size.
		int max = trainingSet.get(hitClass).size();
		HashMap<String, String> maps = new HashMap<String, String>();
		for (String cat : classes) {			
			maps.putAll(addBiClassInstance(messageCl, norm, trainingSet,
					normedSen, cat, hitClass));
			
		}
		// With fewer distinct miss texts than hits, every miss is used. Otherwise makeEven limits
		// the misses to max: they are picked by getRandomIndexes when randomTest is also set, or
		// taken as the first max keys in HashMap iteration order when it is not. Without makeEven,
		// every miss is used. Example: 40 hits and 300 misses give 40 misses with makeEven on and
		// randomTest off, and 300 with makeEven off.
		if(maps.size()<max){
			for (String key: maps.keySet()) {
				try {
					messageCl.updateData(key,
							maps.get(key));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else{
			Vector<String> keys = new Vector<String>(maps.keySet());
			HashSet<Integer> poses = new HashSet<Integer>();
			if(randomTest && makeEven){
				ObjectUtil.getRandomIndexes(max, poses, keys.size());
			}
			else{
				for(int i= 0;i<(makeEven?max:maps.size());i++){
					poses.add(i);
				}
			}
			for (int i : poses) {				
				try {
					String key = keys.get(i);
					messageCl.updateData(key,
							maps.get(key));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return messageCl;
	}
	/**
	 * Replaces each entry of cat in the text map with a combined string. The string starts with
	 * the question text, or is empty when useText is off, and is followed by the POS and semantic
	 * entries at the same index when their flags are on and their maps exist. Those vectors must
	 * be at least as long as the text vector, as generateTrainingSetFile2 makes them. The first
	 * half of the entries, i up to size/2 (entries 0 to 5 of 10), is also appended to a log file
	 * as text, word count and category.
	 */
	private void mergeTrainingSets(HashMap<String, Vector<String>> trainingSet,
			HashMap<String, Vector<String>> trainingSetSyntax,
			HashMap<String, Vector<String>> trainingSetSemantic, String cat) {
		PrintStream out = null;
		try {
			out = new PrintStream(new FileOutputStream("z:/questions/sampledtop50perSet.txt",true));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
			int size = trainingSet.get(cat).size();
			for (int i = 0; i < size; i++) {
				String str = trainingSet.get(cat).get(i);
				if(out != null && i<=size/2){
					//top 50%
					out.println(str +"\t"+StringUtil.getWordsByPattern(str).length +"\t" +cat);
				}
				
				if (!useText)
					str = "";
				if (usePos && trainingSetSyntax != null)
					str += " " + trainingSetSyntax.get(cat).get(i);
				if (useSem && trainingSetSemantic != null) {
					String sem = trainingSetSemantic.get(cat).get(i);

					str += " " + sem;
				}

				// Keyed by the merged string, so addBiClassInstance can later recover the original
				// text.
				merged2org.put(str, trainingSet.get(cat).get(i));
				trainingSet.get(cat).set(i, str);
			}
			if (out != null)
				out.close();
	}

	/**
	 * Builds one multi-class dataset labelled with category names. Unlike the two-class path, it
	 * always runs initMI, and addInstance keeps only wordset words, so the rows hold only selected
	 * words whatever useMI says.
	 */
	private MessageClassifier addData() {
		MessageClassifier messageCl = null;
		classes = getClasses();

		try {
			messageCl = new MessageClassifier(classes);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		NormalizedSentences norm = new NormalizedSentences(useStem, true, true,
				true, useStopWord);
		 norm.setUseBigram(useBigram);

		MutualInformation mi = new MutualInformation(classes.length);
		mi.setNormorlizer(norm);

		HashMap<String, Vector<String>> trainingSet = (HashMap<String, Vector<String>>) ObjectUtil
				.readObjFile(Messages.getString("AnnotationReader.cachedTextFile"));
		HashMap<String, Vector<String>> trainingSetSyntax = (HashMap<String, Vector<String>>) ObjectUtil
				.readObjFile(Messages.getString("AnnotationReader.cachedPosFile"));
		HashMap<String, Vector<String>> trainingSetSemantic = (HashMap<String, Vector<String>>) ObjectUtil
				.readObjFile(Messages.getString("AnnotationReader.cachedSemFile"));
		initMI(classes, mi, trainingSet, trainingSetSyntax, trainingSetSemantic);

		StringBuffer normedSen = new StringBuffer();
		for (String cat : classes) {
			if (trainingSetSyntax != null || trainingSetSemantic != null) {
				mergeTrainingSets(trainingSet, trainingSetSyntax,
						trainingSetSemantic, cat);
			}
		}

		for (String cat : classes) {
			addInstance(messageCl, norm, trainingSet, normedSen, cat);
		}
		return messageCl;
	}

	/**
	 * Merges DifferentialDiagnosis into Diagnosis, and FollowUp and Prognosis into Etiology, then
	 * removes the merged keys. All five keys must be present; otherwise get returns null and the
	 * call throws.
	 */
	private void foldCategories(HashMap<String, Vector<String>> trainingSet) {
		trainingSet.get("Diagnosis").addAll(
				trainingSet.get("DifferentialDiagnosis"));
		trainingSet.remove("DifferentialDiagnosis");
		trainingSet.get("Etiology").addAll(trainingSet.get("FollowUp"));
		trainingSet.remove("FollowUp");
		trainingSet.get("Etiology").addAll(trainingSet.get("Prognosis"));
		trainingSet.remove("Prognosis");
	}

	/**
	 * Normalizes str, keeps only the words in wordset, and adds the result as a test row of
	 * category cat. normedSen is a reused buffer, so it is cleared first.
	 */
	private void addTestData(MessageClassifier messageCl,
			NormalizedSentences norm, StringBuffer normedSen, String str,
			String cat) throws Exception {
		String[] words = norm.normalize(str);
		normedSen.delete(0, normedSen.length());
		for (String word : words) {
			if (wordset.contains(word))
				normedSen.append(word).append(" ");
		}
		messageCl.addTestData(normedSen.toString(), cat);

	}

	/**
	 * Reports question strings listed under more than one category of the General annotation
	 * layout; the first category seen keeps the string. Each later occurrence counts once, so a
	 * string under three categories adds 2 to dup.
	 */
	private void detectDuplicateQuestions() {
		String[] classes = reader
				.getTagsByPath("//Annotations/Clinical/General");
		HashMap<String, String> ques = new HashMap<String, String>();
		int dup = 0;
		for (int i = 0; i < classes.length; i++) {
			String[] strs = reader
					.getStringsByPath("//Annotations/Clinical/General/"
							+ classes[i] + "/question");
			for (String str : strs) {
				if (ques.containsKey(str)) {
					System.out.println("Duplicate String:" + str);
					System.out.println("class1:" + ques.get(str) + " class 2:"
							+ classes[i]);
					dup++;
				} else {
					ques.put(str, classes[i]);
				}
			}
		}
		System.out.println("amount:" + dup);
	}

	/**
	 * Deletes every question whose lowercased Text occurs more than once, the first occurrence
	 * included, and writes the result to a new XML file. nodeMap holds first occurrences that are
	 * not yet scheduled for deletion. The second sighting schedules both nodes and removes the map
	 * entry, so a third sighting schedules only itself. Removal waits until the scan ends, so the
	 * node list being walked is not changed.
	 */
	private void deleteDupQuestions() {
		HashSet<String> ques = new HashSet<String>();
		Vector<Node> deleteList = new Vector<Node>();
		HashMap<String, Node> nodeMap = new HashMap<String, Node>();
		NodeList list = reader.getNodesByPath("//DOC/*/Questions/Question");

		for (int j = 0; j < list.getLength(); j++) {
			if (list.item(j).hasChildNodes()) {
				NodeList children = list.item(j).getChildNodes();
				for (int k = 0; k < children.getLength(); k++) {
					Node node = children.item(k);
					String msg = node.getTextContent().trim().toLowerCase();
					String nodeName = node.getNodeName();
					if (nodeName.equals("Text")) {
						if (ques.contains(msg)) {
							deleteList.add(node.getParentNode());
							if (nodeMap.containsKey(msg)) {
								deleteList.add(nodeMap.get(msg));
								nodeMap.remove(msg);
							}
							continue;
						}
						ques.add(msg);
						nodeMap.put(msg, node.getParentNode());
					}
				}

			}

		}

		for (Node node : deleteList) {
			node.getParentNode().removeChild(node);
		}

		reader.outputXML("c:\\data\\nlmxmlwithoutdup.xml");
	}

	/**
	 * Writes the map as one cat element per key with one Question element per entry; the text is
	 * written exactly as stored.
	 */
	public void outputTrainingSet(HashMap<String, Vector<String>> set,
			String fileName) {
		try {
			PrintWriter writer = new PrintWriter(new FileOutputStream(fileName));
			writer.println("<TraingSet>");
			for (String key : set.keySet()) {
				writer.print("<cat value='" + key + "'>");
				for (String str : set.get(key)) {
					writer.print("<Question>");
					writer.print(str);
					writer.print("</Question>");
				}
				writer.print("</cat>");
			}
			writer.println("</TraingSet>");
			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dumps each cached map to a file named after its cache file with a .txt suffix.
	 */
	public void outputAllTraniningSet() {
		HashMap<String, Vector<String>> trainingSet = (HashMap<String, Vector<String>>) ObjectUtil
				.readObjFile(Messages.getString("AnnotationReader.cachedTextFile"));
		HashMap<String, Vector<String>> trainingSetSyntax = (HashMap<String, Vector<String>>) ObjectUtil
				.readObjFile(Messages.getString("AnnotationReader.cachedPosFile"));
		HashMap<String, Vector<String>> trainingSetSemantic = (HashMap<String, Vector<String>>) ObjectUtil
				.readObjFile(Messages.getString("AnnotationReader.cachedSemFile"));

		outputTrainingSet(trainingSet, Messages.getString("AnnotationReader.cachedTextFile")+".txt");
		outputTrainingSet(trainingSetSyntax, Messages.getString("AnnotationReader.cachedPosFile")+".txt");
		outputTrainingSet(trainingSetSemantic, Messages.getString("AnnotationReader.cachedSemFile")+".txt");
	}
	/*
	 * builds the cached text, POS and semantic training sets from the question
	 * nodes, grouped by their categories
	 */

	private void generateTrainingSetFile2() {
		String[] classes = reader.getTagsByPath(ClassesRootTag);

		HashMap<String, Vector<String>> trainingSet = new HashMap<String, Vector<String>>();
		HashMap<String, Vector<String>> trainingSetSyntax = new HashMap<String, Vector<String>>();
		HashMap<String, Vector<String>> trainingSetSemantic = new HashMap<String, Vector<String>>();
		// Every category gets empty lists first, so a category with no questions is still present
		// in the saved maps.
		for (String cat : classes) {
			trainingSet.put(cat, new Vector<String>());
			trainingSetSyntax.put(cat, new Vector<String>());
			trainingSetSemantic.put(cat, new Vector<String>());
		}
		new MMTXWrapper();
		NodeList list = reader
				.getNodesByPath("//Questions/Question");

		for (int j = 0; j < list.getLength(); j++) {
			if (list.item(j).hasChildNodes()) {
				// The empty defaults mean a question without a POS or semantic child still adds
				// empty strings, which keeps the three lists the same length.
				String txt = "", pos = "", sem = "", cats = "";
				NodeList children = list.item(j).getChildNodes();
				for (int k = 0; k < children.getLength(); k++) {
					Node node = children.item(k);
					String msg = node.getTextContent().trim().toLowerCase();
					String nodeName = node.getNodeName();
					if (nodeName.equals(TextNodeName))
						txt = msg;
					if (nodeName.equals(Messages.getString("AnnotationReader.semNode")))
						sem = msg;
					if (nodeName.equals(Messages.getString("AnnotationReader.posNode")))
						pos = msg;
					if (nodeName.equals("Categories"))
						cats = msg;
				}
				// With removeDup set, only single-category questions are kept. Otherwise a
				// question is added to each of its categories with the same three strings; for
				// example, a;b adds it to both a and b. Empty names, such as the one produced by a
				// leading semicolon, are skipped.
				String[] catgories = cats.split(";");
				if ((!removeDup || catgories.length == 1) && txt.length() > 0) {
					for (String cat : catgories) {
						if (cat.length() > 0) {
							trainingSet.get(cat).add(txt);
							trainingSetSyntax.get(cat).add(pos);
							trainingSetSemantic.get(cat).add(sem);
						}
					}
				}
			}
		}

		outTrainingSetToFile(trainingSet, trainingSetSyntax, trainingSetSemantic);
	}

	/**
	 * Renders the concept map as space-separated concept/word tokens with spaces turned into
	 * underscores; for example, key k with word w x gives k/w_x. Token order follows the iteration
	 * order of the HashMap and HashSet.
	 */
	private String tranformToSemString(MMTXWrapper mmtx, String txt) {
		HashMap<String, HashSet<String>> concepts2words = new HashMap<String, HashSet<String>>();
		mmtx.getConceptSemMaps(txt, concepts2words);
		StringBuffer strb = new StringBuffer();
		for (String key : concepts2words.keySet()) {
			for (String str : concepts2words.get(key)) {
				str = key + '/' + str;
				str = str.replace(' ', '_');
				strb.append(str).append(" ");
			}
		}
		txt = strb.toString();
		return txt;
	}
	
	/**
	 * Builds the three purpose categories from a separate purpose-annotated file and writes one
	 * hit-versus-miss ARFF per purpose, with no POS or semantic views. getPurpose must return one
	 * of the three strings exactly, since any other value has no list. The same trainingSet is
	 * passed for every purpose, and addTwoClassData changes it in place.
	 */
	public void generatePurposeTrainingSetFile() {
		String[] purposes = new String[] { "to deliver healthcare to a specific patient",
				"for administrative purposes",
				"to increase general medical knowledge, independent of a specific patient" };
		
		QuestionEnum qe = new QuestionEnum("C:/data/nlm/nlmqueswithpurpose.xml");
		HashMap<String, Vector<String>> trainingSet = new HashMap<String, Vector<String>>();
		for (String cat : purposes) {
			trainingSet.put(cat, new Vector<String>());
		}

		while (qe.nextNode()) {
			trainingSet.get(qe.getPurpose()).add(qe.getQuestion());
		}
		try {
			for (String cat : purposes) {
				
				MessageClassifier messageCl = addTwoClassData(purposes, cat, trainingSet,
						null, null);

				Instances data = messageCl.getInstances();
				
				Instances filteredData = applyFilter(data);

				outputInstancesToFile(filteredData, "c:/data/nlm/purpose_"+cat
						+ ".arff");
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	
	/**
	 * Collects the Text, semantic and POS children of the questions nested under each category's
	 * element. Each list grows only when its child is present, so the three lists line up only if
	 * every question has all three children. Progress is printed every tenth question.
	 */
	private void generateTrainingSetFile() {
		String[] classes = reader.getTagsByPath(ClassesRootTag);

		HashMap<String, Vector<String>> trainingSet = new HashMap<String, Vector<String>>();
		HashMap<String, Vector<String>> trainingSetSyntax = new HashMap<String, Vector<String>>();
		HashMap<String, Vector<String>> trainingSetSemantic = new HashMap<String, Vector<String>>();
		for (String cat : classes) {
			trainingSet.put(cat, new Vector<String>());
			trainingSetSyntax.put(cat, new Vector<String>());
			trainingSetSemantic.put(cat, new Vector<String>());
		}
		int cnt = 0;
		for (int i = 0; i < classes.length; i++) {
			NodeList list = reader.getNodesByPath("//DOC/" + classes[i]
					+ "//Question");
			for (int j = 0; j < list.getLength(); j++) {
				if (list.item(j).hasChildNodes()) {
					NodeList children = list.item(j).getChildNodes();
					for (int k = 0; k < children.getLength(); k++) {
						Node node = children.item(k);
						String msg = node.getTextContent().trim().toLowerCase();
						String nodeName = node.getNodeName();
						if (nodeName.equals("Text"))
							trainingSet.get(classes[i]).add(msg);
						if (nodeName.equals(Messages.getString("AnnotationReader.semNode")))
							trainingSetSemantic.get(classes[i]).add(msg);
						if (nodeName.equals(Messages.getString("AnnotationReader.posNode")))
							trainingSetSyntax.get(classes[i]).add(msg);
					}
					if(cnt%10==0)System.out.println("processed:"+cnt);
					cnt++;
				}
			}

		}
		System.out.println("read/writing file");
		outTrainingSetToFile(trainingSet, trainingSetSyntax, trainingSetSemantic);
	}

	/**
	 * Serializes the three maps to the cache paths that the data builders and the leave-one-out
	 * run in main read back.
	 */
	private void outTrainingSetToFile(
			HashMap<String, Vector<String>> trainingSet,
			HashMap<String, Vector<String>> trainingSetSyntax,
			HashMap<String, Vector<String>> trainingSetSemantic) {

		ObjectUtil.outputObj2File(trainingSet, Messages.getString("AnnotationReader.cachedTextFile"));
		ObjectUtil
				.outputObj2File(trainingSetSyntax, Messages.getString("AnnotationReader.cachedPosFile"));
		ObjectUtil.outputObj2File(trainingSetSemantic,
				Messages.getString("AnnotationReader.cachedSemFile"));
	}

	/**
	 * Each string of category i becomes one case labelled with index i.
	 */
	private void addMI(String[] classes, MutualInformation mi,
			HashMap<String, Vector<String>> trainingSet, int i) {
		for (String str : trainingSet.get(classes[i])) {
			mi.addCase(str, i);
		}
	}

	/**
	 * Normalizes each entry of cat and, when useMI is on, keeps only the words in wordset. Hit
	 * rows go straight into messageCl, while miss rows are returned keyed by text so the caller
	 * can sample them. norm2org is filled for both kinds. normedSen is one shared buffer, cleared
	 * for each entry.
	 */
	private HashMap<String, String> addBiClassInstance(MessageClassifier messageCl,
			NormalizedSentences norm, HashMap<String, Vector<String>> trainingSet,
			StringBuffer normedSen, String cat, String hitClass) {
		String target = (cat.equals(hitClass)) ? "hit" : "miss";
		HashMap<String, String> maps = new HashMap<String, String>();
		for (String str : trainingSet.get(cat)) {
			String[] words = norm.normalize(str);
			normedSen.delete(0, normedSen.length());
			for (String word : words) {
				if (!useMI || wordset.contains(word))
					normedSen.append(word).append(" ");
			}
			try {
				if (!target.equals("hit")) {
					maps.put(normedSen.toString(), target);
				} else {

					messageCl.updateData(normedSen.toString(), target);
				}
				// Stores the unmerged text when str came from mergeTrainingSets, and str itself
				// otherwise.
				norm2org.put(normedSen.toString(), merged2org.containsKey(str) ? merged2org.get(str) : str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return maps;
	}

	/**
	 * Adds the first half of a category, entries 0 through size/2 (6 of 10, or 1 of 1), as rows
	 * labelled cat, keeping only the words in wordset. With an empty wordset, every row's text is
	 * empty.
	 */
	public void addInstance(MessageClassifier messageCl,
			NormalizedSentences norm,
			HashMap<String, Vector<String>> trainingSet, StringBuffer normedSen,
			String cat) {
		int size = trainingSet.get(cat).size();
		for (int i=0;i<size;i++) {
			if(i> size/2)break;
			String str = trainingSet.get(cat).get(i);
			String[] words = norm.normalize(str);
			normedSen.delete(0, normedSen.length());
			for (String word : words) {
				if (wordset.contains(word)) {
					normedSen.append(word).append(" ");
				}
			}
			try {
				messageCl.updateData(normedSen.toString(), cat);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Trains on filteredData and counts how many of those same rows the model labels correctly,
	 * then prints the counts. This measures fit on the training rows, not accuracy on held-out
	 * data.
	 */
	private static void testClassifier(Instances filteredData,
			Classifier classifier) throws Exception {
		classifier.buildClassifier(filteredData);
		int suc = 0, fail = 0;
		for (int i = 0; i < filteredData.numInstances(); i++) {

			double predicted = classifier.classifyInstance(filteredData
					.instance(i));
			if (predicted == filteredData.instance(i).classValue())
				suc++;
			else
				fail++;
		}
		System.out.println("suc:" + suc + " fail:" + fail);

	}

	/**
	 * return the f1 score of the class at index 1, as a percentage
	 */
	public static double crossEval2(Classifier cl, Instances data, String cat,
			HashMap<String, SummaryStatistics> stats, PrintStream out) throws Exception {
		// Ten-fold cross-validation with seed 1, so repeated runs use the same splits. Class index
		// 1 is the class whose precision, recall and F1 are recorded and printed. The stats map
		// must already hold the cat:P, cat:R and cat:F entries, which binaryClassification
		// creates.
		Evaluation eval = new Evaluation(data);
		eval.crossValidateModel(cl, data, 10, new Random(1));
		out.print(cat);
		stats.get(cat + ":P").addValue(eval.precision(1));
		stats.get(cat + ":R").addValue(eval.recall(1));
		stats.get(cat + ":F").addValue(eval.fMeasure(1));
		out.print("\t" + String.format("%.2f%%", eval.precision(1) * 100));
		out.print("\t" + String.format("%.2f%%", eval.recall(1) * 100));
		out.println("\t" + String.format("%.2f%%", eval.fMeasure(1) * 100));
		return eval.fMeasure(1) * 100;
	}

	/**
	 * Trains cl on data and evaluates testSet. With the single held-out row that main passes, the
	 * precision of class value 0 is 1 only when that row is predicted as class 0. Weka reports 0
	 * when nothing is predicted for a class, so any other prediction gives false.
	 */
	private static boolean eval(Classifier cl, Instances data, Instances testSet)
			throws Exception {
		Evaluation eval = new Evaluation(data);
		cl.buildClassifier(data);
		eval.evaluateModel(cl, testSet);
		if (eval.precision(0) != 1) {
			return false;
		}
		return true;
	}
	/**
	 * Turns on mutual-information selection and semantic features for this instance, where they
	 * stay on, then runs binaryClassification. Exceptions are printed, not thrown.
	 */
	public void automateTest(Classifier classifier,String fileNamePrefix){
		try {
		 useMI = true;
		 useSem = true;
		 binaryClassification(classifier,fileNamePrefix);
		 
		 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Ten-fold cross-validation with seed 1, printing Weka's per-class detail table and the
	 * percentage of correctly classified rows to out.
	 */
	private static void crossEval(Classifier cl, Instances data)
			throws Exception {
		Evaluation eval = new Evaluation(data);
		eval.crossValidateModel(cl, data, 10, new Random(1));
		out.println("--> Cross-validation\n" + eval.toClassDetailsString());
		out.println("correct:" + eval.pctCorrect());
	}

	/**
	 * Reloads the reader that every instance shares, so the change affects every Classify object.
	 */
	public void init(String fileName) {
		reader.init(fileName);		
	}

}
