package gov.nih.nlm.nls.nlp.textfeatures;

import java.util.ArrayList;

/**
 * Stand-in for MMTx's Sentence (NLM MetaMap Transfer): the phrases of a text, in text order.
 */
public class Sentence {
	private ArrayList<Phrase> phrases;

	public Sentence(ArrayList<Phrase> phrases) {
		this.phrases = phrases;
	}

	public ArrayList<Phrase> getPhrases() {
		return phrases;
	}
}
