/*
 * Writes two question files in different layouts and runs main with no arguments to combine them
 * into one line per question. It then runs main on that file to print sentence and question counts
 * and the number of sentences per question.
 */
package trec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import indexer.Fixtures;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class CombineQuestionsTest {

	@Test
	public void combinesQuestionFilesThenCountsThem() throws Exception {
		new File("c:/data").mkdirs();
		Fixtures.write("Z:/trecquestions/topics.qa8", "<top>\n<num> Number: 1\n<desc> Description:\nWho wrote "
				+ "\"The Iron Lady\"?\n</top>\n<top>\n<desc> Description:\nWhat dose of aspirin for a child? How often?\n</top>\n");
		Fixtures.write("Z:/trecquestions/qa2005.xml", "<target id = \"1\">\n\t<q id = \"1.1\" type=\"FACTOID\">\n"
				+ "When was the first Crip gang started?\n\t</q>\n\t<q id = \"1.2\" type=\"OTHER\">\nOther\n\t</q>\n");
		CombineQuestions.main(new String[0]);
		String all = FileUtils.readFileToString(new File("c:/data/trecallques.txt"));
		// Three lines result: both questions of the first file and the factoid of the second; the
		// Other entry adds no line.
		assertEquals(3, all.split("\n").length);
		assertTrue(all, all.contains("Who wrote \"The Iron Lady\"?\n"));
		assertTrue(all, all.contains("What dose of aspirin for a child? How often?\n"));
		assertTrue(all, all.contains("When was the first Crip gang started?\n"));

		String out = Fixtures.stdout(new Fixtures.Job() {
			public void run() {
				CombineQuestions.main(new String[] { "c:/data/trecallques.txt" });
			}
		});
		// 4 sentences over 3 lines is 1 + 1 + 2. The word-bounded who and how patterns each match
		// one line.
		assertTrue(out, out.contains("total sentences:4\ntotal questions:3\n"));
		assertTrue(out, out.contains("\\bwho\\b:1\n"));
		assertTrue(out, out.contains("\\bhow\\b:1\n"));
		// two of the lines hold one sentence each, one holds two
		assertTrue(out, out.contains("Sentence Count distribution for every question:\n1:2\n2:1\n"));
	}
}
