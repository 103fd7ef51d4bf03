package parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import edu.smu.tspell.wordnet.SynsetType;

import org.junit.Test;

public class SynonymGetterTest {

	@Test
	public void looksUpSynonymsInWordNet() {
		SynonymGetter.main(new String[0]);
		assertEquals("data/wordnet", System.getProperty("wordnet.database.dir"));
		SynonymGetter getter = new SynonymGetter();
		assertArrayEquals(new String[] { "Bayer", "Empirin", "St. Joseph", "acetylsalicylic acid", "aspirin" },
				getter.getSynonyms("Aspirin", null));
		assertArrayEquals(new String[] { "cephalalgia", "concern", "head ache", "headache", "vexation", "worry" },
				getter.getSynonyms("headache", SynsetType.NOUN));
		// a word WordNet lacks is returned alone
		assertArrayEquals(new String[] { "xyzzyq" }, getter.getSynonyms("xyzzyq", null));
	}

	@Test
	public void findsSynonymsOfTheBaseForm() {
		List<String> syns = Arrays.asList(new SynonymGetter().getSynonyms("Attacks", null));
		// WordNet knows "attack", not "attacks"; the word itself is kept in lower case
		assertTrue(syns.toString(), syns.containsAll(Arrays.asList("attacks", "attack", "assault", "onset")));
	}
}
