/*
 * Feeds QuestionDistribution a small question XML and checks its report: the question count, the
 * probability of each category and of each pair, a pair score, and how many questions carry each
 * number of categories. Pair keys are accepted in either order because the output does not fix
 * which category comes first.
 */
package experiment;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class QuestionDistributionTest {
	/** Four questions (one empty element is skipped); Drug and Management share two of them. */
	@Test
	public void writesCategoryProbabilitiesAndDice() throws Exception {
		FileUtils.writeStringToFile(new File("data/nlmallquestions.xml"), "<Questions>"
				+ "<Question><Text>What is the dose of aspirin?</Text><Categories>Management;Drug</Categories></Question>"
				+ "<Question><Text>What causes fever?</Text><Categories>Etiology</Categories></Question>"
				+ "<Question><Text>How is otitis treated?</Text><Categories>Management</Categories></Question>"
				+ "<Question/><Question><Text>Which drug for otitis?</Text><Categories>Drug;Management</Categories>"
				+ "</Question></Questions>", "UTF-8");
		new File("c:/data").mkdirs();
		QuestionDistribution.main(new String[0]);
		String out = FileUtils.readFileToString(new File("c:/data/questionDistrition.txt"), "UTF-8");
		assertTrue(out.contains("question amount:4\n"));
		// Management is in 3 of the 4 counted questions, which gives 0.75.
		assertTrue(out.contains("P(Management)=0.75\n"));
		assertTrue(out.contains("P(Drug:Management)=0.5\n") || out.contains("P(Management:Drug)=0.5\n"));
		// The Dice score for the pair is 2 × 2 shared / (2 Drug + 3 Management) = 0.8.
		assertTrue(out.contains("Drug:Management\t0.8\n") || out.contains("Management:Drug\t0.8\n"));
		// Two questions have one category (fever and otitis treatment) and two have two.
		assertTrue(out.contains("--------------counts Distribution:\n1\t2\n2\t2\n"));
		assertTrue(out.contains("2:\nDrug\t2\nManagement\t2\n") || out.contains("2:\nManagement\t2\nDrug\t2\n"));
	}
}
