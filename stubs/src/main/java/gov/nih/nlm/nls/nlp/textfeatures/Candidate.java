package gov.nih.nlm.nls.nlp.textfeatures;

import gov.nih.nlm.nls.utils.U;

import java.util.ArrayList;

/**
 * Stand-in for MMTx's Candidate (NLM MetaMap Transfer): a concept whose string matched words of a
 * phrase, with the matched strings and a score of 1000 times the share of the phrase's noun
 * phrase words it covers.
 */
public class Candidate extends UMLS_ConceptPointer {
	private int score;

	public Candidate(UMLS_ConceptPointer con, ArrayList<UMLS_StringPointer> matched, int score) {
		super(con.cui, con.concept, con.semCode, con.semDefn, con.meshTreeCodes, matched);
		this.score = score;
	}

	public String getCUI() {
		return cui;
	}

	public String getConcept() {
		return concept;
	}

	public String getSemDefn() {
		return semDefn;
	}

	public String getSemCode() {
		return semCode;
	}

	public String[] getMeshTreeCodes() {
		return meshTreeCodes;
	}

	/** The number of the CUI, the concept id MetaInfo takes. */
	public int getCuiHash() {
		return Integer.parseInt(cui.substring(1));
	}

	int getScore() {
		return score;
	}

	public String toMetaMapString() {
		return "  " + score + " " + cui + ":" + concept + " [" + semDefn + "]" + U.NL;
	}
}
