/*
 * Has only empty static methods, gen200question and main.
 */
package ml;

public class QuestionSet {

	public static void gen200question() {
	}

	public static void main(String[] args) {
	}
}
