/*
 * Holds one mutable string field, which starts out empty.
 */
package ml.classifier;

class NewString
{
    public String str = "";
}
