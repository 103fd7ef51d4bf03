/*
 * Indexes saved NEJM article pages. Each HTML file becomes a citation whose identifier, title,
 * authors and date are taken line by line from fixed markup. The whole page is kept as content and
 * split into body, figure and poses text by parseHTMLContent. main opens the index, walks one
 * directory without recursion for .html files, then optimizes and closes.
 */
package indexer;

import util.FileUtil;
import util.StringUtil;

public class NEJMIndexer extends Indexer {

	Indexer.MedlineCitation citation = null;

	public static void main(String[] args) {
		NEJMIndexer indexer = new NEJMIndexer();
		try {
			if (args.length > 0) {
				indexer.init(args[0]);
			} else {
				indexer.init("z:/nejmDiagest/indexwithsection");
			}
			indexer.indexDir("Z:/nejmDiagest", false, ".html");
			indexer.optimize();
			indexer.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/* (non-Javadoc)
	 * @see indexer.Indexer#parse(java.lang.String)
	 */
	@Override
	MedlineCitation parse(String filename) {

		String[] lines = FileUtil.readLines(filename);
		// Empty files and files with a single short line are treated as stubs and skipped.
		if (lines == null || lines.length == 0 || (lines.length < 2 && lines[0].length() < 1000)) {
			return null;
		}
		this.citation = new MedlineCitation();

		StringBuffer cnt = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			if (i == 0) {
				this.citation.setPmid(lines[i].substring("http://".length()));
			}
			String line = lines[i];
			cnt.append(line).append("\n");

			String res = null;
			if (this.citation.getTitle() == null) {
				res =
					StringUtil.getSpan(
						i,
						lines,
						line,
						"<TITLE>",
						"</TITLE>");
				if (res != null) {
					// Upper-case TITLE tags carry a NEJM-- prefix that is cut off; a lower-case
					// title is used as it stands.
					this.citation.setTitle(res.substring("NEJM--".length()));
				}
				else{
					res = StringUtil.getSpan(
							i,
							lines,
							line,
							"<title>",
							"</title>");
					if (res!= null)
						this.citation.setTitle(res);
				}
			}
			 
			this.citation.setJournalTitle("The New England Journal of Medicine");
			
			res = StringUtil.getSpan(
				i,
				lines,
				line,
				"<CENTER><FONT SIZE=\"+1\"><I>",
				"</I></FONT></CENTER>");
			if (res != null) {
				res = StringUtil.stripHtml(res);
				// Every matching author span on any line is appended, with no separator between
				// spans.
				this.citation.authors.append(res);
			}

			if (this.citation.getCreationDate() == null) {
				res = StringUtil.getSpan(
					i,
					lines,
					line,
					"<FONT COLOR=\"#000000\">",
					"</FONT></A></TH><TD NOWRAP><IMG");
				if (res != null) {
					// Swaps the text around the first comma, so "A,B" is stored as "B,A" through
					// the plain setter.
					this.citation.setCreationDate(res.substring(res.indexOf(',') + 1)
						+ "," + res.substring(0, res.indexOf(",")));
				}
			}

		}

		this.citation.content = cnt.toString();
		NEJMIndexer.parseHTMLContent(this.citation);
		// Overrides the eng default set by MedlineCitation.
		this.citation.setLanguage("en");

		return this.citation;
	}

}
