package edu.smu.tspell.wordnet;

import net.sf.extjwnl.data.POS;

/**
 * Stands in for SynsetType of JAWS (Java API for WordNet Searching, not served by any registry): the
 * word type of a synset, handed on to extjwnl's POS.
 */
public enum SynsetType {
	/**
	 * JAWS also has ADJECTIVE_SATELLITE, which this stub lacks.
	 */
	NOUN(POS.NOUN), VERB(POS.VERB), ADJECTIVE(POS.ADJECTIVE), ADVERB(POS.ADVERB);

	final POS pos;

	SynsetType(POS pos) {
		this.pos = pos;
	}
}
