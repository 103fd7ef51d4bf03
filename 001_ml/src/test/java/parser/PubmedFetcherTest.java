/*
 * Builds small PubMed XML sets on disk, runs the fetcher over the folder into a new index and
 * checks the stored fields, the classifier labels and the history file of finished inputs. History
 * files and index folders are deleted first, so each run starts with no logged file and no old
 * documents. The models fixture is loaded before indexing because the purpose, format and type
 * fields come from those models.
 */
package parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import indexer.Fixtures;
import indexer.Indexer;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.document.Document;
import org.junit.Test;

public class PubmedFetcherTest {

	/**
	 * Wraps one citation in the element nesting the fetcher reads. The template opens Article but
	 * never closes it, so abs must end with its closing tag. more is placed after Article, inside
	 * the citation.
	 */
	static String article(String pmid, String date, String title, String abs, String more) {
		return "<PubmedArticle><MedlineCitation><PMID>" + pmid + "</PMID><DateCreated>" + date + "</DateCreated><Article>"
				+ "<Journal><JournalIssue><Volume>12</Volume><Issue>3</Issue><PubDate><Year>2005</Year><Month>Mar</Month>"
				+ "</PubDate></JournalIssue><Title>Pediatrics</Title></Journal><ArticleTitle>" + title + "</ArticleTitle>"
				+ abs + more + "</MedlineCitation></PubmedArticle>\n";
	}

	@Test
	public void indexesAFolderOfPubmedXmlWithTheThreeModels() throws Exception {
		Fixtures.models();
		for (String f : new String[] { "history.txt", "tmpHistory.txt", "pubmedtest", "pubmedtest2" })
			FileUtils.deleteQuietly(new File(f));
		// Three articles: a trial with abstract, author and MeSH heading; an abstract whose month
		// is written as text; and one with no abstract at all.
		Fixtures.write("pubmedxml/set_01.xml", "<?xml version=\"1.0\"?>\n<PubmedArticleSet>\n"
				+ article("1001", "<Year>2005</Year><Month>03</Month><Day>07</Day>", "Aspirin for fever",
						"<Abstract><AbstractText>Children were randomized to aspirin or placebo in a controlled trial."
								+ "</AbstractText></Abstract><AuthorList><Author><LastName>Smith</LastName><ForeName>John"
								+ "</ForeName><Initials>J</Initials></Author></AuthorList><Language>eng</Language></Article>",
						"<MeshHeadingList><MeshHeading><DescriptorName>Aspirin</DescriptorName></MeshHeading>"
								+ "</MeshHeadingList>")
				+ article("1002", "<Year>2006</Year><Month>Jan</Month><Day>15</Day>", "Kinase structure",
						"<Abstract><AbstractText>The crystal structure of the yeast kinase was solved.</AbstractText>"
								+ "</Abstract></Article>", "")
				+ article("1003", "<Year>2006</Year><Month>02</Month><Day>01</Day>", "No abstract", "</Article>", "")
				+ "</PubmedArticleSet>\n");
		PubmedFetcher.main(new String[] { "pubmedxml", "pubmedtest" });

		List<Document> docs = Fixtures.docs("pubmedtest");
		// Only two documents come back, because the article with no abstract is not indexed.
		assertEquals(2, docs.size());
		Document trial = docs.get(0);
		assertEquals("1001", trial.get("id"));
		assertEquals("t", trial.get("purpose"));
		assertEquals("r", trial.get("format"));
		assertEquals("clinical", trial.get("type"));
		// The three date parts become a midnight UTC timestamp: 2005, 03 and 07 give
		// 2005-03-07T00:00:00Z.
		assertEquals("2005-03-07T00:00:00Z", trial.get("date"));
		// Each author is written as forename, initials and last name, followed by a semicolon; the
		// MeSH descriptors use the same trailing semicolon.
		assertEquals("John J Smith;", trial.get("authors"));
		assertEquals("Aspirin;", trial.get("mesh"));
		// The content carries the journal citation built from month, year, volume and issue, here
		// Mar 2005,12(3).
		assertTrue(trial.get("content").contains("Mar 2005,12(3) "));
		Document other = docs.get(1);
		assertEquals("2006", other.get("year"));
		assertEquals("Kinase structure", other.get("title"));
		// The non-trial abstract gets no purpose label, so the field is absent rather than empty.
		assertNull(other.get("purpose"));
		// the file is logged as done
		assertEquals(new File("pubmedxml/set_01.xml").getCanonicalPath(),
				FileUtils.readFileToString(new File("tmpHistory.txt")).trim());

		// a second indexer in the same run classifies with the models the first one loaded
		Indexer second = new Indexer();
		second.init("pubmedtest2");
		second.add(Fixtures.citation("2001", "Children were randomized to aspirin or placebo in a controlled trial."));
		second.close();
		// This is the same trial sentence as article 1001, so it must come out with the same
		// format label, r.
		assertEquals("r", Fixtures.docs("pubmedtest2").get(0).get("format"));
	}

	/** An article the indexer can't add (here one without PMID) leaves its file out of the history, to be retried. */
	@Test
	public void fileWithAnArticleNotIndexedIsNotLogged() throws Exception {
		Fixtures.models();
		for (String f : new String[] { "history.txt", "tmpHistory.txt", "pubmedtest3" })
			FileUtils.deleteQuietly(new File(f));
		Fixtures.write("pubmedbad/set_02.xml", "<PubmedArticleSet><PubmedArticle><MedlineCitation><Article><Abstract>"
				+ "<AbstractText>Children were randomized.</AbstractText></Abstract></Article></MedlineCitation>"
				+ "</PubmedArticle></PubmedArticleSet>\n");
		PubmedFetcher.main(new String[] { "pubmedbad", "pubmedtest3" });
		// No history file exists at all: it was deleted beforehand, and the one file processed was
		// not logged.
		assertFalse(new File("tmpHistory.txt").exists());
	}
}
