/*
 * Checks that Annotation.main counts tag combinations across the annotation files in the folder it
 * scans. The test writes two small files there, captures what main prints and compares the count
 * lines after sorting.
 */
package miriRel;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import indexer.Fixtures;

public class AnnotationTest {

	/** Tag counts over the annotation files; the value of a merged pair's first span is not counted */
	@Test
	public void mainCountsTagsOfEveryFile() throws Exception {
		String dir = "Y:/discourseAnnotations/BioAbstracts/BioAbstractsAnn/GeniaAbstractsRaw/";
		// The first line merges two spans and carries the tags Background and Goal; the second
		// file repeats that tag pair, so Background:Goal ends up with a count of 2.
		FileUtils.writeStringToFile(new File(dir + "a1"), "0..120;0..45|Background|Goal\n46..90|Method\n", "UTF-8");
		FileUtils.writeStringToFile(new File(dir + "a2"), "0..60|Background|Goal\n61..99|Method|Result\n", "UTF-8");
		String[] lines = Fixtures.stdout(() -> Annotation.main(new String[0])).split("\n");
		// The first two printed lines are left out of the comparison. Only the lines from index 2
		// on are sorted, so the check does not depend on the order in which main prints its
		// counts.
		Arrays.sort(lines, 2, lines.length);
		assertEquals("[Background:Goal:\t2, Method:\t1, Method:Result:\t1]",
				Arrays.toString(Arrays.copyOfRange(lines, 2, lines.length)));
	}
}
