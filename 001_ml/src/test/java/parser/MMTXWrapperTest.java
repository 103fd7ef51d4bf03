/*
 * Tests the concept mapper against a concept table that the shared fixture writes before any test
 * runs. Through main it compares two texts and prints synonyms of an argument, and directly it
 * maps content words to concept ids, counts semantic types and collects mapped phrases. The
 * expected ids, type labels and codes all come from that one table, so the class setup must run
 * before the tests.
 */
package parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.Test;

import experiment.ProcessTextByMMTXTest;
import indexer.Fixtures;
import shared.MmtxResult;
import shared.UMLSConcept;

public class MMTXWrapperTest {
	/**
	 * The table is written once for the class; each test here looks words up in it, so it has to
	 * exist before the first test starts.
	 */
	@BeforeClass
	public static void conceptTable() throws IOException {
		ProcessTextByMMTXTest.conceptTable();
	}

	@Test
	public void mainComparesTwoTextsByConcept() throws Exception {
		File out = new File("c:\\data\\nlm\\compareTxt.txt");
		// Deleting the output first makes the assertions read what this run of main wrote, not a
		// file left over from an earlier run.
		out.delete();
		MMTXWrapper.main(new String[0]);
		String text = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		assertTrue(text.contains("Left total:6.0\tright total:3.0"));
		assertTrue(text.contains("Matched:Angiotensin-Converting Enzyme Inhibitors==>other angiotensin converting enzyme inhibitors"));
		assertTrue(text.contains("Not Matched:Adverse effects==>adverse effects==/==the side effect"));
		// 0.3333333333333333 is 1.0 over the right total of 3.0, which fits the single matched
		// pair above.
		assertTrue(text.contains("right to left match ratio:0.3333333333333333"));
	}

	@Test
	public void mainPrintsSynonyms() throws Exception {
		// Both calls share one capture, so the expected text is two lines: a phrase with synonyms
		// lists itself first and then the others, and a word without synonyms comes back alone in
		// its list.
		String out = Fixtures.stdout(() -> {
			MMTXWrapper.main(new String[] { "ACE inhibitor" });
			MMTXWrapper.main(new String[] { "aspirin" });
		});
		assertEquals("[ACE inhibitor, angiotensin converting enzyme inhibitors, kininase ii inhibitors]" + System.lineSeparator()
				+ "[aspirin]" + System.lineSeparator(), out);
	}

	@Test
	public void contentWordsMapByLongestMatch() {
		// function words never map; "heart" is taken inside the longer "congestive heart failure";
		// "cold" has two concepts; the plural "inhibitors" matches the table's singular synonym
		assertArrayEquals(new String[] { "C0003015:of ACE inhibitors", "C0009264:a cold", "C0009443:a cold",
				"C0018802:of congestive heart failure" }, MMTXWrapper.getCUIs(
				"Is a cold a sign of congestive heart failure or of ACE inhibitors?", true));
	}

	@Test
	public void countsSemanticTypes() {
		MMTXWrapper wrapper = new MMTXWrapper();
		String txt = "Does captopril or enalapril help the heart with a cold?";
		// Five concepts are found but the count is 4: it counts distinct type labels, as the map
		// shows, and the two drugs share one combined label.
		assertEquals("4", wrapper.getSemCount(txt));
		Map<String, Integer> types = new TreeMap<String, Integer>(wrapper.getSemTypeMap(txt));
		assertEquals("{Body Part, Organ, or Organ Component=1, Disease or Syndrome=1, Natural Phenomenon or Process=1,"
				+ " Pharmacologic Substance,Organic Chemical=2}", types.toString());
		assertEquals("phsu,orch C0006938 phsu,orch C0014025 bpoc C0018787 dsyn C0009443 npop C0009264 ",
				wrapper.getSemWords(txt));
	}

	@Test
	public void mappedWordsKeepEachConceptOnce() throws Exception {
		HashMap<String, UMLSConcept> uni = new HashMap<String, UMLSConcept>();
		String txt = "Captopril or captopril?";
		ArrayList<MmtxResult> results = new MMTXWrapper().getMappedWords(txt, uni);
		// uni is filled by the call as a side effect, and it ends with a single key for both
		// occurrences of the drug, whatever their case.
		assertEquals(3, results.size());
		assertEquals("captopril", results.get(2).getPhrase());
		assertEquals("phsu,orch", results.get(2).getMappings().get(0).getConcepts().get(0).getSemCode());
		assertEquals("[Captopril]", uni.keySet().toString());
	}
}
