/*
 * Defines a fixed grouping of short type codes under group names and derives lookups from it.
 * getGrouping rebuilds the static groupmap from scratch on each call, getGourps builds it lazily
 * and returns the group names, and getMapping inverts it into a code-to-group map. getMapping
 * reads groupmap directly, so getGrouping must have run first.
 */
package ml;

import java.util.HashMap;
import java.util.Map;

public class SemTypeGrouping {
	/**
	 * Group name to member codes; null until getGrouping runs.
	 */
	static Map<String, String[]> groupmap = null;

	public static final Map<String, String> getMapping() {
		Map<String, String> type2group = new HashMap<String, String>();
		for (String key : groupmap.keySet()) {
			for (String val : groupmap.get(key)) {
				// A code listed under two groups is reported, and the group seen later in HashMap
				// iteration order wins.
				if (type2group.containsKey(val)) {
					System.out.println("dup val-key:" + val + ":" + key);
				}
				type2group.put(val, key);
			}
		}
		// Prints a warning when the number of distinct codes differs from 135; the map is returned
		// either way.
		if (type2group.size() != 135) {
			System.out.println("wrong count:" + type2group.size());
		}
		return type2group;
	}

	public static String[] getGourps() {
		if (groupmap == null || groupmap.size() == 0) {
			getGrouping();
		}
		// Group order follows the HashMap's key set, so it is not the insertion order below.
		String[] grps = new String[groupmap.size()];
		return groupmap.keySet().toArray(grps);
	}

	public static final Map<String, String[]> getGrouping() {
		// Each call replaces the shared map, so a map returned earlier is no longer the one held
		// in groupmap.
		groupmap = new HashMap<String, String[]>();
		groupmap.put("NonHuman", new String[] { "enty", "phob", "orgm",
				"plnt", "alga", "fngs", "virs", "rich", "bact", "arch", "anim",
				"invt", "vtbt", "amph", "bird", "fish", "rept", "mamm" });
		groupmap.put("Human", new String[] { "humn" });/* Human */
		groupmap.put("Drug", new String[] { "clnd" });/* Clinical Drug */
		groupmap.put("OrganismAttribute", new String[] { "orga", "clna",
				"popg", "famg", "aggp", "podg" });
		groupmap.put("AnatomicStructure",
				new String[] { "bsoj", "anst", "emst", "anab", "cgab", "acab",
						"ffas", "bpoc", "tisu", "cell", "celc", "gngm", "mosq",
						"nusq", "amas", "crbs", "bdsy", "blor" });
		groupmap.put(
				"NonDrug",
				new String[] { "sbst", "chem", "chvf", "phsu", "antb", "bodm",
						"bacs", "nsba", "horm", "enzy", "vita", "imft",
						"rcpt", "irda", "hops", "chvs", "orch", "nnon",
						"opco", "aapp", "carb", "lipd", "strd", "eico",
						"inch", "elii", "bdsu", "food"
				/* Immunologic Factor , Receptor Eicosanoid */
				});

		groupmap.put("HumanActivity", new String[] { "ftcn", "evnt", "acty",
				"bhvr", "socb", "inbe", "dora", "resa", "mbrt", "gora", "ocac",
				"edac", "hlca", "mcha", "lbpr", "hcpp", "eehu" });
		groupmap.put("Occupation", new String[] { "ocdi", "bmod", "orgt",
				"hcro", "pros", "shro", "grpa", "grup", "prog" });
		groupmap.put("SpatialConcept", new String[] { "spco", "geoa" });
		groupmap.put("TemporalConcept", new String[] { "tmco" });
		/* Temporal Concept */
		groupmap.put("QuantitativeConcept", new String[] { "qnco" });
		groupmap.put("QualitativeConcept", new String[] { "qlco" });
		groupmap.put("Language", new String[] { "lang" });
		groupmap.put("ManufacturedObject", new String[] { "mnob", "medd",
				"resd" ,"drdd" });
		groupmap.put("IntellectualProduct", new String[] { "inpr", "clas",
				"rnlw" });
		groupmap.put("OtherConcept", new String[] { "idcn", "cnce"/* Conceptual Entity */});

		groupmap.put("PhysiologicalFunction", new String[] { "phsf", "orgf","menp"/* Mental Process */, "ortf", "celf", "moft", "genf" });
		groupmap.put("PathologicProcess", new String[] { "patf", "dsyn",
				"mobd", "neop", "comd", "emod"/* Experimental Model of Disease */});
		groupmap.put("TherapeuticProcedure", new String[] { "topp" });//Therapeutic or Preventive Procedure
		groupmap.put("NatureActivity", new String[] { "phpr", "npop", "inpo", "biof" });

		groupmap.put("DiagnosticProcedure ", new String[] { "diap", "fndg",
				"lbtr", "sosy" });

		return groupmap;

	}

	public static void main(String[] args) {
		// Builds the map, checks it through getMapping's warnings, then prints every group name
		// quoted and followed by a comma.
		getGrouping();
		getMapping();
		for (String key : getGourps()) {
			System.out.print("\"" + key + "\",");
		}
	}

}
