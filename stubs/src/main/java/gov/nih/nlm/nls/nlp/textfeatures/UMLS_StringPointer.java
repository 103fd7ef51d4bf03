package gov.nih.nlm.nls.nlp.textfeatures;

/**
 * Stand-in for MMTx's UMLS_StringPointer (NLM MetaMap Transfer): one string of the concept table
 * with its string id and, inside a candidate, the candidate's score.
 */
public class UMLS_StringPointer {
	private String name;
	private int sui;
	private String normalizedString;
	private int score;

	public UMLS_StringPointer(String name, int sui, String normalizedString, int score) {
		this.name = name;
		this.sui = sui;
		this.normalizedString = normalizedString;
		this.score = score;
	}

	public String getName() {
		return name;
	}

	public String getSUI() {
		return String.format("S%07d", sui);
	}

	public int getScore() {
		return score;
	}

	/** The string lowercased, with each run of non-word characters made one space. */
	public String getNormalizedString() {
		return normalizedString;
	}
}
