/*
 * Runs ProcessTextByMMTX on a two-question file and checks the formatted output. Each question
 * gets a header line, then its text with the mappable phrases in square brackets, then a blank
 * line. conceptTable is public and static because other tests call it before they need the concept
 * table.
 */
package experiment;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.Test;

public class ProcessTextByMMTXTest {
	/** Puts the test concept table where the setting umlsdir points (data/umls). */
	public static void conceptTable() throws IOException {
		// Files.copy does not create missing parent directories, so mkdirs runs first;
		// REPLACE_EXISTING lets repeated calls overwrite the earlier copy.
		new File("data/umls").mkdirs();
		Files.copy(ProcessTextByMMTXTest.class.getResourceAsStream("/umls/concepts.txt"),
				Paths.get("data/umls/concepts.txt"), StandardCopyOption.REPLACE_EXISTING);
	}

	@Test
	public void bracketsMappablePhrases() throws Exception {
		conceptTable();
		new File("z:/questions").mkdirs();
		Files.write(Paths.get("z:/questions/userselectedques.txt"),
				Arrays.asList("What adverse effects does captopril have?", "Is a cold a sign of heart failure?"));
		ProcessTextByMMTX.main(new String[0]);
		assertEquals(Arrays.asList("question 1:What adverse effects does captopril have?",
				"mappable phrases in brackets: What [adverse effects] does [captopril] have", "",
				"question 2:Is a cold a sign of heart failure?",
				"mappable phrases in brackets: Is [a cold] a sign [of heart failure]", ""),
				Files.readAllLines(Paths.get("z:/questions/mappedRecordedQuestionsFormated3.txt")));
	}
}
