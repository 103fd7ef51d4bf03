/*
 * Declares an empty class with no fields or methods.
 */
package search;

public class QuestionSearcher {
}
