package parser;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SynonymGetterTest {

	@Test
	public void findsSynonymsOfTheBaseForm() {
		List<String> syns = Arrays.asList(new SynonymGetter().getSynonyms("Attacks", null));
		// WordNet knows "attack", not "attacks"; the word itself is kept in lower case
		assertTrue(syns.toString(), syns.containsAll(Arrays.asList("attacks", "attack", "assault", "onset")));
	}
}
