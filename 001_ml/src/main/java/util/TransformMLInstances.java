/*
 * Declares a main entry point whose body does nothing.
 */
package util;

public class TransformMLInstances {
	public static void main(String[] args) {
	}
}
