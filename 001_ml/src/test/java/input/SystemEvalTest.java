/*
 * Writes per-user score files and a question XML with categories, runs SystemEval.main over the
 * folder, and checks each user's .tab table and the combined table: score columns, question
 * lengths, category flags, averages, standard deviations, p-values and highest and lowest score
 * lists.
 */
package input;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import experiment.ProcessTextByMMTXTest;

public class SystemEvalTest {
	@Test
	public void writesPerFileAndCombinedTables() throws Exception {
		// Concept table first; the semantic lengths depend on it.
		ProcessTextByMMTXTest.conceptTable();
		// Questions are matched to this file by text to fill the category columns, diagnosis and
		// treatment.
		Files.write(new File("data/nlmqueswithpurpose.xml").toPath(), Arrays.asList("<Root><Questions>",
				"<Question><Text>Does captopril cause adverse effects?</Text><Categories>treatment</Categories></Question>",
				"<Question><Text>Is a cold a sign of heart failure?</Text><Categories>diagnosis;treatment</Categories></Question>",
				"</Questions></Root>"));
		File dir = new File("evals");
		dir.mkdirs();
		// Column header naming the three systems compared.
		String header = "\tAskHermes\tGoogle\tUptodate";
		// A user file is blocks of an id and a question line, the header, then one row of scores
		// per criterion; quotes around a question are kept.
		Files.write(new File(dir, "user1.txt").toPath(), Arrays.asList("1\tDoes captopril cause adverse effects?",
				header, "Easy of Use\t3\t4\t2", "Quality of Answer\t3\t5\t4", "Time spent\t5 min\t30 sec\t2 min",
				"2\t\"Is a cold a sign of heart failure?\"", header, "Quality of Answer\t5\t2\t2"));
		Files.write(new File(dir, "user2.txt").toPath(), Arrays.asList("3\tIs a cold a sign of heart failure?",
				header, "Quality of Answer\t4\t2\t5", "4\tDoes captopril cause adverse effects?", header,
				"Quality of Answer\t4\t4\t3"));

		// Arguments are the folder of user files, then the combined table path; each user file
		// also gets a .tab file beside it.
		SystemEval.main(new String[] { "evals", "evals/all.tab" });

		List<String> one = Files.readAllLines(new File(dir, "user1.txt.tab").toPath());
		// Only the Quality of Answer rows become columns; Easy of Use and Time spent do not.
		assertEquals("\tQuality of Answer:AskHermes\tQuality of Answer:Google\tQuality of Answer:Uptodate"
				+ "\tzzQuestion\tzzQuestionSemLen\tzzQuestionWdLen\tdiagnosis\ttreatment", one.get(0));
		// semantic length: phrases mapped to concepts
		assertEquals("1\t3\t5\t4\tDoes captopril cause adverse effects?\t1\t5\t0\t1", one.get(1));
		// The quoted question still matches the XML, flagged diagnosis 1 and treatment 1, with 8
		// words.
		assertEquals("2\t5\t2\t2\t\"Is a cold a sign of heart failure?\"\t2\t8\t1\t1", one.get(2));
		// Averages per column: AskHermes (3+5)/2 = 4.0, Google (5+2)/2 = 3.5, Uptodate (4+2)/2 =
		// 3.0; the text column gives NaN.
		assertEquals("Average\t4.0\t3.5\t3.0\tNaN\t1.5\t6.5", one.get(3));
		// only question 1 has three different quality scores
		assertEquals(Arrays.asList("Highest score questions", "AskHermes", "", "Google",
				"1:Does captopril cause adverse effects?", "", "Uptodate", "", "", "Lowest score questions",
				"AskHermes", "1:Does captopril cause adverse effects?"), one.subList(7, 19));

		// Combined table: user1 rows, then user2 rows.
		List<String> all = Files.readAllLines(new File(dir, "all.tab").toPath());
		assertEquals(one.get(0), all.get(0));
		// The third data row is user2's first question, id 3.
		assertEquals("3\t4\t2\t5\tIs a cold a sign of heart failure?\t2\t8\t1\t1", all.get(3));
		// Over all four rows: AskHermes 3,5,4,4 gives 4.0 and Google 5,2,2,4 gives 3.25.
		assertEquals("Average\t4.0\t3.25\t3.5\tNaN\t1.5\t6.5", all.get(5));
		// Sample deviation with n-1: AskHermes squares 1+1+0+0 = 2, 2/3, root 0.8165; Google
		// 6.75/3 = 2.25, root 1.5; word lengths 5,8,8,5 give 9/3 = 3, root 1.732.
		assertEquals("STDEV\t0.816496580927726\t1.5\t1.2909944487358054\tNaN\t0.5773502691896257\t1.7320508075688772",
				all.get(6));
		// AskHermes column: Google against Uptodate; the others against AskHermes
		assertEquals("p-value\t0.8091561082881222\t0.4229672318087925\t0.5412285015603082", all.get(7));
	}

	/** An empty score, also in the last cell, stays empty and out of the statistics. */
	@Test
	public void emptyScoresAreLeftOutOfTheStatistics() throws Exception {
		// Same setup, with one question whose only category is diagnosis.
		ProcessTextByMMTXTest.conceptTable();
		Files.write(new File("data/nlmqueswithpurpose.xml").toPath(), Arrays.asList("<Root><Questions><Question><Text>"
				+ "Is a cold a sign of heart failure?</Text><Categories>diagnosis</Categories></Question></Questions></Root>"));
		File dir = new File("evals3");
		dir.mkdirs();
		String header = "\tAskHermes\tGoogle\tUptodate";
		// An uppercase question with blanks around it still matches the XML; the two scores
		// missing are Google in block 1 and Uptodate, the last cell, in block 2.
		Files.write(new File(dir, "u.txt").toPath(), Arrays.asList("1\t IS A COLD A SIGN OF HEART FAILURE? ", header,
				"Quality of Answer\t3\t\t4", "2\tIs a cold a sign of heart failure?", header, "Quality of Answer\t5\t2\t"));
		SystemEval.main(new String[] { "evals3", "evals3/all.tab" });
		List<String> all = Files.readAllLines(new File(dir, "all.tab").toPath());
		// The blanks give a word length of 9 instead of 8, while the semantic length stays 2.
		assertEquals("1\t3\t\t4\t IS A COLD A SIGN OF HEART FAILURE? \t2\t9\t1", all.get(1));
		assertEquals("2\t5\t2\t\tIs a cold a sign of heart failure?\t2\t8\t1", all.get(2));
		// Empty cells are skipped: Google averages just 2, Uptodate just 4, and word length
		// (9+8)/2 = 8.5.
		assertEquals("Average\t4.0\t2.0\t4.0\tNaN\t2.0\t8.5", all.get(3));
	}
}
