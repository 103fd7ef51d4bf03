package shared;

import java.util.ArrayList;

/**
 * The concepts of one MMTx final mapping of a phrase.
 */
public class UMLSMapping {
	/**
	 * The list itself is returned for callers to fill.
	 */
	private ArrayList<UMLSConcept> concepts = new ArrayList<UMLSConcept>();

	public ArrayList<UMLSConcept> getConcepts() {
		return concepts;
	}
}
