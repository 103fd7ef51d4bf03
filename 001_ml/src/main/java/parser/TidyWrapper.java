/*
 * Holds only an empty main method, so running it does nothing.
 */
package parser;

public class TidyWrapper {
    public static void main(String[] args)
    {
    }
}
