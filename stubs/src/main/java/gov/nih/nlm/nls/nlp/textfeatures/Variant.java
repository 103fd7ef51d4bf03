package gov.nih.nlm.nls.nlp.textfeatures;

/**
 * Stand-in for MMTx's Variant (NLM MetaMap Transfer): a form of a term and how it was derived.
 */
public class Variant {
	private String text;
	private String term;
	private String type;

	public Variant(String text, String term, String type) {
		this.text = text;
		this.term = term;
		this.type = type;
	}

	public String toPipedString() {
		return text + "|" + term + "|" + type;
	}
}
