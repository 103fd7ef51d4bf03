/*
 * Indexes every .html file in a directory whose name does not start with "list", using the first
 * argument as the index location or a default one. For each file, parse fills the shared citation
 * field and the loop then passes that same object to add with 2.0f, so parse must run before each
 * add. Finally the index is optimized and closed.
 */
package indexer;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import util.FileUtil;
import util.StringUtil;

public class EmedicineIndexer extends Indexer {

	public static void main(String[] args) {
		EmedicineIndexer indexer = new EmedicineIndexer();
		try {
			if(args.length > 0)
			  indexer.init(args[0]);
			else
			  indexer.init("z:/emedicine/index2");
			
			File file = new File("Z:/emedicine");
			for (File fl : file.listFiles(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String name) {
					if (name.startsWith("list")) {
						return false;
					}
					if (name.endsWith(".html")) {
						return true;
					}
					return false;
				}
			})) {
				System.out.println("processing:" + fl.getCanonicalPath());
				indexer.parse(fl.getCanonicalPath());
				indexer.add(indexer.citation, 2.0f);
			}
			indexer.optimize();
			indexer.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}

	}

	
	MedlineCitation citation = null;
	@Override
	MedlineCitation parse(String filename) {
		String[] lines = FileUtil.readLines(filename);
		citation = new MedlineCitation();
		StringBuffer cnt = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			if (i == 0) {
				// The first line's first seven characters are dropped, whatever they are, and the
				// rest becomes the pmid.
				citation.pmid = lines[i].substring("http://".length());

			}
			String line = lines[i];
			cnt.append(line).append("\n");
			String res = null;
			// Each field is set only by the first line that matches; upper-case title tags are
			// tried before lower-case ones.
			if (citation.title == null) {
				res = StringUtil.getSpan(i, lines, line, "<TITLE>", "</TITLE>");
				if (res != null) {
					citation.title = res;
				} else {
					res = StringUtil.getSpan(i, lines, line, "<title>", "</title>");
					if (res != null)
						citation.title = res;
				}
			}

			if (citation.journalTitle == null) {
				res = StringUtil.getSpan(i, lines, line, "Author:", "Editors:");
				if (res != null) {
					res = StringUtil.stripHtml(res);
					citation.authors.append(res);
					// The same stripped text is stored both in authors and in journalTitle.
					citation.journalTitle = res;
				}
			}
			if (citation.creationDate == null) {
				res = StringUtil.getSpan(i, lines, line, "Article Last Updated:", "</div>");
				if (res != null) {
					// Keeps the text after the first comma, e.g. "Mon, 5" gives " 5"; with no
					// comma indexOf gives -1, so the whole span is kept.
					citation.creationDate = res.substring(res.indexOf(',') + 1);

				}
			}
		}
		citation.content = cnt.toString();
		parseHTMLContent(citation);
		return citation;

	}
}
