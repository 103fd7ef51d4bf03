/*
 * Checks that ExtractDocFromTrecResult.main, given a judgment file, a document folder and an
 * output folder, copies each judged document out of its bundle into a file named by its document
 * number, without the enclosing DOC lines.
 */
package trec;

import static org.junit.Assert.assertEquals;

import indexer.Fixtures;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class ExtractDocFromTrecResultTest {

	@Test
	public void copiesJudgedDocumentsOutOfTheirBundles() throws Exception {
		// Earlier output is cleared so the file counts below see only this run.
		FileUtils.deleteQuietly(new File("extracted"));
		Fixtures.write("wtdocs/WTX001/B01", "<DOC>\n<DOCNO>WTX001-B01-1</DOCNO>\n<html>aspirin</html>\n</DOC>\n"
				+ "<DOC>\n<DOCNO>WTX001-B01-2</DOCNO>\n<html>fever</html>\n</DOC>\n");
		// Each line holds topic, a second column, document number and relevance; WTX001-B01-2 is
		// judged 0 for one topic and 1 for another, so it lands both in relevant and at the top of
		// the output folder.
		Fixtures.write("qrels.txt", "451 0 WTX001-B01-1 1\n451 0 WTX001-B01-2 0\n452 0 WTX001-B01-2 1\n");
		ExtractDocFromTrecResult.main(new String[] { "qrels.txt", "wtdocs", "extracted" });

		assertEquals("<DOCNO>WTX001-B01-1</DOCNO>\n<html>aspirin</html>\n",
				FileUtils.readFileToString(new File("extracted/relevant/WTX001-B01-1")));
		assertEquals("<DOCNO>WTX001-B01-2</DOCNO>\n<html>fever</html>\n",
				FileUtils.readFileToString(new File("extracted/relevant/WTX001-B01-2")));
		assertEquals(2, new File("extracted/relevant").list().length);
		assertEquals(FileUtils.readFileToString(new File("extracted/relevant/WTX001-B01-2")),
				FileUtils.readFileToString(new File("extracted/WTX001-B01-2")));
		assertEquals(2, new File("extracted").list().length);
	}

	@Test
	public void findsAnIdWithSpacesInsideItsTag() throws Exception {
		FileUtils.deleteQuietly(new File("extracted2"));
		Fixtures.write("ftdocs/FT911-3", "<DOC>\n<DOCNO> FT911-3 </DOCNO>\n<TEXT>aspirin</TEXT>\n</DOC>\n");
		Fixtures.write("qrels2.txt", "351 0 FT911-3 1\n");
		ExtractDocFromTrecResult.main(new String[] { "qrels2.txt", "ftdocs", "extracted2" });
		assertEquals("<DOCNO> FT911-3 </DOCNO>\n<TEXT>aspirin</TEXT>\n",
				FileUtils.readFileToString(new File("extracted2/relevant/FT911-3")));
	}
}
