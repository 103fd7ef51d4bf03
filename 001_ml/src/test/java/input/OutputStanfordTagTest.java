/*
 * Tags a two-line question file with the Stanford parser through OutputStanfordTag.main and
 * compares the exact text it writes.
 */
package input;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import parser.StanfordParserWrapperTest;

public class OutputStanfordTagTest {

	@Test(timeout = 120000)
	public void writesTagsOfEachQuestion() throws Exception {
		// Puts the parser grammar in place before the job loads it.
		StanfordParserWrapperTest.extractGrammar();
		Files.createDirectories(Paths.get("C:/data/questions"));
		// The output file sits at the root of c:, so that folder must exist.
		Files.createDirectories(Paths.get("c:"));
		Files.write(Paths.get("C:/data/questions/all4654ques.txt"), "How is hypertension treated?\nWhat causes fever?\n".getBytes());
		OutputStanfordTag.main(new String[0]);
		String out = new String(Files.readAllBytes(Paths.get("c:/questionbystanfordparser.txt")));
		// Each question gives a numbered line, then word/tag pairs each followed by a space, then
		// two blank lines.
		assertEquals("Question 1: How is hypertension treated?\nHow/WRB is/VBZ hypertension/NN treated/VBN ?/. \n\n\n"
				+ "Question 2: What causes fever?\nWhat/WP causes/VBZ fever/NN ?/. \n\n\n", out);
	}
}
