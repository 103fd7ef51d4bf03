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
		// Every field is reassigned on every line, so the values left after the loop come from the
		// last line's lookups.
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			// get popular spans only
			citation.pmid = "Wiki" + StringUtil.getSpan(i, lines, line, "<id>", "</id>");
			citation.title = StringUtil.getSpan(i, lines, line, "<title>", "</title>");
			citation.authors.append(StringUtil.getSpan(i, lines, line, "<username>", "</username>"));
			citation.content = StringUtil.getSpan(i, lines, line, "<text xml:space=\"preserve\">", "</text>");
			citation.content = wikiModel.render(citation.content);
			parseHTMLContent(citation);
			citation.language = "en";
			citation.creationDate = StringUtil.getSpan(i, lines, line, "<timestamp>", "</timestamp>");
		}
		return citation;
	}
}
