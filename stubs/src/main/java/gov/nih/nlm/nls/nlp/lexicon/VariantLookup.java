package gov.nih.nlm.nls.nlp.lexicon;

import gov.nih.nlm.nls.nlp.textfeatures.Variant;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Stand-in for MMTx's VariantLookup (NLM MetaMap Transfer lexicon): derives the singular or plural
 * of a term's last word by English spelling rules instead of looking it up in a lexicon.
 */
public class VariantLookup {

	/** The settings are not used: the rules need no data. */
	public VariantLookup(Properties settings) {
	}

	/** The term itself, then its singular when its last word is plural, else its plural. */
	public Variant[] find(String term) {
		int i = term.lastIndexOf(' ') + 1;
		String last = term.substring(i);
		String singular = uninflect(last);
		ArrayList<Variant> vars = new ArrayList<Variant>();
		vars.add(new Variant(term, term, "base"));
		if (!singular.equals(last))
			vars.add(new Variant(term.substring(0, i) + singular, term, "singular"));
		else if (last.matches(".*[^aeiou]y"))
			vars.add(new Variant(term.substring(0, i) + last.substring(0, last.length() - 1) + "ies", term, "plural"));
		else
			vars.add(new Variant(term + (last.matches(".*(s|sh|ch|x|z)") ? "es" : "s"), term, "plural"));
		return vars.toArray(new Variant[vars.size()]);
	}

	/** The singular of a lowercase English word; words ending in ss, us or is are kept. */
	public static String uninflect(String word) {
		int n = word.length();
		if (n > 4 && word.endsWith("ies"))
			return word.substring(0, n - 3) + "y";
		if (n > 4 && word.matches(".*(ss|sh|ch|x|z)es"))
			return word.substring(0, n - 2);
		if (n > 3 && word.endsWith("s") && !word.matches(".*(ss|us|is)"))
			return word.substring(0, n - 1);
		return word;
	}
}
