/*
 * Exercises Classify.main's commands on hand-made question files and reads what they write to the
 * cache, ARFF and report paths of the settings. setUp runs once for the class: it copies the
 * questions, runs gennodup to build the text and semantic caches, runs '0 x' to write the
 * one-vs-rest ARFFs, and trains one SMO model per category. Several tests overwrite
 * data/questions.xml, so tests needing the standard set call questions() first, and
 * leaveOneOutWithFewerMissesThanHits restores the set and its caches afterward.
 */
package learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;

import indexer.Fixtures;
import ml.MessageClassifier;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import util.ObjectUtil;
import weka.classifiers.Evaluation;
import weka.classifiers.functions.SMO;
import weka.core.Instances;

/**
 * The commands of Classify on the hand-made questions of learning/questions.xml (12 questions,
 * categories treatment, diagnosis, etiology), with the paths of the settings file.
 */
public class ClassifyTest {
	/**
	 * Prefix of the one-vs-rest ARFFs; the category name and .arff are appended.
	 */
	static final String BINARY = "data/out/0TextUni+t+NoMIPresenceTop100OddWithoutDup";

	/** Puts the hand-made questions where setting AnnotationReader.sourceXML points. */
	public static void questions() throws Exception {
		// Output and cache folders must exist before Classify writes to them.
		new File("data/out").mkdirs();
		new File("data/cache").mkdirs();
		// Replaces any earlier file, undoing tests that wrote their own questions.xml.
		Files.copy(ClassifyTest.class.getResourceAsStream("/learning/questions.xml"), Paths.get("data/questions.xml"),
				StandardCopyOption.REPLACE_EXISTING);
	}

	static String run(String... args) throws Exception {
		// Returns what the command prints, so tests can check console reports.
		return Fixtures.stdout(() -> Classify.main(args));
	}

	static void write(String file, String text) throws Exception {
		FileUtils.writeStringToFile(new File(file), text, "UTF-8");
	}

	/** class value -> number of rows of an ARFF */
	public static String classCounts(String arff) throws Exception {
		FileReader in = new FileReader(arff);
		Instances data = new Instances(in);
		in.close();
		TreeMap<String, Integer> counts = new TreeMap<String, Integer>();
		for (int i = 0; i < data.numInstances(); i++) {
			// The class is attribute 0, the first, matching the -c first option used in setUp.
			String cls = data.instance(i).stringValue(0);
			// TreeMap keeps the class names sorted, so the string is stable, for example {hit=5,
			// miss=7}.
			counts.put(cls, counts.containsKey(cls) ? counts.get(cls) + 1 : 1);
		}
		return counts.toString();
	}

	/** gennodup, then the one-vs-rest ARFFs of "0 x" and an SMO model per category trained from them
	 * by weka's command line, as the models of "class" are made */
	@BeforeClass
	public static void setUp() throws Exception {
		questions();
		run("gennodup");
		// For each category, SMO then trains on its whole binary ARFF with the first attribute as
		// class and no cross-validation, and -d saves the model to data/model_<cat>.smo.
		run("0", "x");
		for (String cat : new String[] { "treatment", "diagnosis", "etiology" })
			Evaluation.evaluateModel(new SMO(), new String[] { "-t", BINARY + cat + ".arff", "-c", "first", "-no-cv",
					"-d", "data/model_" + cat + ".smo" });
	}

	@SuppressWarnings("unchecked")
	@Test
	public void gennodupCachesQuestionsByCategory() throws Exception {
		// Each cache maps a category to its questions in order; a question with two categories
		// appears under both.
		HashMap<String, Vector<String>> text = (HashMap<String, Vector<String>>) ObjectUtil.readObjFile("data/cache/text.obj");
		HashMap<String, Vector<String>> sem = (HashMap<String, Vector<String>>) ObjectUtil.readObjFile("data/cache/sem.obj");
		assertEquals(5, text.get("treatment").size());
		assertEquals("what is the cause of this rash and how should i treat it?", text.get("etiology").get(3));
		assertEquals(text.get("etiology").get(3), text.get("treatment").get(4));
		assertEquals("enalapril/enalapril pharmacolog_substance,organ_chemic/enalapril", sem.get("treatment").get(3));
		// A question with no mapped concept has an empty semantic string.
		assertEquals("", sem.get("treatment").get(0));
		// outputMap writes the text cache as XML into text.obj.txt.
		run("outputMap");
		assertTrue(FileUtils.readFileToString(new File("data/cache/text.obj.txt"), "UTF-8").contains(
				"<cat value='diagnosis'><Question>how do you diagnose heart failure?</Question><Question>"));
	}

	@Test
	public void multiClassArffHoldsFirstHalfOfEachCategory() throws Exception {
		questions();
		// Each category contributes three rows to the multi-class ARFF, although treatment has
		// five questions in the caches.
		run("0");
		assertEquals("{diagnosis=3, etiology=3, treatment=3}",
				classCounts("data/out/0NoDupFulltop50perTextUni+t+NoMIPresenceTop100OddWithoutDupfiltered.arff"));
	}

	@Test
	public void binaryArffsHoldHitsAndMisses() throws Exception {
		// All 12 questions are rows of each binary ARFF, marked hit when they carry the category;
		// treatment has 5, so 12 - 5 = 7 misses.
		assertEquals("{hit=5, miss=7}", classCounts(BINARY + "treatment.arff"));
		assertEquals("{hit=4, miss=8}", classCounts(BINARY + "etiology.arff"));
	}

	/** "N a" merges the semantic parts even where the folder of its sample log is missing */
	@Test
	public void automateTestAddsSemanticFeatures() throws Exception {
		questions();
		// The folder of the sample log is removed first, so 'a' is checked to run without it.
		FileUtils.deleteDirectory(new File("z:/questions"));
		run("0", "a");
		String arff = FileUtils.readFileToString(new File(
				"data/out/0TextUni+t++s+Top100MIPresenceTop100OddWithoutDuptreatment.arff"), "UTF-8");
		// The attribute name is the cached concept enalapril/enalapril without its slash.
		assertTrue(arff.contains("@attribute enalaprilenalapril numeric"));
	}

	@Test
	public void classPredictsWithTheModels() throws Exception {
		questions();
		// class predicts each question's categories with the saved SMO models and writes its
		// report to a fixed C: path.
		run("class");
		String out = FileUtils.readFileToString(new File("c:\\data\\nlm\\questionclassificationbymodel.txt"), "UTF-8");
		// The transformed line is lowercased, with the question mark turned into a space.
		assertTrue(out, out.contains("Categories:etiology;treatment\ntransformed:what is the cause of this rash and how "
				+ "should i treat it \nPredicted:[treatment, etiology]\n"));
		// All 12 questions are predicted right, so precision, recall and F1 average 100% with zero
		// deviation.
		assertTrue(out, out.endsWith("Average: Precision\tRecall\tF1\n100.00%\t100.00%\t100.00%\n"
				+ "STDEV: Precision:0.0\tRecall:0.0\tF1:0.0\nTotal:12\n"));
	}

	@Test
	public void classifyThreadClassifiesOneQuestion() throws Exception {
		MessageClassifier messageCl = new MessageClassifier(null);
		// One question with class value hit becomes the only instance.
		messageCl.updateData("what drug should i use to treat gout ", "hit");
		// Classify's own filter is applied before the threads see the data.
		Instances filtered = Classify.applyFilter(messageCl.getInstances());
		ClassifyThread treatment = new ClassifyThread(filtered, "treatment");
		ClassifyThread diagnosis = new ClassifyThread(filtered, "diagnosis");
		// Both threads run at once on the same filtered instances; join waits for both before
		// their results are read.
		treatment.start();
		diagnosis.start();
		treatment.join();
		diagnosis.join();
		assertEquals("treatment", treatment.getCat());
		// A category that is not predicted gives an empty string.
		assertEquals("", diagnosis.getCat());
	}

	/** "N x y" tests the miss rows one by one; errorstat counts its wrong questions by category count */
	@Test
	public void leaveOneOutAndErrorstat() throws Exception {
		questions();
		// 'x y' after '0' tests the miss rows one by one and prints wrong counts per category.
		String out = run("0", "x", "y");
		assertTrue(out, out.contains("treatment have 2 wrongly classified instances out of 5\n"));
		assertTrue(out, out.contains("etiology have 1 wrongly classified instances out of 4\n"));
		assertTrue(FileUtils.readFileToString(new File("data/out/0leaveOneOutWithOrgMsgOutOfCat.txt"), "UTF-8")
				.contains("classified wrong:what test should i order to diagnose gout?:[diagnosis]\n"));
		// Three wrong questions, each with one category, give {1=3}.
		assertEquals("{1=3}\n", run("errorstat"));
	}

	/** three treatment questions and one diagnosis question: fewer misses than hits */
	static void fewMisses() throws Exception {
		// The Cat element lists the categories; treatment gets three hits and one miss, diagnosis
		// one hit and three misses.
		write("data/questions.xml", "<DOC><Set><Questions><Cat><treatment/><diagnosis/></Cat>"
				+ "<Question><Text>How is gout treated?</Text><Categories>treatment</Categories></Question>"
				+ "<Question><Text>Should captopril be used to treat heart failure?</Text><Categories>treatment</Categories></Question>"
				+ "<Question><Text>What drug should I use to treat a cold?</Text><Categories>treatment</Categories></Question>"
				+ "<Question><Text>How do you diagnose heart failure?</Text><Categories>diagnosis</Categories></Question>"
				+ "</Questions></Set></DOC>");
		// Rebuilds the caches from this small file; callers must restore the standard set
		// afterward.
		Classify.main(new String[] { "gennodup" });
	}

	/** with fewer misses than hits, "N x y" tests every miss (the held-out diagnosis question is wrong) and goes on */
	@Test
	public void leaveOneOutWithFewerMissesThanHits() throws Exception {
		fewMisses();
		String out = run("0", "x", "y");
		// The standard questions and caches are restored before asserting, so a failed check
		// cannot leave other tests on the small set.
		questions();
		run("gennodup");
		assertTrue(out, out.contains("treatment have 1 wrongly classified instances out of 1\n"));
		assertTrue(out, out.contains("diagnosis have 0 wrongly classified instances out of 1\n"));
	}

	@Test
	public void dupPrintsQuestionsUnderTwoClasses() throws Exception {
		// dup reads another layout: category elements under Annotations/Clinical/General holding
		// question elements.
		write("data/questions.xml", "<Annotations><Clinical><General><treatment><question>What causes gout?</question>"
				+ "<question>How is gout treated?</question></treatment><etiology><question>What causes gout?</question>"
				+ "</etiology></General></Clinical></Annotations>");
		// One question under both treatment and etiology gives one duplicate; the unique question
		// is not printed.
		assertEquals("Duplicate String:What causes gout?\nclass1:treatment class 2:etiology\namount:1\n", run("dup"));
	}

	@Test
	public void deleteDropsEveryCopyOfARepeatedQuestion() throws Exception {
		// The third question repeats the second apart from case and surrounding blanks.
		write("data/questions.xml", "<DOC><Set><Questions><Question><Text>How is gout treated?</Text></Question>"
				+ "<Question><Text>What causes gout?</Text></Question><Question><Text> what causes GOUT? </Text>"
				+ "</Question></Questions></Set></DOC>");
		run("delete");
		// delete drops both copies, not just the second, and writes the remaining questions to a
		// fixed C: path.
		assertTrue(FileUtils.readFileToString(new File("c:\\data\\nlmxmlwithoutdup.xml"), "UTF-8").endsWith(
				"<DOC><Set><Questions><Question><Text>How is gout treated?</Text></Question></Questions></Set></DOC>"));
	}

	@Test
	public void genpurposeWritesOneArffPerPurpose() throws Exception {
		questions();
		String[] purposes = { "to deliver healthcare to a specific patient", "for administrative purposes",
				"to increase general medical knowledge, independent of a specific patient" };
		String[] texts = { "How should I treat the gout of my patient?", "Which dose of captopril suits my patient?",
				"Who pays for the ambulance?", "How do I bill a home visit?", "What causes gout?",
				"How does captopril work?" };
		StringBuilder xml = new StringBuilder("<Questions>");
		for (int i = 0; i < texts.length; i++)
			xml.append("<Question><Text>" + texts[i] + "</Text><Purpose>" + purposes[i / 2] + "</Purpose></Question>");
		write("C:/data/nlm/nlmqueswithpurpose.xml", xml + "</Questions>");
		new File("c:/data/nlm").mkdirs();
		run("genpurpose");
		// One ARFF per purpose, named by its full text: its two questions are hits and the other
		// four misses.
		for (String purpose : purposes)
			assertEquals("{hit=2, miss=4}", classCounts("c:/data/nlm/purpose_" + purpose + ".arff"));
	}

	/** createFile adds the POS tags and MMTx concepts of each question */
	@Test(timeout = 120000)
	public void createFileAddsPosAndConcepts() throws Exception {
		// The MMTx concept table and the parser grammar must both be in place before createFile
		// runs.
		experiment.ProcessTextByMMTXTest.conceptTable();
		InputStream grammar = getClass().getResourceAsStream("/edu/stanford/nlp/models/lexparser/englishPCFG.ser.gz");
		// Copied from the classpath to data/, replacing any older copy.
		Files.copy(grammar, Paths.get("data/englishPCFG.ser.gz"), StandardCopyOption.REPLACE_EXISTING);
		grammar.close();
		write("data/questions.xml", "<DOC><Set><Questions><Question><Text>Is enalapril a good treatment for "
				+ "hypertension?</Text></Question></Questions></Set></DOC>");
		run("createFile");
		// createFile writes questions_gen.xml, adding POS and CONCEPTS elements after each Text.
		assertTrue(FileUtils.readFileToString(new File("data/questions_gen.xml"), "UTF-8").endsWith("<Question><Text>"
				+ "Is enalapril a good treatment for hypertension?</Text><POS>Is/VBZ enalapril/NN a/DT good/JJ "
				+ "treatment/NN for/IN hypertension/NN ?/.</POS><CONCEPTS>enalapril/enalapril "
				+ "pharmacolog_substance,organ_chemic/enalapril</CONCEPTS></Question></Questions></Set></DOC>"));
	}
}
