package parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.smu.tspell.wordnet.SynsetType;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SynonymGetterTest {

	@Test
	public void findsSynonymsOfTheBaseForm() {
		// A null word type looks across all types, unlike the NOUN look-up below.
		List<String> syns = Arrays.asList(new SynonymGetter().getSynonyms("Attacks", null));
		// WordNet knows "attack", not "attacks"; the word itself is kept in lower case
		assertTrue(syns.toString(), syns.containsAll(Arrays.asList("attacks", "attack", "assault", "onset")));
	}

	/** A phrase is looked up whole: the senses of its single words (high: mellow) are not mixed in. */
	@Test
	public void looksAPhraseUpWhole() {
		// The phrase itself comes first, in lower case.
		assertArrayEquals(new String[] { "high blood pressure", "hypertension" },
				new SynonymGetter().getSynonyms("High blood pressure", null));
	}

	/** main builds the getter on the wordnetdata setting; a word type narrows the look-up (sorted, no duplicates). */
	@Test
	public void mainAndLookUpOfOneWordType() {
		SynonymGetter.main(new String[0]);
		// main leaves this property set in the JVM, and the check reads it back.
		assertEquals("data/wordnet", System.getProperty("wordnet.database.dir"));
		// "head ache" sorts before "headache" because a space sorts below letters.
		assertArrayEquals(new String[] { "cephalalgia", "concern", "head ache", "headache", "vexation", "worry" },
				new SynonymGetter().getSynonyms("headache", SynsetType.NOUN));
	}
}
