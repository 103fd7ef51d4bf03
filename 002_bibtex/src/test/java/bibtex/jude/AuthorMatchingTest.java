/*
 * Checks that AuthorMatching.groupAuthors rewrites author ids so names judged the same person
 * share one, and that isIdentical needs two tokens to match.
 */
package bibtex.jude;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bibtex.storage.AuthorData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class AuthorMatchingTest {

	@Test
	public void groupsSameNameWithInitialsOnly() {
		ArrayList<AuthorData> authors = new ArrayList<AuthorData>();
		String[] names = { "A. Bell ", "Carl Dunn ", "Ann Bell ", "Bob Bell ", "Carl Dunn " };
		for (int i = 0; i < names.length; i++) {
			AuthorData a = new AuthorData(names[i]);
			a.setId(String.valueOf(i));
			authors.add(a);
		}
		AuthorMatching matcher = new AuthorMatching();
		matcher.groupAuthors(authors);

		// Ids become group numbers in order of first appearance: A. Bell and Ann Bell get 0, both
		// Carl Dunn 1, Bob Bell 2.
		List<String> ids = new ArrayList<String>();
		for (AuthorData a : authors) {
			ids.add(a.getId());
		}
		// the initial A matches Ann; Bob Bell shares only the surname
		assertEquals("[0, 1, 0, 2, 1]", ids.toString());
		assertEquals(2, matcher.getOfficialAuthorID());
		// getIdMap maps Bob Bell's old id 3 to his new group 2; getId_name_mapping maps a group to
		// the name spellings in it.
		assertEquals("2", matcher.getIdMap().get("3"));
		HashSet<String> bells = matcher.getId_name_mapping().get("0");
		assertTrue(bells.contains("A. Bell ") && bells.contains("Ann Bell "));
	}

	@Test
	public void needsTwoMatchingTokens() {
		AuthorMatching matcher = new AuthorMatching();
		assertTrue(matcher.isIdentical(new String[] { "C", "Dunn" }, new String[] { "Carl", "Dunn" }));
		assertTrue(matcher.isIdentical(new String[] { "Dunn", "Carl" }, new String[] { "Carl", "Dunn" }));
		// The match is one-sided: an initial in the first array matches a full name in the second,
		// not the other way; token order does not matter.
		assertFalse(matcher.isIdentical(new String[] { "Carl", "Dunn" }, new String[] { "C", "Dunn" }));
		assertFalse(matcher.isIdentical(new String[] { "B", "Dunn" }, new String[] { "Carl", "Dunn" }));
		assertFalse(matcher.isIdentical(new String[] { "Eve", "Ford" }, new String[] { "Carl", "Dunn" }));
	}
}
