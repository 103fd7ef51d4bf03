/*
 * Runs BibExtractorForDB.main on bib, DOI and citation resource files, then opens the Berkeley DB
 * it filled to check entries and author ids, and reads the CSV files it writes on articles and
 * authors.
 */
package bibtex.jude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bibtex.misc.FileUtil;
import bibtex.storage.BibViews;
import bibtex.storage.CitationData;
import bibtex.storage.CitationKey;
import bibtex.storage.DBManager;

import java.io.File;
import java.util.Map;

import org.junit.Assume;
import org.junit.Test;

public class BibExtractorForDBTest {

	static String res(String name) {
		// Resolves a test resource under /bib on the classpath to a file path.
		return BibExtractorForDBTest.class.getResource("/bib/" + name).getPath();
	}

	@Test
	public void storesCitationsAndRanksTheMostCitedFirst() throws Exception {
		// the job writes its results to these hard-coded folders
		File out = new File("/home/researcher/judenet/citeseer_graph_data");
		out.mkdirs();
		new File("/home/example/judenet/citeseer_graph_data").mkdirs();
		new File(out, "author_result.csv").delete();
		// A new folder name per run keeps each run's database apart from earlier ones.
		File dbDir = new File("bibdb" + System.nanoTime());
		dbDir.mkdirs();

		BibExtractorForDB.main(new String[] { dbDir.getPath(), res("cites.bib"), res("doi.tsv"),
				res("cid_doi.csv"), res("art_art.csv") });

		DBManager db = new DBManager(dbDir.getPath());
		Map<CitationKey, CitationData> map = new BibViews(db).getBibMap();
		assertEquals(3, map.size());
		CitationData ford = map.get(new CitationKey("10.1000/e3"));
		assertEquals("Citation graphs of biology", ford.getTitle());
		// "Ann Bell" of e2 joins "A. Bell" of e1 (id 1), Eve Ford keeps an id of her own
		assertEquals("1", map.get(new CitationKey("10.1000/e2")).getAuthor()[0].getId());
		assertEquals("2", ford.getAuthor()[0].getId());
		db.close();

		// The file checks are skipped when the output folder could not be made.
		Assume.assumeTrue(out.isDirectory());
		String articles = FileUtil.readFileAsString(new File(out, "article_result.csv").getPath());
		// Eve Ford's article must come first, as [0].
		assertTrue(articles, articles.startsWith("[0]\nAUTHORS=[Eve Ford \t]\nTITLE=[Citation graphs of biology]"));
		String authors = FileUtil.readFileAsString(new File(out, "author_result.csv").getPath());
		assertTrue(authors, authors.startsWith("[Eve Ford ]\t"));
		assertEquals(3, authors.split("\n").length);
	}
}
