/*
 * Builds small indexes through the Indexer API, then drives Indexer.main's opt and merge commands
 * and checks the results with an IndexReader.
 */
package indexer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.index.IndexReader;
import org.junit.Test;

public class IndexerTest {

	/** Two documents committed one by one, so the index has two segments. */
	static void build(String index, String... ids) throws Exception {
		// Removes earlier output so the index holds only these ids.
		FileUtils.deleteQuietly(new File(index));
		Indexer idx = new Indexer();
		idx.init(index);
		for (String id : ids) {
			// Each citation gets the abstract "Abstract of " plus its id, with 1.0f as the second
			// argument.
			idx.add(Fixtures.citation(id, "Abstract of " + id), 1.0f);
			// Flushing after each id leaves one segment per document, which is why index a is not
			// optimized before opt.
			idx.flush();
		}
		idx.close();
	}

	@Test
	public void mergesTwoIndexesAndOptimizes() throws Exception {
		build("idxmerge/a", "1", "2");
		build("idxmerge/b", "3");
		IndexReader a = IndexReader.open("idxmerge/a");
		assertFalse(a.isOptimized());
		a.close();

		// opt optimizes the named index in place and keeps its two documents.
		Indexer.main(new String[] { "opt", "idxmerge/a" });
		IndexReader opt = IndexReader.open("idxmerge/a");
		assertTrue(opt.isOptimized());
		assertEquals(2, opt.numDocs());
		opt.close();

		FileUtils.deleteQuietly(new File("idxmerge/all"));
		// merge takes the target first, then the source indexes; the result is optimized and holds
		// all three documents.
		Indexer.main(new String[] { "merge", "idxmerge/all", "idxmerge/a", "idxmerge/b" });
		IndexReader all = IndexReader.open("idxmerge/all");
		assertTrue(all.isOptimized());
		assertEquals(3, all.numDocs());
		// Documents of b follow those of a, so id 3 is document number 2.
		assertEquals("3", all.document(2).get("id"));
		assertEquals("Abstract of 3", all.document(2).get("abstract"));
		all.close();
	}
}
