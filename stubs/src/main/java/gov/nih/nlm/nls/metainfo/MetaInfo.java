package gov.nih.nlm.nls.metainfo;

import gov.nih.nlm.nls.nlp.lexicon.VariantLookup;
import gov.nih.nlm.nls.nlp.textfeatures.UMLS_ConceptPointer;
import gov.nih.nlm.nls.nlp.textfeatures.UMLS_StringPointer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Properties;

/**
 * Stand-in for MMTx's MetaInfo (NLM MetaMap Transfer, UMLS Metathesaurus lookups). It reads the
 * concept table concepts.txt in the folder the setting umlsdir names, one concept a line:
 * CUI|preferred name|semantic types|synonyms|MeSH tree codes, e.g.
 * C0006938|Captopril|phsu:Pharmacologic Substance;orch:Organic Chemical|Capoten|D02.241.081.038.187
 * (lists are separated by ";", a semantic type is abbreviation:name; the last two fields may be
 * left out). Each distinct normalized string gets a string id (SUI) from 1 on in table order; a
 * concept's id is the number of its CUI.
 */
public class MetaInfo {
	private ArrayList<UMLS_StringPointer> strings = new ArrayList<UMLS_StringPointer>();
	/** lookup key of each string, by SUI - 1 */
	private ArrayList<String> keys = new ArrayList<String>();
	private LinkedHashMap<Integer, UMLS_ConceptPointer> concepts = new LinkedHashMap<Integer, UMLS_ConceptPointer>();

	public MetaInfo(Properties settings) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(new File(
				settings.getProperty("umlsdir"), "concepts.txt")), "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			if (line.trim().length() == 0)
				continue;
			String[] f = (line + "||").split("\\|", -1);
			StringBuffer semCode = new StringBuffer();
			StringBuffer semDefn = new StringBuffer();
			for (String type : f[2].split(";")) {
				String[] t = type.split(":", 2);
				semCode.append(semCode.length() > 0 ? "," : "").append(t[0].trim());
				semDefn.append(semDefn.length() > 0 ? "," : "").append(t[t.length - 1].trim());
			}
			ArrayList<UMLS_StringPointer> names = new ArrayList<UMLS_StringPointer>();
			for (String name : (f[1] + ";" + f[3]).split(";")) {
				String norm = name.toLowerCase().replaceAll("\\W+", " ").trim();
				if (norm.length() == 0)
					continue;
				int sui = 1;
				while (sui <= strings.size() && !strings.get(sui - 1).getNormalizedString().equals(norm))
					sui++;
				if (sui > strings.size()) {
					strings.add(new UMLS_StringPointer(name.trim(), sui, norm, 0));
					keys.add(key(norm));
				}
				if (!names.contains(strings.get(sui - 1)))
					names.add(strings.get(sui - 1));
			}
			String[] mesh = f[4].trim().length() == 0 ? null : f[4].trim().split("\\s*;\\s*");
			concepts.put(Integer.parseInt(f[0].trim().substring(1)), new UMLS_ConceptPointer(f[0].trim(),
					f[1].trim(), semCode.toString(), semDefn.toString(), mesh, names));
		}
		in.close();
	}

	/**
	 * The form strings are compared in: lowercased, each run of non-word characters made one
	 * space, each word made singular.
	 */
	public static String key(String text) {
		StringBuffer buf = new StringBuffer();
		for (String word : text.toLowerCase().replaceAll("\\W+", " ").trim().split(" "))
			buf.append(buf.length() > 0 ? " " : "").append(VariantLookup.uninflect(word));
		return buf.toString();
	}

	/** The concept of a CUI number, or null. */
	public UMLS_ConceptPointer getConcept(int cuiId) {
		return concepts.get(cuiId);
	}

	/** The strings of a concept, or null for an unknown concept. */
	public int[] getSuisFromACui(int cuiId) {
		UMLS_ConceptPointer con = concepts.get(cuiId);
		if (con == null)
			return null;
		int[] suis = new int[con.getUMLS_Strings().size()];
		for (int i = 0; i < suis.length; i++)
			suis[i] = strings.indexOf(con.getUMLS_Strings().get(i)) + 1;
		return suis;
	}

	/** The concepts that have a string. */
	public int[] getCuisFromASui(int suiId) {
		ArrayList<Integer> cuis = new ArrayList<Integer>();
		for (Integer cui : concepts.keySet())
			if (concepts.get(cui).getUMLS_Strings().contains(strings.get(suiId - 1)))
				cuis.add(cui);
		return toArray(cuis);
	}

	/** The strings that equal the text up to case, punctuation and plural endings. */
	public int[] getSuisFromNormalizedString(String text) {
		String key = key(text);
		ArrayList<Integer> suis = new ArrayList<Integer>();
		for (int i = 0; i < keys.size(); i++)
			if (keys.get(i).equals(key))
				suis.add(i + 1);
		return toArray(suis);
	}

	public UMLS_StringPointer getUMLS_StringPointer(int suiId) {
		return strings.get(suiId - 1);
	}

	private static int[] toArray(ArrayList<Integer> list) {
		int[] array = new int[list.size()];
		for (int i = 0; i < array.length; i++)
			array[i] = list.get(i);
		return array;
	}
}
