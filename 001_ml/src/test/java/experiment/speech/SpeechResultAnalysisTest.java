/*
 * Builds the concept table, writes the question lists and a tab-separated file of recognizer
 * transcripts to fixed paths, runs SpeechResultAnalysis.main, and searches its report for
 * per-transcript word diffs, counts, ratios and per-method averages.
 */
package experiment.speech;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import experiment.ProcessTextByMMTXTest;

public class SpeechResultAnalysisTest {
	/** sphinx loses "adverse" in question 1 and mishears "cold" in question 2; the b variant is exact. */
	@Test
	public void countsLostWordsAndConcepts() throws Exception {
		// Set up before the run, since the report's semantic types for changed words are checked
		// below.
		ProcessTextByMMTXTest.conceptTable();
		FileUtils.writeStringToFile(new File("c:/speechdata/questions.txt"),
				"1.What are the adverse effects of captopril?\n2.Is a cold a sign of heart failure?\n", "UTF-8");
		FileUtils.writeStringToFile(new File("c:/speechdata/bQuestions.txt"),
				"1b\tWhat adverse effects does captopril have?\n", "UTF-8");
		// Each line is question id, method, transcript; the third line has an empty id field, and
		// the diff below shows it compared with question 2.
		FileUtils.writeStringToFile(new File("c:/speechdata/1-270speechoutputs.txt"),
				"1\tsphinx\twhat are the effects of captopril\n2\tdragon\tis a cold a sign of heart failure\n"
						+ "\tsphinx\tis a code a sign of heart failure\n1b\tdragon\twhat adverse effects does captopril have\n",
				"UTF-8");
		SpeechResultAnalysis.main(new String[0]);
		String out = FileUtils.readFileToString(new File("c:/speechcountsWithErrorRate4.txt"), "UTF-8");
		// The deleted word cold carries two semantic types, while the inserted word code has none.
		assertTrue(out.contains("\twith \tsphinx\tis a code a sign of heart failure\ndeleted:1\ncold \n"
				+ "deleted SemTypes:[Disease or Syndrome, Natural Phenomenon or Process]\ninserted:1\ncode \n"
				+ "inserted SemTypes:[]\n------\nCounts:\ndeleted=1\ninserted=1\ndeletedmappable=1\ntotal=8.0\n"));
		// With total=8 words in question 2: deleteRatio 1/8 = 0.125, insertRatio 0.125,
		// changeRatio (1+1)/8 = 0.25, semErrorRatio 2/3. For sphinx, question 1 loses one word of
		// 7, so the averaged delete ratio is (1/7 + 0.125)/2 = 0.13392857 and the pooled one 2/15
		// = 0.13333334.
		assertTrue(out.contains("nomatchsemtypes=2\nquestionsemtypes=3.0\ndeleteRatio=0.125\ninsertRatio=0.125\n"
				+ "changeRatio=0.25\nsemErrorRatio=0.6666667\nmapErrorRatio=0.5\n"));
		// per method: ratios averaged over questions, then those of the pooled counts
		assertTrue(out.contains("\n\tsphinx\t0.13392857\t0.0625\t0.19642857\t0.25\t0.33333334\t0.13333334\t0.06666667"
				+ "\t0.2\t0.25\t0.4\n"));
		// The b variant rows are grouped under b, and the exact dragon transcript gives zero in
		// every column.
		assertTrue(out.contains("\nb\tdragon\t0.0\t0.0\t0.0\t0.0\t0.0\t0.0\t0.0\t0.0\t0.0\t0.0\n"));
		assertTrue(out.contains("\nDisease or Syndrome\t1.0\t1\t0.0\n"));
	}
}
