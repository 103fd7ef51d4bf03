/*
 * Drives TrecUtil.main on a tiny genomics sample: topic files, one page, a gold standard, a run
 * file and an index of the page are written first, then commands are fed on standard input and the
 * printed output and written files are compared. A second test checks that outpassage over many
 * rows keeps the count of open files bounded.
 */
package trec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import indexer.Fixtures;
import indexer.Indexer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class TrecUtilTest {

	@Test
	public void runsItsCommandsOnAGenomicsSample() throws Exception {
		String root = "Z:/corpora/GENOMIC_TREC_2007/";
		Fixtures.write(root + "2006topics.txt", "<160>What is the role of PrnP in mad cow disease?\n");
		Fixtures.write(root + "2007topics.txt", "<200>What proteins change in lupus?\n");
		String html = "<html><title>Prion</title>\n<p>PrnP causes mad cow disease.</p>\n</html>\n";
		// off is where the paragraph starts and len runs through the four characters of </p>; here
		// off is 27 and len is 35.
		int off = html.indexOf("<p>"), len = html.indexOf("</p>") + 4 - off;
		Fixtures.write("Z:/corpora/GENOME_TREC_2006/orig/unzipped/11522818.html", html);
		Fixtures.write("Z:/GENOME_TREC_2006/orig/unzipped/11522818.html", html);
		String span = "\t11522818\t" + off + "\t" + len;
		// The second gold passage, bytes 0 to 6 labeled start, is absent from the run, so compare
		// must write it to missed.txt.
		Fixtures.write(root + "final.goldstd.tsv.txt", "160" + span + "\tPrnP\n160\t11522818\t0\t6\tstart\n");
		Fixtures.write("run.txt", "160\t11522818\t1\t0.9\t" + off + "\t" + len + "\tUWMRun\n");
		FileUtils.deleteQuietly(new File("c:/data/pubmed/trecindex"));
		Indexer idx = new Indexer();
		idx.init("c:/data/pubmed/trecindex");
		idx.indexDoc("11522818", "PrnP causes mad cow disease. ", "Results\t" + off + ":" + (off + len) + ";0:28|\n", "", "", "Prion");
		idx.close();

		InputStream in = System.in;
		// Commands after the one in args come from standard input; the expected output holds no
		// second text of topic 160, so nothing after the blank line runs.
		System.setIn(new ByteArrayInputStream(("readspan 11522818 " + off + " " + len + "\nprintresult run.txt 160\n"
				+ "compare gold06 run.txt missed.txt\noutpassage missed.txt\ncheckidx\n\nprinttopic 160\n").getBytes()));
		String out;
		try {
			out = Fixtures.stdout(new Fixtures.Job() {
				public void run() {
					TrecUtil.main(new String[] { "printtopic", "200" });
				}
			});
		} finally {
			// Restored in finally so later tests read the real standard input.
			System.setIn(in);
		}
		String p = "<p>PrnP causes mad cow disease.</p>";
		assertEquals("What proteins change in lupus?\n" + p + "\n"
				+ "What is the role of PrnP in mad cow disease?\nPMID:11522818\n\tspan:" + p + "\n"
				+ "------------------------------------------------------\n" + p + "\n------------\nPrnP causes mad cow disease.\n", out);
		// the gold passage the run lacks
		assertEquals("160\t11522818\t0\t6\tstart\n", FileUtils.readFileToString(new File("missed.txt")));
		// Bytes 0 to 6 of the page are <html>, which outpassage shows as the raw text of result 1.
		assertTrue(FileUtils.readFileToString(new File("missed.txt.html")).contains("result 1:start<br>\nraw result 1:"
				+ "==================<br><table><tr><td>\n<html></td></tr></table><br>"));
	}

	@Test
	public void outpassageClosesThePageOfEachRow() throws Exception {
		Fixtures.write("Z:/corpora/GENOMIC_TREC_2007/2006topics.txt", "<160>What is the role of PrnP?\n");
		Fixtures.write("Z:/corpora/GENOMIC_TREC_2007/2007topics.txt", "");
		Fixtures.write("Z:/corpora/GENOME_TREC_2006/orig/unzipped/11522818.html", "<p>PrnP causes mad cow disease.</p>\n");
		StringBuffer rows = new StringBuffer();
		for (int i = 0; i < 200; i++)
			rows.append("160\t11522818\t3\t4\tPrnP\n");
		Fixtures.write("rows.txt", rows.toString());
		// Counts this process's open descriptors on Linux; if each of the 200 rows left its page
		// open, the count after the run would pass the bound of 20.
		int open = new File("/proc/self/fd").list().length;
		InputStream in = System.in;
		System.setIn(new ByteArrayInputStream(new byte[0]));
		try {
			TrecUtil.main(new String[] { "outpassage", "rows.txt" });
		} finally {
			System.setIn(in);
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 20);
		assertTrue(FileUtils.readFileToString(new File("rows.txt.html")).contains("result 200:PrnP"));
	}
}
