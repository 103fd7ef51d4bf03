/*
 * Copies a freshly built three-document index to a new place with main, then checks the printed
 * counts and that the stored fields keep their document order.
 */
package search;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.index.IndexReader;
import org.junit.Test;

import indexer.Fixtures;

public class MoveIndexTest {
	@Test
	public void copiesTheLiveDocuments() throws Exception {
		final String src = SearchIndexTest.pubmedIndex("data/index/movesrc");
		FileUtils.deleteDirectory(new File("data/index/moved"));
		String out = Fixtures.stdout(new Fixtures.Job() {
			public void run() {
				MoveIndex.main(new String[] { src, "data/index/moved" });
			}
		});
		// Max and Num are both 3, so the source holds no deleted documents.
		assertEquals("Max:3 Num:3\n0 docs written\n", out);
		IndexReader moved = IndexReader.open("data/index/moved");
		assertEquals(3, moved.numDocs());
		assertEquals(IndexReader.open(src).document(2).get("abstract"), moved.document(2).get("abstract"));
	}
}
