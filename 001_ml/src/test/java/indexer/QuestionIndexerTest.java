/*
 * Copies a question XML resource to the data folder, rebuilds the question index with
 * QuestionIndexer.main, and checks the stored documents.
 */
package indexer;

import static org.junit.Assert.assertEquals;

import input.Messages;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.store.FSDirectory;
import org.junit.Test;

public class QuestionIndexerTest {
	@Test
	public void indexesEveryQuestionText() throws Exception {
		// Copied under the dataFolder setting, where the indexer reads it.
		FileUtils.copyURLToFile(getClass().getResource("/input/nlmqueswithkeyphrase.xml"),
				new File(Messages.getString("dataFolder") + "nlmqueswithkeyphrase.xml"));
		File idx = new File(Messages.getString("quesIdx"));
		// Removes the old index so the document count covers this run only.
		FileUtils.deleteDirectory(idx);

		QuestionIndexer.main(new String[0]);

		// Opened read-only through FSDirectory.
		IndexReader reader = IndexReader.open(FSDirectory.open(idx), true);
		assertEquals(2, reader.numDocs());
		// The second stored document has id 1 and its question text lowercased.
		assertEquals("1", reader.document(1).get("id"));
		assertEquals("how should otitis media be treated?", reader.document(1).get("content"));
		reader.close();
	}
}
