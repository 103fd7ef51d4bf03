/*
 * Checks that FileUtil.main with --split-bib cuts a bib file into numbered files of at most the
 * given number of entries, in the given folder.
 */
package bibtex.misc;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class FileUtilTest {

	@Test
	public void splitsBibIntoFilesOfGivenSize() throws Exception {
		File dir = new File("split");
		dir.mkdirs();
		FileWriter w = new FileWriter("split/in.bib");
		w.write("@misc{a, title={One}}\n@misc{b, title={Two}}\n@misc{c, title={Three}}\n");
		w.close();
		FileUtil.main(new String[] { "--split-bib", "split/in.bib", "2", "split/" });
		assertEquals("@misc{a, title={One}}\n@misc{b, title={Two}}\n",
				FileUtil.readFileAsString("split/in_1.txt"));
		assertEquals("@misc{c, title={Three}}\n", FileUtil.readFileAsString("split/in_2.txt"));
		// Three entries at two per file make exactly two files.
		assertEquals(false, new File("split/in_3.txt").exists());
	}
}
