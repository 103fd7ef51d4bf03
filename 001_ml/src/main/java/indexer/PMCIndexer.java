/*
 * Indexes PMC XML articles found one directory level below a fixed root. parse reads each file
 * with PMCArticle and fills the inherited citation field. main then adds that field rather than
 * parse's return value, so the two calls must stay paired in that order. Any exception stops the
 * whole run before optimize and close.
 */
package indexer;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import pmcarticle.PMCArticle;

import structuralelements.PMCArticleAuthor;
import structuralelements.PMCArticlePublicationDate;
import structuralelements.textelements.Sentence;

/**
 * apply the model on the PMC articles
 */
public class PMCIndexer extends Indexer {

	Indexer.MedlineCitation citation = null;


	public static void main(String[] args) {
		PMCIndexer indexer = new PMCIndexer();
		try {
			if (args.length > 0) {
				indexer.init(args[0]);
			} else {
				indexer.init("Z:/pmc_open_accessIndex");
			}

			File file = new File("Z:/pmc_open_access");

			for (File dir : file.listFiles()) {
				if (dir.isDirectory()) {
					for (File fl : dir.listFiles(new FilenameFilter() {

						@Override
						public boolean accept(File dir, String name) {
							if (name.endsWith("xml")) {

								return true;
							}
							return false;
						}
					})) {
						System.out
								.println("processing:" + fl.getCanonicalPath());
						indexer.parse(fl.getCanonicalPath());
						indexer.add(indexer.citation);

					}
				}
			}
			indexer.optimize();
			indexer.close();
		}
		catch (IOException e1) {
			e1.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see indexer.Indexer#parse(java.lang.String)
	 */
	@Override
	MedlineCitation parse(String filename) {
		citation = new Indexer.MedlineCitation();

		PMCArticle article = new PMCArticle(filename);
		citation.abstractText = article.getAbstractText();
		StringBuffer strb = new StringBuffer();

		// Full-text sentences joined by spaces become content, which indexArticle stores unindexed
		// whenever it is non-empty.
		if (article.getFullText() != null) {
			for (Sentence s : article.getFullText().getFullTextSentences()) {

				strb.append(s.getText()).append(" ");
			}
		}
		citation.content = strb.toString();

		strb.delete(0, strb.length());
		// Authors are written as first and last name separated by spaces, without the semicolons
		// that addAuthor uses.
		for (PMCArticleAuthor a : article.getAuthors()) {
			strb
					.append(a.getFirstName())
					.append(" ")
					.append(a.getLastName())
					.append(" ");
		}

		citation.authors = new StringBuffer(strb);

		citation.pmid = "PMC" + article.getPmcId();

		PMCArticlePublicationDate pd = article.getPublicationDate();

		// The date is year/month/day text rather than the timestamp form, but getYear still finds
		// a four-digit year in it.
		citation.creationDate =
				pd.getYear() + "/" + pd.getMonth() + "/" + pd.getDay();

		citation.language = "en";
		citation.issue = article.getVolume();
		// The abstract field therefore also carries the full text.
		citation.abstractText += " " + citation.content;
		citation.title = article.getTitle().getTitle();
		return this.citation;

	}
}
