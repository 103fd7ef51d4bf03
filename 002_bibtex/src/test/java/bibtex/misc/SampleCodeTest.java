/*
 * Checks that SampleCode.main prints exactly lee's age=40 and a newline.
 */
package bibtex.misc;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SampleCodeTest {

	@Test
	public void printsTheChangedAge() {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			SampleCode.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertEquals("lee's age=40\n", buf.toString());
	}
}
