package gov.nih.nlm.nls.nlp.textfeatures;

import gov.nih.nlm.nls.utils.U;

import java.util.ArrayList;

/**
 * Stand-in for MMTx's FinalMapping (NLM MetaMap Transfer): candidates for words of a phrase that do
 * not overlap.
 */
public class FinalMapping {
	private ArrayList<Candidate> concepts;

	public FinalMapping(ArrayList<Candidate> concepts) {
		this.concepts = concepts;
	}

	public ArrayList<Candidate> getConcepts() {
		return concepts;
	}

	public String toMetaMapString() {
		int score = 0;
		StringBuffer buff = new StringBuffer();
		for (Candidate can : concepts) {
			score += can.getScore();
			buff.append(can.toMetaMapString());
		}
		return "Meta Mapping (" + score + "):" + U.NL + buff;
	}
}
