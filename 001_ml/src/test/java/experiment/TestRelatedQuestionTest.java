/*
 * Builds a four-question index with QuestionIndexer, then runs TestRelatedQuestion in two ways.
 * The default run draws records from QuesAll.txt and writes, for each record, the best other
 * question under five ranking modes, followed by the record's keys. The diff run reads that output
 * and writes a file comparing the modes with the tfidf Based baseline. The index has to exist
 * first because the ranking run opens it.
 */
package experiment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import indexer.QuestionIndexer;
import input.Messages;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

public class TestRelatedQuestionTest {
	static final String Q = "What is the dose of captopril for a man with heart failure?";

	/** The question index must exist before TestRelatedQuestion opens it. */
	@BeforeClass
	public static void questionIndex() throws Exception {
		ProcessTextByMMTXTest.conceptTable();
		FileUtils.writeStringToFile(new File(Messages.getString("dataFolder") + "nlmqueswithkeyphrase.xml"),
				"<Annotations><Questions><Question><Text>What is the dose of captopril for heart failure?</Text></Question>"
						+ "<Question><Text>What are the adverse effects of captopril?</Text></Question>"
						+ "<Question><Text>" + Q + "</Text></Question>"
						+ "<Question><Text>What is the dose of aspirin for a child?</Text></Question></Questions></Annotations>",
				"UTF-8");
		// Deletes any index left by an earlier run before it is rebuilt.
		FileUtils.deleteDirectory(new File(Messages.getString("quesIdx")));
		QuestionIndexer.main(new String[0]);
	}

	/**
	 * 50 of 3155 records are drawn; each gets the best other question of each mode. No IDF index
	 * exists here, so maxIdf is 0 and mode 2 weighs the keywords 0: the aspirin question wins there.
	 */
	@Test
	public void ranksRelatedQuestionsInEachMode() throws Exception {
		StringBuffer all = new StringBuffer();
		// Every record is the same question/keywords pair, so whichever 50 records are drawn, each
		// block's header carries Q.
		for (int i = 0; i < 3155; i++)
			all.append(Q + "\ncaptopril,heart failure\n");
		FileUtils.writeStringToFile(new File("QuesAll.txt"), all.toString(), "UTF-8");
		TestRelatedQuestion.main(new String[0]);
		List<String> out = FileUtils.readLines(new File("relatedQuesWithKeysFuzzyCRF.txt"), "UTF-8");
		// 50 records × 8 lines each: a header, five mode lines, a keys line and a blank line.
		assertEquals(400, out.size());
		assertEquals("49:" + Q, out.get(392));
		String captopril = "String: what is the dose of captopril for heart failure?, Value: 0.";
		assertTrue(out.get(1).startsWith("tfidf filterd by Keywords:\t" + captopril));
		assertTrue(out.get(2).startsWith("tfidf Based:\t" + captopril));
		assertTrue(out.get(3).startsWith("tfidf reweight by Keywords:\tString: what is the dose of aspirin for a child?"));
		assertTrue(out.get(4).startsWith("tfidf reweight by Keywords use 1 as maxidf:\t" + captopril));
		assertTrue(out.get(5).startsWith("tfidf reweight by Keywords use boost 2:\t" + captopril));
		assertEquals("keys:[heart failure, dose, captopril, man]", out.get(6));
	}

	/** Results are compared by question only; two None! results are the same. Mode 3 is never compared. */
	@Test
	public void countsModesAgreeingWithTheBaseline() throws Exception {
		String h = "tfidf filterd by Keywords:\t", b = "tfidf Based:\t", r = "tfidf reweight by Keywords:\t";
		String m = "tfidf reweight by Keywords use 1 as maxidf:\t", t = "tfidf reweight by Keywords use boost 2:\t";
		// In record 0, three modes give None! and the maxidf mode gives only x. In record 1, every
		// compared mode gives a? except the reweight mode, which gives c?.
		FileUtils.writeStringToFile(new File("relatedQuesWithKeysFuzzyCRF.txt"), "0:why stripes?\n" + h + "None!\n" + b
				+ "None!\n" + r + "None!\n" + m + "x\n" + t + "String: a?, Value: 0.1\nkeys:[stripes]\n\n1:dose?\n" + h
				+ "String: a?, Value: 0.8\n" + b + "String: a?, Value: 0.7\n" + r + "String: c?, Value: 0.6\n" + m + "x\n"
				+ t + "String: a?, Value: 0.9\nkeys:[dose]\n", "UTF-8");
		TestRelatedQuestion.main(new String[] { "diff" });
		// For each record, only the baseline line and the lines that differ from it are kept. The
		// filtered mode matches on both records even though 0.8 is not 0.7, because only the
		// question is compared. Reweight matches only on record 0 (None! and None!), and boost 2
		// matches only on record 1.
		assertEquals("0:why stripes?\n" + b + "None!\n" + t + "String: a?, Value: 0.1\nkeys:[stripes]\n\n1:dose?\n" + b
				+ "String: a?, Value: 0.7\n" + r + "String: c?, Value: 0.6\nkeys:[dose]\n\n" + h + "2\t100.0% same\n" + b
				+ "2\t100.0% same\n" + r + "1\t50.0% same\n" + t + "1\t50.0% same\n",
				FileUtils.readFileToString(new File("relatedQuesWithKeysFuzzyCRFtfidf BasedDiff.txt"), "UTF-8"));
	}
}
