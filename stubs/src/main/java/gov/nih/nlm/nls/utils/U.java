package gov.nih.nlm.nls.utils;

/**
 * Stand-in for MMTx's gov.nih.nlm.nls.utils.U (NLM MetaMap Transfer): only the line separator.
 */
public class U {
	public static String NL = System.getProperty("line.separator");
}
