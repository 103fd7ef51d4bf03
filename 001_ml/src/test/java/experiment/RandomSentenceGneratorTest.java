package experiment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class RandomSentenceGneratorTest {
	/**
	 * 20 words, past the 15-word threshold; LONG2 has 19.
	 */
	static final String LONG1 = "The patient is a sixty two year old man admitted with chest pain and shortness of breath after a walk.";
	static final String LONG2 = "She reports fever and chills for three days with a productive cough and was started on oral antibiotics.";

	static List<String> run(String dir, String ext, String type) throws Exception {
		RandomSentenceGnerator.main(new String[] { dir, ext, "sens.txt", type });
		return FileUtils.readLines(new File("sens.txt"), "UTF-8");
	}

	/** Only sentences of more than 15 words qualify; the first sentence of a file never does. */
	@Test
	public void picksLongSentencesInEachMode() throws Exception {
		// Expected picks: LONG1 from r1 (second sentence) and LONG2 from r3; LONG1 opens r3 and so
		// does not count there.
		FileUtils.writeStringToFile(new File("i2b2/r1"), "Summary.\n" + LONG1 + " He was given aspirin.", "UTF-8");
		FileUtils.writeStringToFile(new File("i2b2/r2.txt"), "Discharge. " + LONG1, "UTF-8");
		FileUtils.writeStringToFile(new File("i2b2/r3"), LONG1 + " " + LONG2, "UTF-8");
		// empty ext: only names without a dot, so r2.txt is left out
		List<String> i2b2 = run("i2b2", "", "i2b2");
		// Sorted because file listing order is not fixed; "She" sorts before "The".
		Collections.sort(i2b2);
		assertEquals(Arrays.asList(LONG2, LONG1), i2b2);

		// nlm: question/keywords line pairs; a question without keywords is skipped
		FileUtils.writeStringToFile(new File("z:/questions/all4654ques.txt"), LONG1 + "\nchest pain\nShort question?\n"
				+ "short\n" + LONG2 + "\n\n", "UTF-8");
		// The directory argument is not read in this mode. "Short question?" is too short, and
		// LONG2 has an empty keyword line.
		assertEquals(Arrays.asList(LONG1), run("ignored", "", "nlm"));

		// pmc: each article is read with probability 1/2, at most one sentence each
		for (String j : new String[] { "j1", "j2", "j3" })
			FileUtils.writeStringToFile(new File("pmc/" + j + "/a.nxml"), "<article><body><p>Short one. " + LONG2
					+ "</p><p>" + LONG1 + "</p></body></article>", "UTF-8");
		// The picks are random, so only bounds are checked: at most one sentence from each of
		// three articles, possibly none.
		List<String> pmc = run("pmc", "", "pmc");
		assertTrue(pmc.size() <= 3);
		assertTrue(Arrays.asList(LONG1, LONG2).containsAll(pmc));
	}
}
