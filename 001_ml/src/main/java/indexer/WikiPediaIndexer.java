package indexer;

import be.devijver.wikipedia.SmartLinkResolver;

import info.bliki.wiki.model.WikiModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import util.StringUtil;

/**
 * Indexes Wikipedia page dumps; main only counts pages and does not index them.
 */
public class WikiPediaIndexer extends Indexer {

	Indexer.MedlineCitation citation = null;

	public static void main(String[] args) {
		try {
			File file = new File("z:/corpora/wikipedia/enwiki-latest-pages-articles.xml");
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = null;
			int i = 0;
			while ((line = reader.readLine()) != null) {
				// getSpan reads ahead from the reader to the closing tag, so each counted pass
				// consumes one page; lines outside pages are not counted.
				if (StringUtil.getSpan(reader, line, "<page>", "</page>") == null)
					continue;
				if (i % 100 == 0) {
					System.out.println("processing page " + i);
				}

				i++;
			}
			System.out.println("processing page " + i);
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	SmartLinkResolver smartsolver = new SmartLinkResolver() {

		@Override
		public String resolve(String smartLink) {
			// Spaces become underscores to match Wikipedia's URL form, so "New York" resolves to
			// .../wiki/New_York.
			return "http://en.wikipedia.org/wiki/" + smartLink.replace(' ', '_');
		}
	};
	WikiModel wikiModel = new WikiModel("http://en.wikipedia.org/wiki/${image}", "http://en.wikipedia.org/wiki/${title}");

	@Override
	MedlineCitation parse(String page) {
		String[] lines = page.split("\n");
		citation = new MedlineCitation();
		// A field is set only from a line holding its tag; the id is the first one, the page's, as
		// the revision and contributor ids come later.
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			// get popular spans only
			String res = StringUtil.getSpan(i, lines, line, "<id>", "</id>");
			if (res != null && citation.pmid == null)
				citation.pmid = "Wiki" + res;
			res = StringUtil.getSpan(i, lines, line, "<title>", "</title>");
			if (res != null)
				citation.title = res;
			res = StringUtil.getSpan(i, lines, line, "<username>", "</username>");
			if (res != null)
				citation.authors.append(res);
			res = StringUtil.getSpan(i, lines, line, "<text xml:space=\"preserve\">", "</text>");
			if (res != null) {
				citation.content = wikiModel.render(res);
				parseHTMLContent(citation);
			}
			citation.language = "en";
			res = StringUtil.getSpan(i, lines, line, "<timestamp>", "</timestamp>");
			if (res != null)
				citation.creationDate = res;
		}
		return citation;
	}
}
