/*
 * Writes two saved eMedicine pages, a topic list and one topic article, under the fixed Z: folder,
 * runs EmedicineIndexer.main, and checks that only the article reaches the index with fields
 * pulled from its HTML.
 */
package indexer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.document.Document;
import org.junit.Test;

public class EmedicineIndexerTest {

	@Test
	public void indexesTopicPagesButNotLists() throws Exception {
		// Clears the index left by an earlier run so the document count reflects this run only.
		FileUtils.deleteQuietly(new File("z:/emedicine/index2"));
		// Each page file starts with its source URL on the first line, followed by the HTML.
		Fixtures.write("Z:/emedicine/list1.html", "http://www.emedicine.com/ped/list.htm\n<html>topics</html>\n");
		Fixtures.write("Z:/emedicine/fever.html", "http://www.emedicine.com/ped/topic1.htm\n<html><head>"
				+ "<title>Fever in Children</title></head><body>\n<div>Author: <a>Jane Doe, MD</a>, Pediatrics. Editors: Bob Roe"
				+ "</div>\n<div>Article Last Updated: Jan 5, 2006</div>\n<h2>Introduction</h2>\n<p>Fever is a common reason "
				+ "for visits to the emergency department.</p>\n</body></html>\n");
		EmedicineIndexer.main(new String[0]);

		List<Document> docs = Fixtures.docs("z:/emedicine/index2");
		assertEquals(1, docs.size());
		Document doc = docs.get(0);
		assertEquals("www.emedicine.com/ped/topic1.htm", doc.get("id"));
		assertEquals("Fever in Children", doc.get("title"));
		// Authors keep the text between Author: and Editors: with tags stripped, surrounding
		// spaces included: " <a>Jane Doe, MD</a>, Pediatrics. " becomes " Jane Doe, MD,
		// Pediatrics. ".
		assertEquals(" Jane Doe, MD, Pediatrics. ", doc.get("authors"));
		// Only the year of the Article Last Updated date is kept.
		assertEquals("2006", doc.get("year"));
		assertTrue(doc.get("abstract").endsWith(" Fever is a common reason for visits to the emergency department. "));
		// Section headings such as the h2 Introduction start their own lines in the poses field.
		assertTrue(doc.get("poses"), doc.get("poses").contains("\nIntroduction\t"));
	}
}
