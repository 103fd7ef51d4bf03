package indexer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.document.Document;
import org.junit.Test;

public class NEJMIndexerTest {

	@Test
	public void indexesSavedPagesWithSectionsAndClasses() throws Exception {
		Fixtures.models();
		FileUtils.deleteQuietly(new File("z:/nejmDiagest/indexwithsection"));
		String html = "http://content.nejm.org/full/352/1\n<html><head><TITLE>NEJM--Aspirin for Fever</TITLE></head><body>\n"
				+ "<CENTER><FONT SIZE=\"+1\"><I>A. Smith, <B>B. Jones</B></I></FONT></CENTER>\n"
				+ "<TABLE><TR><TH><A HREF=\"#\"><FONT COLOR=\"#000000\">March 7, 2005</FONT></A></TH><TD NOWRAP><IMG SRC=\"a\"></TD>"
				+ "</TR></TABLE>\n<h2>Results</h2>\n<p>Children were randomized to aspirin or placebo in a controlled trial.</p>\n"
				+ "</body></html>\n";
		Fixtures.write("Z:/nejmDiagest/fever.html", html);
		NEJMIndexer.main(new String[0]);

		List<Document> docs = Fixtures.docs("z:/nejmDiagest/indexwithsection");
		assertEquals(1, docs.size());
		Document doc = docs.get(0);
		assertEquals("content.nejm.org/full/352/1", doc.get("id"));
		assertEquals("Aspirin for Fever", doc.get("title"));
		assertEquals("A. Smith, B. Jones", doc.get("authors"));
		assertEquals("2005", doc.get("year"));
		assertEquals("t", doc.get("purpose"));
		assertEquals("Children were randomized to aspirin or placebo in a controlled trial. ", doc.get("abstract"));
		// a line per section: html start and end, text start and length
		String poses = doc.get("poses");
		assertTrue(poses, poses.endsWith("\t" + html.indexOf("<p>") + ":" + (html.indexOf("</p>") + 4) + ";0:69|\n"));
	}

	@Test
	public void skipsAnEmptyPage() throws Exception {
		assertNull(new NEJMIndexer().parse(Fixtures.write("empty.html", "").getPath()));
	}
}
