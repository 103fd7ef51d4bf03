/*
 * Pairs a word with a numeric value; equality and hashing use only the word, while ordering uses
 * only the value.
 */
package util;

/**
 * basic data structure that stores a tuple(word, value)
 * 
 */

public class StringValuePair implements Comparable<StringValuePair> {
	private String word;
	private double value;

	/**
	 * Equal to a String or another StringValuePair with the same word.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof StringValuePair)
			return equals(((StringValuePair) obj).word);
		return obj instanceof String && equals((String) obj);
	}

	public int hashCode() {
		return word.hashCode();
	}

	public StringValuePair(String w, double m) {
		this.word = w;
		this.value = m;
	}

	public String getWord() {
		return word;
	}

	public double getValue() {
		return value;
	}

	public void setMI(double mi) {
		this.value = mi;
	}

	public String toString() {
		return new StringBuilder("String: ").append(word).append(", Value: ")
				.append(value).toString();
	}

	public boolean equals(String word) {
		return this.word.equals(word);
	}

	/**
	 * Ignores this object and compares only its two arguments.
	 */
	public boolean greater(StringValuePair p1, StringValuePair p2) {
		if (p1.value > p2.value) {
			return true;
		}
		return false;
	}

	/**
	 * Gives descending order by value, so a pair with 0.9 sorts before one with 0.2. Because the
	 * word is ignored, pairs that equals treats as different can still compare as 0.
	 */
	public int compareTo(StringValuePair p2) {

		if (value > p2.value) {
			return -1;
		} else if (value == p2.value) {
			return 0;
		} else {
			return 1;
		}
	}

	public void setWord(String word) {
		this.word = word;
	}
}
