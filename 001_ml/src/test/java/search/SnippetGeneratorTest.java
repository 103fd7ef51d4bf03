package search;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SnippetGeneratorTest {
	@Test
	public void highlightsTheQueryWords() {
		SearchIndexTest.freshSnippetSettings();
		String out = SearchIndexTest.out(new Runnable() {
			public void run() {
				SnippetGenerator.main(new String[0]);
			}
		});
		assertEquals(" <b>test</b>  <b>some</b> thing useful  <b>some</b>  <b>test</b> text is not usefual for  "
				+ "<b>test</b>  <b>some</b> string\n", out);
	}
}
