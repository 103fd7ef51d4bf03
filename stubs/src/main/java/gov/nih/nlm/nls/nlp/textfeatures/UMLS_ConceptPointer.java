package gov.nih.nlm.nls.nlp.textfeatures;

import java.util.ArrayList;

/**
 * Stand-in for MMTx's UMLS_ConceptPointer (NLM MetaMap Transfer): one concept of the concept table
 * and its strings.
 */
public class UMLS_ConceptPointer {
	protected String cui;
	protected String concept;
	/** semantic type abbreviations joined by commas */
	protected String semCode;
	/** semantic type names joined by commas */
	protected String semDefn;
	/** null when the table gives none */
	protected String[] meshTreeCodes;
	protected ArrayList<UMLS_StringPointer> strings;

	public UMLS_ConceptPointer(String cui, String concept, String semCode, String semDefn, String[] meshTreeCodes,
			ArrayList<UMLS_StringPointer> strings) {
		this.cui = cui;
		this.concept = concept;
		this.semCode = semCode;
		this.semDefn = semDefn;
		this.meshTreeCodes = meshTreeCodes;
		this.strings = strings;
	}

	public ArrayList<UMLS_StringPointer> getUMLS_Strings() {
		return strings;
	}

	public String toPipedString() {
		return cui + "|" + concept + "|" + semCode + "|";
	}
}
