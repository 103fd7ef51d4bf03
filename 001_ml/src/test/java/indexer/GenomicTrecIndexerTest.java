/*
 * Writes one Genomics TREC HTML page and a legal-spans file naming its two paragraphs, runs
 * GenomicTrecIndexer.main in section or span mode, and checks the stored fields. passages reads
 * the poses field back: each position maps a span of the raw HTML to a span of abstractText, and
 * both must give the same text once tags and entities are removed.
 */
package indexer;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.lucene.document.Document;
import org.junit.Test;

import util.StringUtil;

public class GenomicTrecIndexerTest {

	/**
	 * Fixed output folder of the indexer; deleted before each run.
	 */
	static final String INDEX = "Z:/corpora/GENOME_TREC_2006/trecindexwithsectionsfigure";

	/** Written as ISO-8859-1: the two bytes of a UTF-8 character come before the spans, whose offsets count bytes. */
	static final String HTML = "<html><head><title>Prion study</title><meta content=\"\u00c3\u00a9\"></head><body>\n<h2>Abstract</h2>\n"
			+ "<p>PrnP is required for mad cow disease.</p>\n<h2>Methods</h2>\n<p>Brains were stained for PrnP &amp; "
			+ "fragments.</p>\n</body></html>\n";

	/** Indexes the folder of one Genomics page, in section mode or (with a second argument) span mode. */
	static Document index(String... args) throws Exception {
		FileUtils.deleteQuietly(new File(INDEX));
		Fixtures.write("genomics/11522818.html", HTML);
		// p1 and p2 are the offsets of the first and last paragraph; the two non-ASCII chars
		// before them are written one byte each, so these char offsets equal byte offsets in the
		// file.
		int p1 = HTML.indexOf("<p>"), p2 = HTML.lastIndexOf("<p>");
		// Each legal span line is pmid, start, length, where the length runs through the closing
		// </p>, whose four chars are included.
		Fixtures.write("z:/corpora/GENOME_TREC_2006/orig/legalspans.txt", "11522818\t" + p1 + "\t" + (HTML.indexOf("</p>") + 4 - p1)
				+ "\n11522818\t" + p2 + "\t" + (HTML.lastIndexOf("</p>") + 4 - p2) + "\n");
		// The first argument is the page folder; a second argument, span, switches to span mode.
		GenomicTrecIndexer.main(args);
		// The index was deleted above, so exactly one document means the page was indexed once.
		assertEquals(1, Fixtures.docs(INDEX).size());
		Document doc = Fixtures.docs(INDEX).get(0);
		assertEquals("11522818", doc.get("pmid"));
		assertEquals("Prion study", doc.get("title"));
		assertEquals("PrnP is required for mad cow disease. Brains were stained for PrnP & fragments. ", doc.get("abstractText"));
		return doc;
	}

	/** The poses lines as the passage readers take them: title, tab, then htmlStart:htmlEnd;txtStart:txtLength| */
	static String passages(Document doc) {
		StringBuffer out = new StringBuffer();
		// Each line of poses is one section: its title, a tab, then |-separated positions.
		for (String section : doc.get("poses").split("\n")) {
			out.append("[").append(section.split("\t")[0]).append("]");
			for (String pos : section.split("\t")[1].split("\\|")) {
				// The HTML part of a position is start:end, while the text part is start:length.
				String[] html = pos.split(";")[0].split(":"), txt = pos.split(";")[1].split(":");
				int start = Integer.parseInt(txt[0]);
				String text = doc.get("abstractText").substring(start, start + Integer.parseInt(txt[1]));
				// The HTML span, with tags stripped and entities such as &amp; unescaped, must
				// equal the text span, so both offset systems point at the same words.
				assertEquals(text, StringEscapeUtils.unescapeHtml(StringUtil.stripHtml(HTML.substring(Integer.parseInt(html[0]),
						Integer.parseInt(html[1])))));
				out.append(text).append("|");
			}
		}
		return out.toString();
	}

	@Test
	public void sectionModeWritesALinePerSection() throws Exception {
		// Section mode titles each line by its h2 heading and gives each paragraph its own
		// position.
		assertEquals("[Abstract]PrnP is required for mad cow disease.|"
				+ "[Methods]Brains were stained for PrnP & fragments.|", passages(index("genomics")));
	}

	@Test
	public void spanModeWritesTheLegalSpansOnOneLine() throws Exception {
		// Span mode puts both legal spans on one line with an empty title.
		assertEquals("[]PrnP is required for mad cow disease.|Brains were stained for PrnP & fragments.|",
				passages(index("genomics", "span")));
	}
}
