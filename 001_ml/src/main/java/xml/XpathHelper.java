/*
 * Declares a public class with no members.
 */
package xml;

public class XpathHelper {

}
