/*
 * Writes a tiny training ARFF, a test ARFF and a names file into one folder, runs TrainTest.main
 * on them, and compares the text file it writes against the expected predictions.
 */
package experiment;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class TrainTestTest {

	/**
	 * FileWriter replaces any earlier content, so each rerun starts from the same fixture text.
	 */
	static void write(File f, String s) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(s);
		w.close();
	}

	/** Only the last attribute b tells the classes apart; the test file orders attributes otherwise. */
	@Test
	public void predictsTestRowsByAttributeName() throws Exception {
		// A relative folder under the working directory; mkdirs returns false without failing when
		// it already exists, so reruns reuse it.
		File root = new File("traintest");
		root.mkdirs();
		write(new File(root, "train.arff"), "@relation q\n@attribute class {yes,no}\n@attribute a numeric\n"
				+ "@attribute b numeric\n@data\nyes,0,1\nyes,1,1\nno,1,0\nno,0,0\n");
		write(new File(root, "test.arff"), "@relation q\n@attribute class {yes,no}\n@attribute b numeric\n"
				+ "@attribute a numeric\n@data\nyes,1,0\nno,0,1\n");
		write(new File(root, "names.txt"), "first\nsecond\n");
		// Arguments are the folder, then the training, test, names and output file names, all
		// written or read inside that folder.
		TrainTest.main(new String[] { root.getPath(), "train.arff", "test.arff", "names.txt", "out.txt" });
		// Each test row gives a block of three lines (its name from names.txt in row order, its
		// class in the test file, the predicted class) ended by a blank line; carriage returns are
		// dropped so the check holds whatever line ends the platform writes.
		assertEquals("question:first\nanntated:yes\npredicted:yes\n\nquestion:second\nanntated:no\npredicted:no\n\n",
				FileUtils.readFileToString(new File(root, "out.txt"), "UTF-8").replace("\r", ""));
	}
}
