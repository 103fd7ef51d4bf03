/*
 * Package-private test on an object, answered by execute.
 */
package util;

interface UnaryPredicate {
	public boolean execute(Object obj);
}
