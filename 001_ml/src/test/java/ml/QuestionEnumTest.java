package ml;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class QuestionEnumTest {
	@Test
	public void mainPrintsAverageWordCountAndQuestionCount() throws Exception {
		new File("data").mkdirs();
		Files.write(new File("data/quesAll.txt").toPath(), Arrays.asList(
				"What number indicates abnormally high serotonin?", "serotonin,high",
				"Can aspirin prevent heart attacks?", "aspirin"));
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			QuestionEnum.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		assertEquals("5.5:2", out.toString().trim());
	}

	@Test
	public void keywordsSharingNoStemWithTheQuestionAreDropped() throws Exception {
		new File("data").mkdirs();
		Files.write(new File("data/ques2.txt").toPath(), Arrays.asList(
				"Which drugs lower blood pressure?", "blood pressures,diet"));
		QuestionEnum en = new QuestionEnum("data/ques2.txt");
		en.next();
		assertEquals(Arrays.asList("[blood, pressur]"), en.keylist);
	}
}
