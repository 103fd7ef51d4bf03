/*
 * Resets the static snippet flags, then checks that main's built-in example sets the words test
 * and some in bold.
 */
package search;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import indexer.Fixtures;

public class SnippetGeneratorTest {
	@Test
	public void highlightsTheQueryWords() throws Exception {
		SearchIndexTest.freshSnippetSettings();
		String out = Fixtures.stdout(new Fixtures.Job() {
			public void run() {
				SnippetGenerator.main(new String[0]);
			}
		});
		assertEquals(" <b>test</b>  <b>some</b> thing useful  <b>some</b>  <b>test</b> text is not usefual for  "
				+ "<b>test</b>  <b>some</b> string\n", out);
	}
}
