package edu.smu.tspell.wordnet;

import java.util.List;

import net.sf.extjwnl.data.Word;

/**
 * Stands in for Synset of JAWS (Java API for WordNet Searching, not served by any registry): one
 * WordNet synset, read from extjwnl.
 */
public class Synset {
	final net.sf.extjwnl.data.Synset synset;

	Synset(net.sf.extjwnl.data.Synset synset) {
		this.synset = synset;
	}

	/**
	 * The lemmas of the synset's words, in WordNet's order.
	 */
	public String[] getWordForms() {
		List<Word> words = synset.getWords();
		String[] forms = new String[words.size()];
		for (int i = 0; i < forms.length; i++)
			forms[i] = words.get(i).getLemma();
		return forms;
	}
}
