/*
 * Shared helpers for the indexer tests and for learning tests that import them: writing fixture
 * files, training the classifier models the settings name, dumping every document of a Lucene
 * index, and capturing standard output.
 */
package indexer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;

import edu.uwm.nlp.biocreative.util.ArffUtil;
import input.Messages;
import weka.classifiers.bayes.NaiveBayesMultinomial;
import weka.classifiers.meta.FilteredClassifier;
import weka.core.Instances;
import weka.core.SerializationHelper;
import weka.filters.unsupervised.attribute.StringToWordVector;

/** Hand-made inputs of the indexing jobs, and a look into the indexes they leave. */
public class Fixtures {

	/**
	 * The hedge, purpose and format models the settings name, each trained on four texts: clinical
	 * trials are "true", treatment "t" and randomized "r".
	 */
	public static void models() throws Exception {
		// Ends in a comma so each training set appends its own label to the same sentence.
		String trial = "'Children were randomized to aspirin or placebo in a controlled trial.',";
		train("hedge", "{true,false}", trial + "true\n'Treatment of adults reduced fever.',true\n"
				+ "'The crystal structure of the kinase was solved.',false\n'Yeast gene expression in vitro.',false\n");
		train("purpose", "{d,t}", trial + "t\n'Surgery and treatment improved outcome.',t\n"
				+ "'Diagnostic accuracy of ultrasound.',d\n'Sensitivity of a blood test for diagnosis.',d\n");
		train("format", "{r,c}", trial + "r\n'A randomized trial compared two drugs.',r\n"
				+ "'We report the case of a child.',c\n'Case report of one patient.',c\n");
	}

	/**
	 * Writes an ARFF with a string text attribute and a nominal class to the path of setting
	 * name+Arff, trains on it, and serializes the model to setting name+Model; for example, hedge
	 * gives keys hedgeArff and hedgeModel.
	 */
	static void train(String name, String classes, String data) throws Exception {
		File arff = write(Messages.getString(name + "Arff"), "@relation " + name
				+ "\n@attribute text string\n@attribute class " + classes + "\n@data\n" + data);
		Instances ins = ArffUtil.loadArff(arff.getPath());
		// The class is the second attribute, index 1, after the text.
		ins.setClassIndex(1);
		FilteredClassifier model = new FilteredClassifier();
		// StringToWordVector turns the text into word attributes inside the FilteredClassifier, so
		// the saved model accepts raw text rows.
		model.setFilter(new StringToWordVector());
		model.setClassifier(new NaiveBayesMultinomial());
		model.buildClassifier(ins);
		SerializationHelper.write(Messages.getString(name + "Model"), model);
	}

	public static File write(String path, String text) throws Exception {
		File f = new File(path);
		// ISO-8859-1 writes each char below 256 as one byte, so char offsets in the string equal
		// byte offsets in the file, which GenomicTrecIndexerTest relies on; FileUtils creates
		// missing parent folders.
		FileUtils.writeStringToFile(f, text, "ISO-8859-1");
		return f;
	}

	/**
	 * A citation with only pmid and abstract set, as IndexerTest adds it.
	 */
	public static Indexer.MedlineCitation citation(String pmid, String abstractText) {
		Indexer.MedlineCitation c = new Indexer.MedlineCitation();
		c.setPmid(pmid);
		c.setAbstractText(abstractText);
		return c;
	}

	/**
	 * Opens and closes its own reader and reads slots 0 to maxDoc-1 in order, so a list index
	 * equals the Lucene document number.
	 */
	public static List<Document> docs(String index) throws Exception {
		IndexReader reader = IndexReader.open(index);
		List<Document> docs = new ArrayList<Document>();
		for (int i = 0; i < reader.maxDoc(); i++)
			docs.add(reader.document(i));
		reader.close();
		return docs;
	}

	/**
	 * A job that may throw checked exceptions, so tests can pass main calls as lambdas or
	 * anonymous classes.
	 */
	public interface Job {
		void run() throws Exception;
	}

	/** What the job prints on standard out. */
	public static String stdout(Job job) throws Exception {
		// The old stream is put back in finally, even when the job throws, so later tests print
		// normally.
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			job.run();
		} finally {
			System.setOut(old);
		}
		// The captured bytes are decoded with the platform default charset.
		return buf.toString();
	}
}
