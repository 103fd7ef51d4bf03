/*
 * Builds a Lucene index from a small id|name dictionary with BuildDictIndex.main, then reads it
 * back to check how names sharing an id are grouped and how they are turned into terms.
 */
package indexer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;
import org.junit.Test;

public class BuildDictIndexTest {

	/** One document per id; each lowercased name is one whole term of field wordTerm. */
	@Test
	public void indexesEachNameAsOneTerm() throws Exception {
		File dir = java.nio.file.Files.createTempDirectory("dictidx").toFile();
		File dict = new File("dict.txt");
		FileWriter w = new FileWriter(dict);
		// The line without a bar is expected to be skipped, leaving two distinct ids.
		w.write("C0020538|Hypertension\nC0020538|High blood pressure\nno bar here\nC0004057|aspirin\n");
		w.close();
		BuildDictIndex.main(new String[] { dir.getPath(), dict.getPath() });
		IndexReader reader = IndexReader.open(dir.getPath());
		// Two documents: both names of C0020538 share one, and aspirin gets the other.
		assertEquals(2, reader.numDocs());
		TermDocs td = reader.termDocs(new Term("wordTerm", "high blood pressure"));
		td.next();
		assertEquals("C0020538", reader.document(td.doc()).get("id"));
		// The stored field holds every name of the id, lowercased, each followed by a tab.
		assertEquals("hypertension\thigh blood pressure\t", reader.document(td.doc()).get("wordTerm"));
		assertEquals(1, reader.docFreq(new Term("wordTerm", "aspirin")));
		// No single-word term blood exists, because each whole name is one term.
		assertEquals(0, reader.docFreq(new Term("wordTerm", "blood")));
		reader.close();
	}
}
