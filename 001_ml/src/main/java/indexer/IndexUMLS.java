/*
 * Declares an empty class with no fields or methods.
 */
package indexer;

public class IndexUMLS {

}
