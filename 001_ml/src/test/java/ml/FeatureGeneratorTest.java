/*
 * Checks FeatureGenerator's output for one question. tools puts in place the files the settings
 * name: the concept table, the parser grammar and the protein names, the last two copied from the
 * classpath. ClassifyQuestionsTest uses tools as well. The test compares the line main prints,
 * then checks that an instance built with flags puts the question first in its string.
 */
package ml;

import static org.junit.Assert.assertTrue;

import indexer.Fixtures;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

import experiment.ProcessTextByMMTXTest;
import input.Messages;

public class FeatureGeneratorTest {
	/** The grammar, concept table and protein names the settings name. */
	public static void tools() throws Exception {
		ProcessTextByMMTXTest.conceptTable();
		new File("data/models").mkdirs();
		// REPLACE_EXISTING lets repeated runs overwrite the earlier copies instead of failing.
		Files.copy(FeatureGeneratorTest.class.getResourceAsStream("/edu/stanford/nlp/models/lexparser/englishPCFG.ser.gz"),
				Paths.get(Messages.getString("AnnotationReader.parserDict")), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(FeatureGeneratorTest.class.getResourceAsStream("/protein_names.txt"),
				Paths.get(Messages.getString("nerModel")), StandardCopyOption.REPLACE_EXISTING);
	}

	@Test(timeout = 120000)
	public void printsPosConceptsWordCountAndProteinsWithTheQuestionFirst() throws Exception {
		tools();
		final String ques = "Does captopril lower insulin levels?";
		String out = Fixtures.stdout(new Fixtures.Job() {
			public void run() {
				FeatureGenerator.main(new String[] { ques });
			}
		});
		// The expected tail holds the tagged words, the concept types with their id, the
		// word-count bucket and the protein name found.
		assertTrue(out, out.endsWith("Does/NNP captopril/NN lower/VB insulin/NN levels/NNS ?/. \n"
				+ "\tphsu,orch C0006938 \tWCnt1\tinsulin\t\n"));
		FeatureGenerator gen = new FeatureGenerator(true, true, true, true, true, false);
		gen.processString(ques);
		// With these flags, toString starts with the question and a tab, followed by the tagged
		// words.
		assertTrue(gen.toString(), gen.toString().startsWith(ques + "\tDoes/NNP"));
	}
}
