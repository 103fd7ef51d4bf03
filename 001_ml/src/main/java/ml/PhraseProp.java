/*
 * Records one phrase with a term count starting at 1, mappable and keyword flags, and a set of
 * synonym strings that equals uses to compare phrases.
 */
package ml;

import java.util.Collection;
import java.util.HashSet;

public class PhraseProp {
	String phrase;
	boolean mappable = false;
	boolean isKeywords = false;
	int tf = 1;
	HashSet<String> synonyms = null;

	public PhraseProp(String p) {
		this.phrase = p;
		// The phrase itself is not put into synonyms here, only by setPhrase.
		this.synonyms = new HashSet<String>();
	}

	public void incTf() {
		this.tf++;
	}

	public int getTf() {
		return this.tf;
	}

	public String getPhrase() {
		return phrase;
	}

	public void setPhrase(String phrase) {
		this.phrase = phrase;
		this.synonyms.add(phrase);
	}

	public boolean isMappable() {
		return mappable;
	}

	public void setMappable(boolean mappable) {
		this.mappable = mappable;
	}

	public boolean isKeywords() {
		return isKeywords;
	}

	public void setKeywords(boolean isKeywords) {
		this.isKeywords = isKeywords;
	}

	public HashSet<String> getSynonyms() {
		return synonyms;
	}

	public void setSynonyms(HashSet<String> synonyms) {
		this.synonyms = synonyms;
	}

	public void addSynonyms(Collection<String> synonyms) {
		this.synonyms.addAll(synonyms);
	}

	/**
	 * True only when each side's synonym set contains the other's phrase, so two instances with
	 * the same phrase but empty synonym sets are not equal.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof PhraseProp)) {
			return false;
		}
		PhraseProp p2 = (PhraseProp) obj;
		if (p2.getSynonyms().contains(phrase)
				&& synonyms.contains(p2.getPhrase())) {
			return true;
		}
		return false;
	}

}
