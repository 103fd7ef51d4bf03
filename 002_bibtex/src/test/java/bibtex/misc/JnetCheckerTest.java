/*
 * Builds an index from a bib folder with BibExtractor, then checks JnetChecker.main's report on
 * which cids from a CSV file the index retrieves.
 */
package bibtex.misc;

import static org.junit.Assert.assertEquals;

import bibtex.jude.BibExtractor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.Test;

public class JnetCheckerTest {

	@Test
	public void findsNumericCidsInTheIndexBuiltFromBibFiles() throws Exception {
		File bib = new File("jnet/bib");
		bib.mkdirs();
		FileWriter w = new FileWriter("jnet/bib/a.bib");
		w.write("@misc{a, author={Ann Bell}, title={One}, url={http://x.example/view?doi=101}}\n"
				+ "@misc{b, author={Eve Ford}, title={Two}, url={http://x.example/view?doi=103}}\n");
		w.close();
		w = new FileWriter("jnet/space.csv");
		// The header and the non-numeric cid abc are skipped and not counted; 999 is printed
		// without retrieved since no entry carries it, so total valid is 3 while found is 2.
		w.write("cid,name\n101,a\n999,z\nabc,b\n103,c\n");
		w.close();
		new BibExtractor("jnet/index").indexDirectory("jnet/bib/");

		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			JnetChecker.main(new String[] { "jnet/space.csv", "jnet/index" });
		} finally {
			System.setOut(old);
		}
		assertEquals("cid=101\tretrieved=101\ncid=999\ncid=103\tretrieved=103\nfound=2\t total valid=3\n",
				buf.toString());
	}
}
