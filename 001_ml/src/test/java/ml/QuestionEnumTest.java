/*
 * Checks QuestionEnum on files in which each question line is followed by a line of
 * comma-separated keywords.
 */
package ml;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import indexer.Fixtures;

public class QuestionEnumTest {
	@Test
	public void mainPrintsAverageWordCountAndQuestionCount() throws Exception {
		new File("data").mkdirs();
		Files.write(new File("data/quesAll.txt").toPath(), Arrays.asList(
				"What number indicates abnormally high serotonin?", "serotonin,high",
				"Can aspirin prevent heart attacks?", "aspirin"));
		String out = Fixtures.stdout(() -> QuestionEnum.main(new String[0]));
		// The questions have 6 and 5 words, so the mean is (6+5)/2 = 5.5, printed with the
		// question count 2.
		assertEquals("5.5:2", out.trim());
	}

	@Test
	public void keywordsSharingNoStemWithTheQuestionAreDropped() throws Exception {
		new File("data").mkdirs();
		Files.write(new File("data/ques2.txt").toPath(), Arrays.asList(
				"Which drugs lower blood pressure?", "blood pressures,diet"));
		QuestionEnum en = new QuestionEnum("data/ques2.txt");
		en.next();
		// "blood pressures" stems to blood and pressur, which the question shares, so it stays;
		// "diet" shares no stem and is dropped.
		assertEquals(Arrays.asList("[blood, pressur]"), en.keylist);
	}
}
