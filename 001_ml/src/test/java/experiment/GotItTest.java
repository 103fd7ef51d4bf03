package experiment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import indexer.BuildDictIndex;
import indexer.Fixtures;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class GotItTest {
	/**
	 * Longest dictionary phrases map to their ids; "the" is a stop word; of the two "cold" concepts
	 * the one whose names share more words with the text wins.
	 */
	@Test
	public void mapsTextToConceptIdsInEachMode() throws Exception {
		// GotIt reads concepts from the table this puts under data/umls.
		ProcessTextByMMTXTest.conceptTable();
		FileUtils.writeStringToFile(new File("dict.txt"), "C0006938|Captopril\nC0018802|Congestive heart failure\n"
				+ "C0018802|heart failure\nC0018802|chf\nC0018787|Heart\nC0009443|Common cold\nC0009443|cold\nC0009264|cold\n"
				+ "C0879626|adverse effects\nC0001|the\n", "UTF-8");
		// Cleared so no entries from an earlier run remain in the index.
		FileUtils.deleteDirectory(new File("y:/umlstermidx"));
		BuildDictIndex.main(new String[] { "y:/umlstermidx", "dict.txt" });

		String out = Fixtures.stdout(() -> GotIt.main(new String[] { "Is captopril used for heart failure? The cold is common." }));
		// Ids are listed in sorted order. The stop word "the" drops C0001, "heart failure" beats
		// the shorter "Heart", and C0009443 wins through "common".
		assertTrue(out.endsWith("[C0006938:captopril, C0009443:cold, C0018802:heart failure]\n"));

		// gold standard: MMTx's and GotIt's mappings merged by id, with the longest dictionary name
		FileUtils.writeStringToFile(new File("sents.txt"), "Is a cold a sign of heart failure?\n", "UTF-8");
		GotIt.main(new String[] { "sents.txt", "gold.txt" });
		String gold = FileUtils.readFileToString(new File("gold.txt"), "UTF-8");
		assertTrue(gold.startsWith("Sentence1:Is a cold a sign of heart failure?\nMappings:\n"));
		assertTrue(gold.contains("\tC0009264:\t[a cold||cold] mapped to:\tcold\n"));
		assertTrue(gold.contains("\tC0018802:\t[heart failure] mapped to:\tcongestive heart failure;chf\n"));
		assertEquals(6, gold.split("\n").length);

		// comparison over question/keywords line pairs
		FileUtils.writeStringToFile(new File("z:/questions/all4654quesOrg.txt"),
				"What adverse effects does captopril have?\ncaptopril\n", "UTF-8");
		// With no arguments, it reads question/keyword line pairs from the fixed questions file.
		GotIt.main(new String[0]);
		String cmp = FileUtils.readFileToString(new File("z:/questions/gotitVSmmtxCuiOutWithTokenSim.txt"), "UTF-8");
		assertTrue(cmp.startsWith("question 1:What adverse effects does captopril have?\n"));
		// Both sides find the same two ids, listed in id order.
		assertTrue(cmp.contains("\nmetamap cuis:[C0006938:captopril, C0879626:adverse effects]\n"));
		assertTrue(cmp.contains("\nGotIt cuis:[C0006938:captopril, C0879626:adverse effects]\n"));
	}
}
