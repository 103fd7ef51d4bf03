package gov.nih.nlm.nls.nlp.textfeatures;

import java.util.ArrayList;

/**
 * Stand-in for MMTx's Phrase (NLM MetaMap Transfer): a phrase of a text, with its candidates and
 * final mappings as MMTxAPI found them.
 */
public class Phrase {
	private String fullString;
	private String strippedString;
	private String npString;
	private int type;
	private ArrayList<Candidate> candidates;
	private ArrayList<FinalMapping> finalMappings;

	/**
	 * type: 0 a phrase with no noun phrase words, 1 a noun phrase, 2 a preposition and a noun phrase.
	 * finalMappings is null when no words of the phrase map.
	 */
	public Phrase(String fullString, String strippedString, String npString, int type,
			ArrayList<Candidate> candidates, ArrayList<FinalMapping> finalMappings) {
		this.fullString = fullString;
		this.strippedString = strippedString;
		this.npString = npString;
		this.type = type;
		this.candidates = candidates;
		this.finalMappings = finalMappings;
	}

	/** The phrase as written, from its first to its last word. */
	public String getFullString() {
		return fullString;
	}

	/** The phrase without a leading preposition. */
	public String getStrippedString() {
		return strippedString;
	}

	/** The noun phrase words, without preposition and determiners; "" when the phrase has none. */
	public String getNpString() {
		return npString;
	}

	public int getTypeOfPhrase() {
		return type;
	}

	public boolean isNounPhrase() {
		return type != 0;
	}

	public ArrayList<FinalMapping> getFinalMappings() {
		return finalMappings;
	}

	/** All final mappings of a phrase cover the same words, so they score the same and all are best. */
	public ArrayList<FinalMapping> getBestFinalMappings() {
		return finalMappings;
	}

	public ArrayList<Candidate> getCandidateList() {
		return candidates;
	}

	public String toPipedString() {
		return "phrase|" + fullString + "|" + npString + "|" + type;
	}
}
