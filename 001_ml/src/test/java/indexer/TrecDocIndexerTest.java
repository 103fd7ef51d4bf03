/*
 * Writes one TREC web bundle of two records, points the fixed tidy path at the system tidy binary,
 * runs TrecDocIndexer.main, and checks the indexed pages and the length map it leaves in the index
 * folder.
 */
package indexer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.document.Document;
import org.junit.Test;

public class TrecDocIndexerTest {

	/**
	 * One TREC web record: DOCNO, a DOCHDR with URL and header fields, then the page body.
	 */
	static String doc(String no, String body) {
		return "<DOC>\n<DOCNO>" + no + "</DOCNO>\n<DOCHDR>\nhttp://www.example.com/" + no + " 1.2.3.4 19970101000000 text/html\n"
				+ "</DOCHDR>\n" + body + "\n</DOC>\n";
	}

	/** A web bundle through HTML Tidy (Debian's /usr/bin/tidy at the path the job names). */
	@Test(timeout = 30000)
	public void indexesTheTidiedPagesOfABundle() throws Exception {
		Path tidy = Paths.get("C:/software/tidy/tidy.exe");
		Files.createDirectories(tidy.getParent());
		// Any earlier file or link is removed first, since createSymbolicLink fails when the path
		// exists.
		Files.deleteIfExists(tidy);
		Files.createSymbolicLink(tidy, Paths.get("/usr/bin/tidy"));
		FileUtils.deleteQuietly(new File("wt10gindex"));
		// Both records go into the same bundle file B01, under a subfolder of the root.
		Fixtures.write("wt10g/WTX001/B01", doc("WTX001-B01-1", "<html><head><title>Aspirin facts</title></head><body>"
				+ "<h1>Uses</h1><p>Aspirin reduces fever in adults\n<p>It is not given to children.</body></html>")
				+ doc("WTX001-B01-2", "plain text page without markup"));
		// Arguments are the root folder of bundles, then the index folder.
		TrecDocIndexer.main(new String[] { "wt10g", "wt10gindex" });

		List<Document> docs = Fixtures.docs("wt10gindex");
		// the plain page is kept only because tidy made it html
		assertEquals(2, docs.size());
		// Index order is not relied on; the document whose pmid ends in 1, the first record, is
		// picked.
		Document doc = docs.get(docs.get(0).get("pmid").endsWith("1") ? 0 : 1);
		assertEquals("Aspirin facts", doc.get("title"));
		// The h1 heading is left out of the text and becomes the section title in poses; the
		// newline inside the first paragraph becomes a space.
		assertEquals("Aspirin reduces fever in adults It is not given to children. ", doc.get("abstractText"));
		assertEquals("Uses", doc.get("poses").split("\t")[0]);
		// The job also writes avglen.map into the index folder.
		assertEquals(true, new File("wt10gindex/avglen.map").exists());
	}
}
