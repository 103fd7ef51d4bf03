/*
 * Declares an empty class with no fields or methods.
 */
package clustering;

public class UseCarrot {
}
