/*
 * Builds Weka datasets for sorting annotated questions into categories and runs the experiment or
 * utility chosen by the first command-line argument in main. Question text, part-of-speech strings
 * and semantic-tag strings come from three serialized maps keyed by category, whose entries are
 * aligned by position. mergeTrainingSets joins them per question according to the feature flags,
 * and addBiClassInstance or addInstance normalizes the result, optionally keeps only words chosen
 * by mutual information, and feeds it to a MessageClassifier. applyFilter turns that classifier's
 * Instances into word vectors. The static reader must be initialized before any method asks it for
 * tags or nodes, and wordset, norm2org and merged2org build up across calls.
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
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.StringToWordVector;

/**
 * Feature flags and sizes are read from Messages once per instance, so changing the properties
 * needs a new object or the setters below.
 */
public class Classify2 {

	/**
	 * Boolean.parseBoolean gives false for anything other than "true" in any letter case, null
	 * included, so a missing key turns the feature off.
	 */
	boolean useMI = Boolean.parseBoolean(Messages.getString("useMI"));
	boolean useBigram = Boolean.parseBoolean(Messages.getString("useBigram"));
	boolean useSem = Boolean.parseBoolean(Messages.getString("useSem"));
	boolean usePos = Boolean.parseBoolean(Messages.getString("usePos"));
	boolean useText = Boolean.parseBoolean(Messages.getString("useText"));
	boolean useTF = Boolean.parseBoolean(Messages.getString("useTF"));
	boolean removeDup = Boolean.parseBoolean(Messages.getString("removeDup"));
	boolean useStem = Boolean.parseBoolean(Messages.getString("useStem"));
	boolean useStopWord = Boolean.parseBoolean(Messages.getString("useStopWord"));
	boolean removeDigitals = Boolean.parseBoolean(Messages.getString("removeDigitals"));

	/**
	 * randomTest together with makeEven makes addTwoClassData sample miss rows at random;
	 * randomTest alone also repeats binaryClassification up to ten times, and outputResultToFile
	 * sends that method's report to a file.
	 */
	boolean randomTest = Boolean.parseBoolean(Messages.getString("randomTest"));
	boolean outputResultToFile = Boolean.parseBoolean(Messages.getString("outputResultToFile"));

	private boolean makeEven = Boolean.parseBoolean(Messages.getString("makeEven"));
	/**
	 * Integer.parseInt throws NumberFormatException when a key is missing or not numeric, so
	 * construction fails. top only feeds getConfigString, while topMI bounds initMI: it keeps list
	 * entries while count is at most topMI, so topMI = 2 keeps three words.
	 */
	int top = Integer.parseInt(Messages.getString("top"));
	int topMI = Integer.parseInt(Messages.getString("topMI"));

	/**
	 * Shared by every static reporting method; binaryClassification may swap it for a file stream,
	 * and later output from crossEval then goes to that file.
	 */
	static PrintStream out = System.out;
	/**
	 * One reader serves all instances; main or init must call reader.init before any lookup by
	 * path.
	 */
	static AnnotationReader reader = new AnnotationReader();

	public static String TextNodeName = Messages.getString("textNodeName");

	/**
	 * XPath whose child tag names are used as the category names throughout.
	 */
	public static final String ClassesRootTag = "//Questions/Cat";
	/**
	 * Stays null until setClasses or addData stores a list; getClasses falls back to the reader
	 * while it is null.
	 */
	String[] classes = null;


	/**
	 * Reads the leave-one-out log that main writes in its three-argument mode for algorithm 0. It
	 * counts each misclassified question once and tallies it by how many categories it belongs to.
	 * For example "classified wrong:what dose:[drug, dosing]" splits "drug, dosing" on commas into
	 * 2 parts, so the count under key 2 rises by one.
	 */
	public static void getStatisticOfWrongCase() {
		HashSet<String> questions = new HashSet<String>();
		String[] lines = FileUtil.readLines(Messages.getString("AnnotationReader.filePrefix") + "0leaveOneOutWithOrgMsgOutOfCat.txt");
		// The lazy first group stops at the first ":[" in the line, and the second group takes
		// everything up to the first "]".
		Pattern pattern = Pattern.compile("classified wrong:(.+?):\\[(.+?)\\]");
		HashMap<Integer, Integer> coutmap = new HashMap<Integer, Integer>();
		for (String line : lines) {
			Matcher mat = pattern.matcher(line);
			if (mat.find()) {
				String q = mat.group(1);
				// A question that appears under several categories in the log is counted only on
				// its first line.
				if (!questions.contains(q)) {
					String[] cat = mat.group(2).split(",");
					coutmap.put(cat.length, coutmap.get(cat.length) == null ? 1 : coutmap.get(cat.length) + 1);
					questions.add(q);
				}
			}
		}
		System.out.println(coutmap.toString());
	}

	/**
	 * If building a MessageClassifier throws, nothing is written. Otherwise the object is replaced
	 * by the full multi-class data from addData and stored with Java serialization under
	 * modelFileName.
	 */
	private static void buildModel(Classify2 classify, String modelFileName) {
		MessageClassifier messageCl = null;
		try {
			messageCl = new MessageClassifier(null);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		try {
			messageCl = classify.addData();
			ObjectOutputStream modelOutObjectFile = new ObjectOutputStream(new FileOutputStream(modelFileName));
			modelOutObjectFile.writeObject(messageCl);
			modelOutObjectFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The setters change flags that addData, addTwoClassData and getTransformedStr read on every
	 * call, so a change applies to the next dataset that is built.
	 */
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
	 * Word modes in args[0] run one utility each and return. Otherwise args[0] is parsed as the
	 * algorithm number, and the argument count picks the experiment: three arguments run
	 * leave-one-out per category, two run binaryClassification or automateTest, and any other
	 * count writes the multi-class ARFF file.
	 */
	public static void main(String[] args) {
		// The reader is initialized here, before any mode runs, because every mode except
		// errorstat looks up tags or nodes through it.
		reader.init(Messages.getString("AnnotationReader.sourceXML"));
		Classify2 classify = new Classify2();

		if (args.length > 0) {
			if (args[0].equals("dup")) {
				classify.detectDuplicateQuestions();
				return;
			}
			if (args[0].equals("errorstat")) {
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
			// This check comes before args[0] is parsed, so "2 true" regenerates the cached maps
			// instead of classifying.
			if (args.length > 1 && args[1].equals("true")) {
				classify.generateTrainingSetFile2();
				return;
			}
		}

		MessageClassifier messageCl = null;
		try {
			// With no arguments the algorithm is 0, which genClassifier maps to SMO.
			int algorithm = 0;
			if (args.length > 0)
				algorithm = Integer.parseInt(args[0]);
			Classifier classifier = genClassifier(algorithm);
			// The algorithm number becomes part of every output file name, which is why
			// getStatisticOfWrongCase reads the log with prefix "0".
			String fileNamePrefix = Messages.getString("AnnotationReader.filePrefix") + algorithm;
			if (args.length == 3) {
				// leave-one-out evaluation per category, logging the misclassified questions
				String classes[] = reader.getTagsByPath(ClassesRootTag);
				PrintWriter out = new PrintWriter(new FileOutputStream(fileNamePrefix + "leaveOneOutWithOrgMsgOutOfCat.txt"));
				// Maps each raw question text to every category whose cached list holds it;
				// misclassified rows are looked up here after norm2org maps them back to their
				// original text.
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
				// The tally is never reset between categories, so the distribution printed after
				// each category is cumulative.
				HashMap<Integer, Integer> coutmap = new HashMap<Integer, Integer>();
				for (String cat : classes) {

					// addTwoClassData adds hit rows first and miss rows afterwards, so this loop
					// counts the leading rows whose value at index 1 is "hit", and that count
					// gives the first miss index.
					messageCl = classify.addTwoClassData(cat);
					Instances data = messageCl.getInstances();
					int hitCount = 0;
					for (int k = 0; k < data.numInstances(); k++) {
						if (!data.instance(k).stringValue(1).equals("hit")) {
							System.out.print(hitCount);
							break;
						}
						hitCount++;
					}
					// Indexes into filteredData are later used with data at the same positions,
					// which assumes the filter keeps the row order.
					Instances filteredData = applyFilter(data);
					// As many miss rows as hits are tested, or every miss row when there are fewer.
					int testCount = Math.min(hitCount, data.numInstances() - hitCount);
					int wrong = 0;
					out.println("Classifying:" + cat);
					for (int k = 0; k < testCount; k++) {
						// The full set is copied for every test row because delete removes a row.
						// Rebuilding from filteredData each time means exactly one miss row is
						// held out per round. With hitCount 30 and 50 misses, rounds k = 0..29
						// hold out rows 30..59 one at a time.
						Instances filteredData2 = filteredData.stringFreeStructure();
						for (int j = 0; j < filteredData.numInstances(); j++) {
							filteredData2.add(filteredData.instance(j));
						}
						Instances filteredTestData = filteredData.stringFreeStructure();
						filteredTestData.add(filteredData2.instance(k + hitCount));

						filteredData2.delete(k + hitCount);
						// A row counts as wrong whenever eval does not report a precision of
						// exactly 1.0 for class value 0 on the one-row test set.
						if (!eval(classifier, filteredData2, filteredTestData)) {
							String q = classify.norm2org.get(data.instance(k + hitCount).stringValue(0));

							HashSet catset = question2cats.get(q);
							coutmap.put(catset.size(), coutmap.get(catset.size()) == null ? 1 : coutmap.get(catset.size()) + 1);

							out.println("classified wrong:" + q + ":" + catset.toString() + "\n\t"
									+ data.instance(k + hitCount).stringValue(0));
							wrong++;
						}
					}
					// toCharArray selects the println(char[]) overload, which prints the same
					// characters as the string.
					out.println((cat + " have " + wrong + " wrongly classified instances out of " + testCount).toCharArray());
					out.flush();
					System.out.println((cat + " have " + wrong + " wrongly classified instances out of " + testCount).toCharArray());
					out.println("----------------------------wrong instance categories distribution");
					for (int key : coutmap.keySet()) {
						out.println(key + "\t" + coutmap.get(key));
					}
				}
				out.close();
			}
			else if (args.length == 2) {
				// "a" forces useMI and useSem on before running; any other second argument runs
				// with the configured flags.
				if (args[1].equals("a")) {
					classify.automateTest(classifier, fileNamePrefix);
				}
				else
					classify.binaryClassification(classifier, fileNamePrefix);
			}
			else {
				// Uses every category at once rather than hit/miss pairs, and writes the
				// word-vector data as ARFF with the configuration label in the file name.
				messageCl = classify.addData();
				Instances data = messageCl.getInstances();
				fileNamePrefix = fileNamePrefix + "NoDupFullnext50per" + classify.getConfigString();
				Instances filteredData = applyFilter(data);

				outputInstancesToFile(filteredData, fileNamePrefix + "filtered.arff");


			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * For each category this builds the hit/miss dataset, turns it into word vectors and writes it
	 * as an ARFF file named after the configuration and the category. The outer loop runs once, or
	 * ten times when randomTest is set, so random miss sampling can differ between rounds.
	 */
	private void binaryClassification(Classifier classifier, String fileNamePrefix) throws FileNotFoundException, Exception {

		fileNamePrefix = fileNamePrefix + getConfigString();

		String classes[] = reader.getTagsByPath(ClassesRootTag);

		// One SummaryStatistics each for precision, recall and F1 per category, under keys such as
		// "drug:P", "drug:R" and "drug:F"; crossEval2 adds values to these same keys.
		HashMap<String, SummaryStatistics> stats = new HashMap<String, SummaryStatistics>();

		double avgF1 = 0;
		// The replacement stream flushes automatically and stays in the static field after this
		// method returns.
		if (outputResultToFile)
			out = new PrintStream(new FileOutputStream(fileNamePrefix + "Exp.txt"), true);
		for (int i = 0; i < 10; i++) {
			out.println("Category\tPrecision\tRecall\tF1");
			double pctCorrect = 0;
			for (String cat : classes) {
				// The statistics entries are created only on the first round, so values from later
				// rounds build up in the same objects.
				if (!stats.containsKey(cat + ":P")) {
					stats.put(cat + ":P", SummaryStatistics.newInstance());
					stats.put(cat + ":R", SummaryStatistics.newInstance());
					stats.put(cat + ":F", SummaryStatistics.newInstance());
				}
				MessageClassifier messageCl = addTwoClassData(cat);
				Instances data = messageCl.getInstances();
				Instances filteredData = applyFilter(data);
				outputInstancesToFile(filteredData, fileNamePrefix + cat + ".arff");

			}


			pctCorrect /= classes.length;
			avgF1 += pctCorrect;
			out.println("correct:" + pctCorrect);
			out.println();
			if (!randomTest)
				break;
		}
		if (randomTest) {
			out.println("cat\tprecision\tstdev\trecal\tstdev\tf1\tstdev");
			for (String cat : classes) {
				out.print(cat);
				out.print("\t" + String.format("%.2f%%", 100 * stats.get(cat + ":P").getMean()) + "\t"
						+ String.format("%.2f%%", 100 * stats.get(cat + ":P").getStandardDeviation()));
				out.print("\t" + String.format("%.2f%%", 100 * stats.get(cat + ":R").getMean()) + "\t"
						+ String.format("%.2f%%", 100 * stats.get(cat + ":R").getStandardDeviation()));
				out.println("\t" + String.format("%.2f%%", 100 * stats.get(cat + ":F").getMean()) + "\t"
						+ String.format("%.2f%%", 100 * stats.get(cat + ":F").getStandardDeviation()));
			}
			// avgF1 is a sum over up to ten rounds, so 10 * avgF1 equals 100 times the mean of ten
			// rounds. For example, ten rounds of 0.8 sum to 8.0 and print as 80.00%.
			out.println("avg F1:" + String.format("%.2f%%", 10 * avgF1));
		}
	}

	/**
	 * Builds the label used in output file names from the current flags, so runs with different
	 * settings write different files. With TextNodeName "Text", only useBigram on and top 5, it
	 * yields "TextBiNoMIPresenceTop5OddWithoutDup". "Rand" appears only when useStopWord is off,
	 * and removeDup true adds "WithDup".
	 */
	private String getConfigString() {
		return TextNodeName + (useBigram ? "Bi" : "Uni") + (useText ? "+t+" : "") + (useSem ? "+s+" : "") + (usePos ? "+g+" : "") + (useMI ? ("Top" + topMI + "MI") : "NoMI") + (useTF ? "TFIDF" : "Presence") + (useStem ? "Stem" : "") + (useStopWord ? "Stop" : (randomTest ? "Rand" : "")) + (removeDigitals ? "NoDig" : "") + "Top" + top + (makeEven ? "Even" : "Odd") + (removeDup ? "WithDup" : "WithoutDup");
	}


	/**
	 * Instances.toString gives ARFF text, which is written with the platform default charset.
	 */
	public static void outputInstancesToFile(Instances data, String fileName) throws FileNotFoundException, IOException {
		OutputStream out = new FileOutputStream(fileName);
		out.write(data.toString().getBytes());
		out.close();
	}

	/**
	 * Writes, for each row whose value at index 0 is "hit", every non-zero attribute as name, tab
	 * and value on its own line, under a header carrying the row number.
	 */
	private static void outputFeatureSelectedToFile(Instances data, String fileName) throws FileNotFoundException, IOException {
		OutputStream out = new FileOutputStream(fileName);
		for (int i = 0; i < data.numInstances(); i++) {
			Instance ins = data.instance(i);
			if (ins.stringValue(0).equals("hit")) {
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
		}
		out.close();
	}

	/**
	 * 1 gives J48, 2 NaiveBayes and 3 MultilayerPerceptron; every other number, 0 and negatives
	 * included, gives SMO.
	 */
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
	 * Turns the string in attribute "1" (Weka's index list counts from 1, so this is the first
	 * attribute) into one attribute per word. Each call builds its vocabulary from the data it
	 * receives, so datasets filtered separately have different attribute sets; classifyQuestion
	 * therefore maps attributes by name.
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
	 * Words chosen by initMI. The set is only ever added to, so calling initMI again unions new
	 * words with earlier ones.
	 */
	HashSet<String> wordset = new HashSet<String>();

	/**
	 * Loads one saved SMO per category and builds an empty dataset per model with a name-to-index
	 * map. Each question with text and gold categories is transformed, predicted against every
	 * model and scored. Predicted {a, b} against gold {b, c} matches 1, giving precision 0.5,
	 * recall 0.5 and F1 0.5. Averages, standard deviations and the count go to the report.
	 */
	public void classifyQuestions() {
		try {
			String[] classes = reader.getTagsByPath(ClassesRootTag);
			HashMap<String, SMO> models = getModels(classes);
			HashMap<String, Instances> sources = new HashMap<String, Instances>();
			HashMap<String, HashMap<String, Integer>> model_name2id = new HashMap<String, HashMap<String, Integer>>();

			for (String key : models.keySet()) {
				// Element [0][1] of the result is used as the attribute name list;
				// generateInstances turns its first entry into the class attribute.
				String[][][] names = Classify.attributeNames(key);
				HashMap<String, Integer> n2id = new HashMap<String, Integer>();
				model_name2id.put(key, n2id);
				Instances dataformat = generateInstances(names[0][1], n2id);
				sources.put(key, dataformat);
			}

			NodeList list = reader.getNodesByPath("//Questions/Question");
			PrintStream writer = new PrintStream(new FileOutputStream("c:\\data\\nlm\\questionclassificationbymodel.txt"));
			SummaryStatistics precisionSum = SummaryStatistics.newInstance();
			SummaryStatistics recallSum = SummaryStatistics.newInstance();
			SummaryStatistics f1Sum = SummaryStatistics.newInstance();
			int count = 0;
			for (int j = 0; j < list.getLength(); j++) {
				// Children whose names match none of the four tags, such as whitespace text nodes,
				// are read but ignored.
				if (list.item(j).hasChildNodes()) {
					String question = "", pos = "", categories = "", concept = "";
					NodeList children = list.item(j).getChildNodes();
					for (int k = 0; k < children.getLength(); k++) {
						Node node = children.item(k);
						String msg = node.getTextContent().trim().toLowerCase();
						String nodeName = node.getNodeName();
						if (nodeName.equals("Text")) {
							question = msg;
						}
						if (nodeName.equals("POS")) {
							pos = msg;
						}
						if (nodeName.equals("CONCEPTS")) {
							concept = msg;
						}
						if (nodeName.equals("Categories")) {
							categories = msg;
						}
					}
					// Questions missing text or categories are neither scored nor counted.
					if (question.length() > 0 && categories.length() > 0) {
						count++;
						writer.println("Orginal Question:" + question);
						writer.println("Categories:" + categories);
						String txt = getTransformedStr(question, pos, concept);
						writer.println("transformed:" + txt);
						String[] cats = classifyQuestion(txt, classes, models, sources, model_name2id);
						writer.println("Predicted:" + Arrays.toString(cats));

						String[] realCats = categories.split(";");
						// Sorting is required because binarySearch only works on a sorted array;
						// matching is exact string equality.
						Arrays.sort(realCats);
						double matched = 0;
						for (String cat : cats) {
							if (Arrays.binarySearch(realCats, cat) >= 0)
								matched++;
						}
						// An empty prediction scores precision 0 rather than dividing by zero, and
						// F1 falls back to 0 when precision and recall are both 0.
						double p = cats.length > 0 ? matched / cats.length : 0;
						double r = matched / realCats.length;
						double f1 = p + r > 0 ? 2 * p * r / (p + r) : 0;
						precisionSum.addValue(p);
						recallSum.addValue(r);
						f1Sum.addValue(f1);
						writer.println("\r\nPrecision:" + p + "\tRecall:" + r + "\tF1:" + f1);
						writer.println("-------------------------");
					}

				}
			}
			writer.println("Average: Precision\tRecall\tF1");
			writer.println(String.format("%.2f%%", 100 * precisionSum.getMean()) + "\t" + String.format("%.2f%%", 100 * recallSum.getMean()) + "\t" + String.format("%.2f%%", 100 * f1Sum.getMean()));
			writer.println("STDEV: Precision:" + precisionSum.getStandardDeviation() + "\tRecall:" + recallSum.getStandardDeviation() + "\tF1:" + f1Sum.getStandardDeviation());
			writer.println("Total:" + count);
			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (DOMException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same kind of string that mergeTrainingSets stores: the text (dropped when useText
	 * is off), then " " plus POS and " " plus concepts as enabled. It then normalizes that string
	 * and joins the tokens with a trailing space. Unlike training, it does not filter by wordset.
	 */
	public String getTransformedStr(String question, String pos, String concept) {
		NormalizedSentences norm = new NormalizedSentences(useStem, true, true, true, useStopWord);
		norm.setUseBigram(useBigram);
		StringBuffer sb = new StringBuffer(question);
		if (!useText)
			sb.delete(0, sb.length());
		if (usePos) {
			sb.append(" ").append(pos);
		}
		if (useSem) {
			sb.append(" ").append(concept);
		}
		StringBuffer result = new StringBuffer();
		for (String normed : norm.normalize(sb.toString())) {
			result.append(normed).append(" ");
		}
		return result.toString();
	}

	/**
	 * Projects a word vector built with its own vocabulary onto a model's attribute layout.
	 * Attributes are matched by name through n2id, unmatched model attributes stay 0, and the
	 * class at index 0 is left missing. It returns true when the SMO predicts any class value
	 * except the first, and false on any exception.
	 */
	public static boolean classifyQuestion(Instances filteredData, Instances source, SMO smo, HashMap<String, Integer> n2id) {
		try {
			int numAttr = source.numAttributes();
			Instance instance = new Instance(numAttr);
			instance.setDataset(source);
			for (int j = 1; j < numAttr; j++) {
				instance.setValue(j, 0);
			}
			// Starts at 1, so the first filtered attribute (the class) is never copied. Only the
			// first row of filteredData is read.
			for (int i = 1; i < filteredData.numAttributes(); i++) {
				Integer pos = n2id.get(filteredData.attribute(i).name());
				if (pos != null) {
					instance.setValue(pos, filteredData.instance(0).value(i));
				}
			}
			double hit = smo.classifyInstance(instance);
			if (hit > 0)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Wraps the question in a one-row dataset labelled "hit", turns it into word vectors once, and
	 * asks every category's model in turn. The result lists the categories whose model returned
	 * true, in the order of classes, and is null if building the row fails.
	 */
	public String[] classifyQuestion(String question, String[] classes, HashMap<String, SMO> models, HashMap<String, Instances> sources, HashMap<String, HashMap<String, Integer>> m2n2id) {
		try {
			ArrayList<String> cats = new ArrayList<String>();
			MessageClassifier messageCl = new MessageClassifier(null);
			messageCl.updateData(question, "hit");
			Instances filteredData = applyFilter(messageCl.getInstances());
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
	 * Deserializes one SMO per category from a file named dataFolder + modelPrefix + category +
	 * ".smo"; the cast fails if a file holds another type.
	 */
	public HashMap<String, SMO> getModels(String[] classes) {
		String modelPrefix = Messages.getString("modelPrefix");
		HashMap<String, SMO> models = new HashMap<String, SMO>();
		for (String cat : classes) {
			SMO smo = (SMO) ObjectUtil.readObjFile(Messages.getString("dataFolder") + modelPrefix + cat + ".smo");
			models.put(cat, smo);
		}
		return models;
	}

	/**
	 * Uses "hit" and "miss" as the class values, in that order.
	 */
	public static Instances generateInstances(String[] strings, HashMap<String, Integer> n2id) {
		return generateInstances(strings, n2id, new String[] { "hit", "miss" });
	}

	/**
	 * Position 0 of strings is replaced by a nominal "Class" attribute with the given values, and
	 * every other name becomes a numeric attribute recorded in n2id at its own position. ["x",
	 * "w1", "w2"] yields Class at 0, w1 at 1 and w2 at 2, with n2id {w1=1, w2=2}. A repeated name
	 * keeps its last index in n2id.
	 */
	public static Instances generateInstances(String[] strings, HashMap<String, Integer> n2id, String[] classes) {
		String nameOfDataset = "MessageClassificationProblem";
		FastVector attributes = new FastVector(strings.length);

		int i = 0;
		for (String name : strings) {
			if (i == 0) {
				FastVector classValues = new FastVector(classes.length);
				for (String cls : classes) {
					classValues.addElement(cls);
				}
				attributes.addElement(new Attribute("Class", classValues));
			}
			else {
				attributes.addElement(new Attribute(name));
				n2id.put(name, i);
			}
			i++;
		}
		Instances data = new Instances(nameOfDataset, attributes, 1);
		data.setClassIndex(0);
		return data;
	}

	/**
	 * Prints the question at index in hitClass, then merges, removes duplicates and labels rows
	 * the way addTwoClassData does, without miss sampling. Its normalizer always stems and never
	 * drops stop words, whatever the flags say.
	 */
	private MessageClassifier leaveOneOut(String hitClass, int index) {
		MessageClassifier messageCl = null;
		try {
			messageCl = new MessageClassifier(null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String[] classes = reader.getTagsByPath(ClassesRootTag);

		NormalizedSentences norm = new NormalizedSentences(true, true, true, true, false);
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
			initMI(classes, mi, trainingSet, trainingSetSyntax, trainingSetSemantic);

		StringBuffer normedSen = new StringBuffer();
		for (String cat : classes) {
			// Merging runs when at least one of the POS or semantic maps was loaded.
			if (trainingSetSyntax != null || trainingSetSemantic != null) {
				mergeTrainingSets(trainingSet, trainingSetSyntax, trainingSetSemantic, cat);
			}
		}
		System.out.println("one left out:" + trainingSet.get(hitClass).get(index));
		removeDup(hitClass, classes, trainingSet);
		for (String cat : classes) {
			addBiClassInstance(messageCl, norm, trainingSet, normedSen, cat, hitClass);
		}
		return messageCl;
	}

	/**
	 * Adds every sentence of category i from the text map, then the POS and semantic maps when
	 * present, to the mutual-information counter under index i. All callers run this before
	 * mergeTrainingSets, so each source contributes its own strings. Words are then taken in the
	 * order getMutualInformationList returns them.
	 */
	private void initMI(String[] classes, MutualInformation mi, HashMap<String, Vector<String>> trainingSet,
			HashMap<String, Vector<String>> trainingSetSyntax, HashMap<String, Vector<String>> trainingSetSemantic) {
		for (int i = 0; i < classes.length; i++) {
			addMI(classes, mi, trainingSet, i);
			if (trainingSetSyntax != null) {
				addMI(classes, mi, trainingSetSyntax, i);
			}
			if (trainingSetSemantic != null) {
				addMI(classes, mi, trainingSetSemantic, i);
			}
		}
		ArrayList<StringValuePair> list = mi.getMutualInformationList();
		int count = 0;
		for (StringValuePair pair : list) {
			if (count > topMI)
				break;
			wordset.add(pair.getWord());
			count++;
		}
	}

	/**
	 * Writes each entry as word, tab and value, one per line, to the file named by the
	 * miOutputFile setting.
	 */
	private void outputMIList(ArrayList<StringValuePair> list) {
		PrintWriter out;
		try {
			out = new PrintWriter(new FileOutputStream(Messages.getString("AnnotationReader.miOutputFile")));
			for (int i = 0; i < list.size(); i++) {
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
	 * Removes from every other category any string also present in hitClass, so a question filed
	 * under several categories becomes a hit row and never also a miss. If "q" is in A and B and
	 * hitClass is A, B loses "q". The caller's map is changed in place by replacing the vectors.
	 */
	private void removeDup(String hitClass, String[] classes, HashMap<String, Vector<String>> trainingSet) {
		HashSet<String> dupQues = new HashSet<String>();
		for (String str : trainingSet.get(hitClass)) {
			dupQues.add(str);
		}
		for (String cat : classes) {
			if (!cat.equals(hitClass)) {
				Vector<String> newList = new Vector<String>();
				int removed = 0;
				for (String str : trainingSet.get(cat)) {
					if (!dupQues.contains(str)) {
						newList.add(str);
					}
					else {
						removed++;
					}
				}
				trainingSet.put(cat, newList);
			}
		}
	}

	public String[] getClasses() {
		if (classes == null)
			return reader.getTagsByPath(ClassesRootTag);
		return classes;
	}

	public void setClasses(String[] cls) {
		this.classes = cls;
	}

	/**
	 * The three cached maps are read again on every call because merging and removeDup change them
	 * in place. Reusing them would merge strings a second time and carry over removals from
	 * another category.
	 */
	private MessageClassifier addTwoClassData(String hitClass) {
		HashMap<String, Vector<String>> trainingSet = (HashMap<String, Vector<String>>) ObjectUtil
				.readObjFile(Messages.getString("AnnotationReader.cachedTextFile"));
		HashMap<String, Vector<String>> trainingSetSyntax = (HashMap<String, Vector<String>>) ObjectUtil
				.readObjFile(Messages.getString("AnnotationReader.cachedPosFile"));
		HashMap<String, Vector<String>> trainingSetSemantic = (HashMap<String, Vector<String>>) ObjectUtil
				.readObjFile(Messages.getString("AnnotationReader.cachedSemFile"));
		return addTwoClassData(getClasses(), hitClass, trainingSet, trainingSetSyntax, trainingSetSemantic);
	}

	/**
	 * Maps a normalized feature string to its original question text; it is filled by
	 * addBiClassInstance and read by main's leave-one-out report. Identical normalized strings
	 * from different questions overwrite each other.
	 */
	HashMap<String, String> norm2org = new HashMap<String, String>();
	/**
	 * Maps a merged text+POS+semantic string back to the raw question text it was built from.
	 */
	HashMap<String, String> merged2org = new HashMap<String, String>();

	/**
	 * Hit rows are added to the classifier at once, while miss rows come back keyed by normalized
	 * text, so equal miss strings collapse into one row. When there are fewer distinct misses than
	 * hits (max) all of them are added. Otherwise the misses are sampled: at random when
	 * randomTest and makeEven are both set, the first max keys when only makeEven is set, and all
	 * of them otherwise. With 40 hits, 300 misses and makeEven alone, keys 0..39 in hash-map order
	 * are used.
	 */
	private MessageClassifier addTwoClassData(String[] classes, String hitClass, HashMap<String, Vector<String>> trainingSet,
			HashMap<String, Vector<String>> trainingSetSyntax, HashMap<String, Vector<String>> trainingSetSemantic) {
		MessageClassifier messageCl = null;
		try {
			messageCl = new MessageClassifier(null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		NormalizedSentences norm = new NormalizedSentences(useStem, true, true, true, useStopWord);
		norm.setUseBigram(useBigram);
		MutualInformation mi = new MutualInformation(classes.length);
		mi.setNormorlizer(norm);
		if (useMI)
			initMI(classes, mi, trainingSet, trainingSetSyntax, trainingSetSemantic);

		StringBuffer normedSen = new StringBuffer();
		for (String cat : classes) {
			mergeTrainingSets(trainingSet, trainingSetSyntax, trainingSetSemantic, cat);
		}
		removeDup(hitClass, classes, trainingSet);
		// Taken after removeDup, which never changes the hit category's own list, so max counts
		// every hit entry, duplicates included.
		int max = trainingSet.get(hitClass).size();
		HashMap<String, String> maps = new HashMap<String, String>();
		for (String cat : classes) {
			maps.putAll(addBiClassInstance(messageCl, norm, trainingSet, normedSen, cat, hitClass));
		}
		if (maps.size() < max) {
			for (String key : maps.keySet()) {
				try {
					messageCl.updateData(key, maps.get(key));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return messageCl;
		}
		Vector<String> keys = new Vector<String>(maps.keySet());
		HashSet<Integer> poses = new HashSet<Integer>();
		if (randomTest && makeEven) {
			ObjectUtil.getRandomIndexes(max, poses, keys.size());
		}
		else {
			for (int i = 0; i < (makeEven ? max : maps.size()); i++) {
				poses.add(i);
			}
		}
		for (int i : poses) {
			try {
				String key = keys.get(i);
				messageCl.updateData(key, maps.get(key));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return messageCl;
	}


	/**
	 * Rewrites each entry of one category as its text (empty when useText is off), then " " plus
	 * its POS string and " " plus its semantic string as enabled. The three maps must be aligned
	 * by position, as generateTrainingSetFile2 builds them. With useText and usePos on, "what
	 * dose" and "wp vb" become "what dose wp vb".
	 */
	private void mergeTrainingSets(HashMap<String, Vector<String>> trainingSet, HashMap<String, Vector<String>> trainingSetSyntax,
			HashMap<String, Vector<String>> trainingSetSemantic, String cat) {
		PrintStream out = null;
		try {
			out = new PrintStream(new FileOutputStream("z:/questions/samplednext50perSet.txt", true));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
			int size = trainingSet.get(cat).size();
			for (int i = 0; i < size; i++) {
				String str = trainingSet.get(cat).get(i);
				// Entries past the midpoint are appended to a log file together with their word
				// count and category. For size 10 that is indexes 6..9, the same rows addInstance
				// uses. If the log cannot be opened, merging still goes ahead.
				if (out != null && i > size / 2) {
					out.println(str + "\t" + StringUtil.getWordsByPattern(str).length + "\t" + cat);
				}
				if (!useText)
					str = "";
				if (usePos && trainingSetSyntax != null) {
					str += " " + trainingSetSyntax.get(cat).get(i);
				}
				if (useSem && trainingSetSemantic != null) {
					String sem = trainingSetSemantic.get(cat).get(i);
					str += " " + sem;
				}
				merged2org.put(str, trainingSet.get(cat).get(i));
				trainingSet.get(cat).set(i, str);
			}
			if (out != null)
				out.close();
	}


	/**
	 * Builds the multi-class dataset with each category as its own class value. initMI always runs
	 * here, and addInstance always filters by wordset, whatever useMI says. Only the second half
	 * of each category's list is used. It returns null if the MessageClassifier cannot be built.
	 */
	private MessageClassifier addData() {
		MessageClassifier messageCl = null;
		classes = getClasses();
		try {
			messageCl = new MessageClassifier(classes);
		} catch (Exception e1) {
			e1.printStackTrace();
			return null;
		}

		NormalizedSentences norm = new NormalizedSentences(useStem, true, true, true, useStopWord);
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
				mergeTrainingSets(trainingSet, trainingSetSyntax, trainingSetSemantic, cat);
			}
		}
		for (String cat : classes) {
			addInstance(messageCl, norm, trainingSet, normedSen, cat);
		}
		return messageCl;
	}

	/**
	 * Moves the questions of three categories into two others and drops those keys; a missing key
	 * makes get return null and throws NullPointerException.
	 */
	private void foldCategories(HashMap<String, Vector<String>> trainingSet) {
		trainingSet.get("Diagnosis").addAll(trainingSet.get("DifferentialDiagnosis"));
		trainingSet.remove("DifferentialDiagnosis");
		trainingSet.get("Etiology").addAll(trainingSet.get("FollowUp"));
		trainingSet.remove("FollowUp");
		trainingSet.get("Etiology").addAll(trainingSet.get("Prognosis"));
		trainingSet.remove("Prognosis");
	}

	/**
	 * Keeps only wordset members from the normalized sentence and passes the result to the
	 * classifier as test data for cat.
	 */
	private void addTestData(MessageClassifier messageCl, NormalizedSentences norm, StringBuffer normedSen, String str, String cat)
			throws Exception {
		String[] words = norm.normalize(str);
		normedSen.delete(0, normedSen.length());
		for (String word : words) {
			if (wordset.contains(word)) {
				normedSen.append(word).append(" ");
			}
		}
		messageCl.addTestData(normedSen.toString(), cat);

	}

	/**
	 * The first category that holds a question string keeps it; each later occurrence is printed
	 * and counted. A string under three categories adds 2 to the total.
	 */
	private void detectDuplicateQuestions() {
		String[] classes = reader.getTagsByPath("//Annotations/Clinical/General");

		HashMap<String, String> ques = new HashMap<String, String>();
		int dup = 0;
		for (int i = 0; i < classes.length; i++) {
			String[] strs = reader.getStringsByPath("//Annotations/Clinical/General/" + classes[i] + "/question");

			for (String str : strs) {
				if (ques.containsKey(str)) {
					System.out.println("Duplicate String:" + str);
					System.out.println("class1:" + ques.get(str) + " class 2:" + classes[i]);
					dup++;
				}
				else
					ques.put(str, classes[i]);
			}
		}
		System.out.println("amount:" + dup);
	}

	/**
	 * Removes every Question node whose lowercased, trimmed Text occurs more than once, the first
	 * copy included. The second copy queues itself and the first copy stored in nodeMap, then
	 * removes the nodeMap entry, so a third copy queues only itself. Removal happens after the
	 * scan, and the document is then written out again.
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
						}
						else {
							ques.add(msg);
							nodeMap.put(msg, node.getParentNode());
						}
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
	 * Writes one cat element per key holding its Question elements, all on one line between the
	 * opening and closing root lines; the strings are written as they are.
	 */
	public void outputTrainingSet(HashMap<String, Vector<String>> set, String fileName) {
		PrintWriter writer;
		try {
			writer = new PrintWriter(new FileOutputStream(fileName));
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
	 * Writes the three cached maps next to their cache files with ".txt" added to each name.
	 */
	public void outputAllTraniningSet() {

		HashMap<String, Vector<String>> trainingSet = (HashMap<String, Vector<String>>) ObjectUtil
				.readObjFile(Messages.getString("AnnotationReader.cachedTextFile"));
		HashMap<String, Vector<String>> trainingSetSyntax = (HashMap<String, Vector<String>>) ObjectUtil
				.readObjFile(Messages.getString("AnnotationReader.cachedPosFile"));
		HashMap<String, Vector<String>> trainingSetSemantic = (HashMap<String, Vector<String>>) ObjectUtil
				.readObjFile(Messages.getString("AnnotationReader.cachedSemFile"));
		outputTrainingSet(trainingSet, Messages.getString("AnnotationReader.cachedTextFile") + ".txt");
		outputTrainingSet(trainingSetSyntax, Messages.getString("AnnotationReader.cachedPosFile") + ".txt");
		outputTrainingSet(trainingSetSemantic, Messages.getString("AnnotationReader.cachedSemFile") + ".txt");
	}

	/**
	 * Rebuilds the three cached maps from every Question node. A question with several
	 * ';'-separated categories is added under each one, and its text, POS and semantic strings are
	 * added to the three maps together so positions stay aligned. "drug;dosing" adds two entries,
	 * so cnt rises by 2 and cnt2 by 1. A category name that is not a key makes get return null and
	 * throws.
	 */
	private void generateTrainingSetFile2() {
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
		int cnt2 = 0;
		NodeList list = reader.getNodesByPath("//Questions/Question");

		System.out.println(list.getLength());
		for (int j = 0; j < list.getLength(); j++) {
			if (list.item(j).hasChildNodes()) {

				String txt = "";
				String pos = txt, sem = txt, cats = txt;
				NodeList children = list.item(j).getChildNodes();
				for (int k = 0; k < children.getLength(); k++) {
					Node node = children.item(k);
					String msg = node.getTextContent().trim().toLowerCase();
					String nodeName = node.getNodeName();
					if (nodeName.equals(TextNodeName)) {
						txt = msg;
					}
					// Each Messages lookup runs once per child node; the node names come from
					// configuration.
					if (nodeName.equals(Messages.getString("AnnotationReader.semNode"))) {
						sem = msg;
					}
					if (nodeName.equals(Messages.getString("AnnotationReader.posNode"))) {
						pos = msg;
					}
					if (nodeName.equals("Categories")) {
						cats = msg;
					}
				}
				String[] catgories = cats.split(";");
				// cnt2 counts two-category questions before the removeDup check, so it also counts
				// questions that are then skipped.
				if (catgories.length == 2)
					cnt2++;
				// With removeDup set, only questions that have exactly one category are kept.
				if (removeDup && catgories.length != 1)
					continue;

				if (txt.length() > 0)
					for (String cat : catgories) {
						if (cat.length() > 0) {
							cnt += 1;
							trainingSet.get(cat).add(txt);
							trainingSetSyntax.get(cat).add(pos);
							trainingSetSemantic.get(cat).add(sem);
						}
						else {
							System.out.println(txt + "\tignored:" + cat);
						}
					}
			}
		}
		System.out.println("processed :" + cnt);
		System.out.println("processed 2:" + cnt2);
		outTrainingSetToFile(trainingSet, trainingSetSyntax, trainingSetSemantic);
	}

	/**
	 * Flattens the concept-to-words map that the wrapper fills into space-separated "concept/word"
	 * tokens, with spaces inside a token turned into underscores. Key "c1" holding "heart attack"
	 * gives "c1/heart_attack ".
	 */
	private String tranformToSemString(MMTXWrapper wrapper, String txt) {
		HashMap<String, HashSet<String>> concepts2words = new HashMap<String, HashSet<String>>();
		wrapper.getConceptSemMaps(txt, concepts2words);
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
	 * Uses three fixed purpose strings as categories, files each enumerated question under its
	 * purpose, and writes one hit/miss ARFF file per purpose with no POS or semantic maps. A
	 * purpose outside the three makes get return null and throws.
	 */
	public void generatePurposeTrainingSetFile() {
		String[] purposes = new String[] { "to deliver healthcare to a specific patient", "for administrative purposes",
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
				MessageClassifier messageCl = addTwoClassData(purposes, cat, trainingSet, null, null);
				Instances data = messageCl.getInstances();
				Instances filteredData = applyFilter(data);
				outputInstancesToFile(filteredData, "c:/data/nlm/purpose_" + cat + ".arff");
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
	 * Collects questions per category through its own XPath and adds Text, semantic and POS
	 * children in document order. The three maps stay aligned only if every Question has exactly
	 * one of each child. Progress is printed when the counter is a multiple of 10, before it is
	 * incremented, so at 0, 10, 20 and so on.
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
			NodeList list = reader.getNodesByPath("//DOC/" + classes[i] + "//Question");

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
					if (cnt % 10 == 0)
						System.out.println("processed:" + cnt);
					cnt++;
				}
			}
		}
		System.out.println("read/writing file");
		outTrainingSetToFile(trainingSet, trainingSetSyntax, trainingSetSemantic);
	}

	/**
	 * Serializes the three maps to the cache paths that addData, addTwoClassData and the other
	 * builders read back.
	 */
	private void outTrainingSetToFile(HashMap<String, Vector<String>> trainingSet, HashMap<String, Vector<String>> trainingSetSyntax,
			HashMap<String, Vector<String>> trainingSetSemantic) {
		ObjectUtil.outputObj2File(trainingSet, Messages.getString("AnnotationReader.cachedTextFile"));
		ObjectUtil.outputObj2File(trainingSetSyntax, Messages.getString("AnnotationReader.cachedPosFile"));
		ObjectUtil.outputObj2File(trainingSetSemantic, Messages.getString("AnnotationReader.cachedSemFile"));
	}

	/**
	 * Every string of category i is counted under index i, the same index initMI uses for that
	 * category in every source map.
	 */
	private void addMI(String[] classes, MutualInformation mi, HashMap<String, Vector<String>> trainingSet, int i) {

		for (String str : trainingSet.get(classes[i])) {
			mi.addCase(str, i);
		}
	}

	/**
	 * Labels rows "hit" when cat is hitClass and "miss" otherwise. Each sentence is normalized and
	 * its words kept, all of them unless useMI is on, in which case only wordset members stay. Hit
	 * rows go straight into the classifier, while miss rows are returned keyed by normalized
	 * string for the caller to sample. normedSen is a reused buffer that is cleared for every
	 * sentence.
	 */
	private HashMap<String, String> addBiClassInstance(MessageClassifier messageCl, NormalizedSentences norm,
			HashMap<String, Vector<String>> trainingSet, StringBuffer normedSen, String cat, String hitClass) {
		String target = (cat.equals(hitClass)) ? "hit" : "miss";

		HashMap<String, String> maps = new HashMap<String, String>();

		for (String str : trainingSet.get(cat)) {
			String[] words = norm.normalize(str);
			normedSen.delete(0, normedSen.length());
			for (String word : words) {
				if (!useMI || wordset.contains(word)) {
					normedSen.append(word).append(" ");
				}
			}
			try {
				if (!target.equals("hit")) {
					maps.put(normedSen.toString(), target);
				}
				else
					messageCl.updateData(normedSen.toString(), target);
				// The original text is recorded for both hit and miss rows; merged2org is
				// consulted so a merged string maps back to the raw question.
				norm2org.put(normedSen.toString(), merged2org.containsKey(str) ? merged2org.get(str) : str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return maps;
	}

	/**
	 * Uses only the second half of the category's list, from size / 2 + 1 onward: size 10 gives
	 * indexes 6..9 and size 1 gives none. Words outside wordset are always dropped, so initMI must
	 * have run first, as addData ensures.
	 */
	public void addInstance(MessageClassifier messageCl, NormalizedSentences norm, HashMap<String, Vector<String>> trainingSet,
			StringBuffer normedSen, String cat) {
		int size = trainingSet.get(cat).size();
		for (int i = size / 2 + 1; i < size; i++) {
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
	 * Trains on filteredData and then counts correct predictions on that same data.
	 */
	private static void testClassifier(Instances filteredData, Classifier classifier) throws Exception {
		classifier.buildClassifier(filteredData);
		int suc = 0, fail = 0;
		for (int i = 0; i < filteredData.numInstances(); i++) {
			double predicted = classifier.classifyInstance(filteredData.instance(i));
			if (predicted == filteredData.instance(i).classValue()) {
				suc++;
			}
			else {
				fail++;
			}
		}
		System.out.println("suc:" + suc + " fail:" + fail);
	}

	/**
	 * Runs 10-fold cross-validation with a fixed seed of 1, so repeated runs split the data alike.
	 * It reports and records precision, recall and F1 for class value index 1, then returns that
	 * F1 as a percentage. The stats keys for cat must already exist, or get returns null and
	 * throws.
	 */
	public static double crossEval2(Classifier cl, Instances data, String cat, HashMap<String, SummaryStatistics> stats, PrintStream out) throws Exception {
		Evaluation eval = new Evaluation(data);
		eval.crossValidateModel(cl, data, 10, new Random(1));
		out.print(cat);
		stats.get(cat + ":P").addValue(eval.precision(1));
		stats.get(cat + ":R").addValue(eval.recall(1));
		stats.get(cat + ":F").addValue(eval.fMeasure(1));

		out.print("\t" + String.format("%.2f%%", 100 * eval.precision(1)));
		out.print("\t" + String.format("%.2f%%", 100 * eval.recall(1)));
		out.println("\t" + String.format("%.2f%%", 100 * eval.fMeasure(1)));
		return eval.fMeasure(1) * 100;
	}

	/**
	 * Trains a fresh model on data for each call. It returns true only when precision for class
	 * value 0 on testSet is exactly 1.0.
	 */
	private static boolean eval(Classifier cl, Instances data, Instances testSet) throws Exception {
		Evaluation eval = new Evaluation(data);
		cl.buildClassifier(data);
		eval.evaluateModel(cl, testSet);
		if (eval.precision(0) == 1.0) {
			return true;
		}
		else
			return false;
	}

	/**
	 * Turns useMI and useSem on for this object for good, and the setting remains for later calls.
	 */
	public void automateTest(Classifier classifier, String fileNamePrefix) {
		try {
			useMI = true;
			useSem = true;
			binaryClassification(classifier, fileNamePrefix);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prints Weka's per-class details and the percentage correct from 10-fold cross-validation
	 * with seed 1 to the shared stream.
	 */
	private static void crossEval(Classifier cl, Instances data) throws Exception {
		Evaluation eval = new Evaluation(data);
		eval.crossValidateModel(cl, data, 10, new Random(1));
		out.println("--> Cross-validation\n" + eval.toClassDetailsString());
		out.println("correct:" + eval.pctCorrect());
	}

	/**
	 * Initializes the static reader, which every instance shares.
	 */
	public void init(String fileName) {
		reader.init(fileName);
	}
}
