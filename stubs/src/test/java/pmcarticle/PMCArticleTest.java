package pmcarticle;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

import structuralelements.PMCArticlePublicationDate;
import structuralelements.textelements.Sentence;

public class PMCArticleTest {

	@Test
	public void readsNxmlFields() throws Exception {
		PMCArticle article = new PMCArticle(new File(getClass().getResource("/article.nxml").toURI()).getPath());
		assertEquals("2600001", article.getPmcId());
		assertEquals("Kinase signalling in yeast", article.getTitle().getTitle());
		// editors are not authors
		assertEquals(2, article.getAuthors().size());
		assertEquals("John A", article.getAuthors().get(0).getFirstName());
		assertEquals("Lee", article.getAuthors().get(1).getLastName());
		// the first publication date
		PMCArticlePublicationDate pd = article.getPublicationDate();
		assertEquals("2008/3/7", pd.getYear() + "/" + pd.getMonth() + "/" + pd.getDay());
		assertEquals("9", article.getVolume());
		assertEquals("Kinases matter. We found two \u2013 three.", article.getAbstractText());
		StringBuilder sens = new StringBuilder();
		for (Sentence s : article.getFullText().getFullTextSentences())
			sens.append(s.getText()).append('|');
		assertEquals("Yeast has many kinases.|Each one was studied [1].|The pathway is short.|", sens.toString());
	}
}
