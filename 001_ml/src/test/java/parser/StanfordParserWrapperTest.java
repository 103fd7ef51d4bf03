/*
 * Copies the parser grammar out of the models jar on the classpath to the path the wrapper's main
 * loads. It then checks the tree and tag output for a question, and the tags of each sentence read
 * from a file.
 */
package parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.BeforeClass;
import org.junit.Test;

import indexer.Fixtures;

public class StanfordParserWrapperTest {
	/**
	 * This is the fixed location the mains read; extractGrammar writes the grammar there before
	 * any test runs.
	 */
	static final String GRAMMAR = "C:\\software\\stanford-parser-2007-08-19\\englishPCFG.ser.gz";

	/** The grammar from the stanford-corenlp models jar, at the (relative) path the mains name. */
	public static void extractGrammar() throws Exception {
		InputStream in = StanfordParserWrapperTest.class.getResourceAsStream("/edu/stanford/nlp/models/lexparser/englishPCFG.ser.gz");
		// REPLACE_EXISTING lets the setup run again over a copy left by an earlier run.
		Files.copy(in, Paths.get(GRAMMAR), StandardCopyOption.REPLACE_EXISTING);
		in.close();
	}

	@BeforeClass
	public static void setUp() throws Exception {
		extractGrammar();
	}

	@Test(timeout = 120000)
	public void mainPrintsTagSequenceOfText() throws Exception {
		String out = Fixtures.stdout(() -> StanfordParserWrapper.main(new String[] { "Is aspirin good for a headache?" }));
		assertTrue(out, out.contains("(NP (NN aspirin))"));
		// The tag line ends the output: a space after every word/tag token, then two line breaks.
		assertTrue(out, out.endsWith("Is/VBZ aspirin/NN good/JJ for/IN a/DT headache/NN ?/. \n\n"));
	}

	/** fromFile: the argument names a file, split into one line per sentence. */
	@Test(timeout = 120000)
	public void readsSentencesFromFile() throws Exception {
		Path file = Paths.get("stanford-input.txt");
		Files.write(file, "Aspirin relieves pain. Fever is common.".getBytes());
		StanfordParserWrapper wrapper = new StanfordParserWrapper();
		// init loads the grammar and must come before tagging; after setFromFile(true) the
		// argument is read as a path, and each sentence gives one tagged line.
		wrapper.init(GRAMMAR);
		wrapper.setFromFile(true);
		assertEquals("Aspirin/NNP relieves/VBZ pain/NN ./. \nFever/NN is/VBZ common/JJ ./. \n",
				wrapper.getTagSequence(file.toString()));
	}
}
