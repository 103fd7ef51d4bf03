/*
 * Builds the three-article index at the location main reads, then checks main's term list: first
 * half the document count, then each term with its document count.
 */
package search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class IndexAnalyzerTest {
	@Test
	public void listsTermsInMoreThanHalfTheDocuments() throws Exception {
		// the index of the setting indexLoc
		SearchIndexTest.pubmedIndex("data/index/medline");
		new File("c:/data/nlm").mkdirs();
		IndexAnalyzer.main(new String[0]);
		List<String> lines = FileUtils.readLines(new File("c:/data/nlm/normterm.txt"));
		assertEquals("numDoc/2:1", lines.get(0));
		assertTrue(lines.contains("captopril\t2"));
		assertTrue(lines.contains("humans\t2"));
		// With three documents, numDoc/2 is 1 by integer division, so every listed term occurs in
		// 2 or 3 documents.
		for (String line : lines.subList(1, lines.size()))
			assertTrue(line, line.matches(".+\t[23]"));
	}
}
