package crf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

import indexer.Fixtures;

public class CRFTesterTest {

	/** Ten folds through crf_learn.exe / crf_test.exe (the stand-ins on the PATH set by the pom). */
	@Test
	public void tenFoldCrossValidationWithCrfPlusPlus() throws Exception {
		Path data = Paths.get("C:/software/CRF++-0.50");
		// Differs from data only by letter case.
		Path work = Paths.get("c:/software/CRF++-0.50");
		Files.createDirectories(data);
		Files.createDirectories(work);
		Files.copy(getClass().getResourceAsStream("crftrainTransposed.txt"),
				data.resolve("crftrainTransposed.txt"), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(getClass().getResourceAsStream("template2"), Paths.get("template2"),
				StandardCopyOption.REPLACE_EXISTING);
		// crf_learn and crf_test read sptrain/sptest from the working directory
		for (String name : new String[] { "sptrain", "sptest" }) {
			// Removed first because createSymbolicLink fails when the name already exists.
			Files.deleteIfExists(Paths.get(name));
			Files.createSymbolicLink(Paths.get(name), work.resolve(name));
		}
		String out = Fixtures.stdout(() -> CRFTester.main(new String[0]));
		// Counts occurrences: ten folds, each a learn and a test process, give 20.
		assertEquals(20, out.split("Process exitValue: 0").length - 1);
		assertTrue(out, out.contains("Mean:Precision\tRecall\tF1\n100.00%\t100.00%\t100.00%\n"));
		assertTrue(new File("tenfoldermodel").length() > 0);
	}

	/** Only "yes" is positive; per-sentence means are printed, pooled counts feed the fold statistics. */
	@Test
	public void scoresYesLabelsPerSentenceAndPooled() throws Exception {
		// Columns are word, tag, gold and predicted label; a blank line ends a sentence.
		String result = "a\tNN\tyes\tyes\nb\tIN\tno\tyes\n\nc\tNN\tyes\tno\nd\tNN\tyes\tyes\ne\tDT\tno\tno\n\n";
		CRFTester tester = new CRFTester();
		String out = Fixtures.stdout(() -> tester.calcCRFScore(new ByteArrayInputStream(result.getBytes())));
		// sentence 1: P 1/2, R 1; sentence 2: P 1, R 1/2; both F1 2/3
		assertTrue(out, out.contains("Average: Precision\tRecall\tF1\n75.00%\t75.00%\t66.67%\n"));
		// pooled: 2 correct of 3 predicted and of 3 gold
		assertTrue(out, out.contains("Overall: Precision\tRecall\tF1\n66.67%\t66.67%\t66.67%\n"));
		// One scored result adds one sample, so each mean equals that result's pooled value.
		assertEquals(2 / 3.0, tester.precision.getMean(), 1e-9);
		assertEquals(2 / 3.0, tester.f1avg.getMean(), 1e-9);
	}
}
