package shared;

import java.util.ArrayList;

/**
 * One phrase of a text as MMTx split it, with its best mappings (empty when the phrase maps to
 * nothing).
 */
public class MmtxResult {
	private String originPhrase;
	private String phrase;
	private int posType;
	/**
	 * Created empty, and the list itself is returned, so callers add the mappings to it.
	 */
	private ArrayList<UMLSMapping> mappings = new ArrayList<UMLSMapping>();

	public void setOriginPhrase(String originPhrase) {
		this.originPhrase = originPhrase;
	}

	public void setPhrase(String phrase) {
		this.phrase = phrase;
	}

	public String getPhrase() {
		return phrase;
	}

	public int getPosType() {
		return posType;
	}

	public void setPosType(int posType) {
		this.posType = posType;
	}

	public ArrayList<UMLSMapping> getMappings() {
		return mappings;
	}
}
