package shared;

import java.util.Arrays;
import java.util.Objects;

/**
 * One UMLS concept an MMTx mapping points to. Two concepts are equal when name, CUI, semantic
 * type, MeSH tree codes and semantic codes are equal.
 */
public class UMLSConcept {
	private String concept;
	private String cui;
	private String semDefn;
	private String[] meshTreeCodes;
	/** semantic type abbreviations joined by commas */
	private String semCode;
	/**
	 * Not part of equals or hashCode, so concepts that differ only in pcui are equal.
	 */
	private int pcui;

	public UMLSConcept(String concept, String cui, String semDefn, String[] meshTreeCodes, String semCode) {
		this.concept = concept;
		this.cui = cui;
		this.semDefn = semDefn;
		this.meshTreeCodes = meshTreeCodes;
		// The array is kept, not copied; changing its contents later changes the hash of a concept
		// already in a set.
		this.semCode = semCode;
	}

	public void setPCUI(int pcui) {
		this.pcui = pcui;
	}

	public String getConcept() {
		return concept;
	}

	public String getSemCode() {
		return semCode;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof UMLSConcept))
			return false;
		UMLSConcept con = (UMLSConcept) obj;
		// Null fields equal only null; the tree codes are compared by contents.
		return Objects.equals(concept, con.concept) && Objects.equals(cui, con.cui)
				&& Objects.equals(semDefn, con.semDefn) && Objects.equals(semCode, con.semCode)
				&& Arrays.equals(meshTreeCodes, con.meshTreeCodes);
	}

	public int hashCode() {
		// Built from the same fields as equals, so equal concepts hash alike.
		return Objects.hash(concept, cui, semDefn, semCode) + Arrays.hashCode(meshTreeCodes);
	}
}
