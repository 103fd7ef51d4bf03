package gov.nih.nlm.nls.nlp.textfeatures;

import java.util.ArrayList;

/**
 * Stand-in for MMTx's Document (NLM MetaMap Transfer): the phrases of all sentences of a text, in
 * text order.
 */
public class Document {
	private ArrayList<Phrase> phrases;

	public Document(ArrayList<Phrase> phrases) {
		this.phrases = phrases;
	}

	public ArrayList<Phrase> getPhrases() {
		return phrases;
	}
}
