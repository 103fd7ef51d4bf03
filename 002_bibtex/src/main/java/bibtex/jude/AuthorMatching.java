package bibtex.jude;

import bibtex.storage.AuthorData;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Assigns each author a clustered id by comparing its raw name against every earlier author in the
 * list, so one call costs time quadratic in the list length.
 */
public class AuthorMatching {

	// mapping from old author id to new id
	private HashMap<String, String> idMap;
	// Keyed by clustered id, with the raw names grouped under it
	private HashMap<String, HashSet<String>> id_name_mapping = new HashMap<String, HashSet<String>>();

	// official author number
	private int officialAuthorID = 0;

	public final HashMap<String, String> getIdMap() {
		return idMap;
	}

	/**
	 * Cluster the authors 
	 * 
	 * @param authors: temporal authors list
	 */
	public void groupAuthors(ArrayList<AuthorData> authors) {
		// group authors
		idMap = new HashMap<String, String>();
		officialAuthorID = 0;
		int length = authors.size();
		// first author
		String oldID = authors.get(0).getId();
		String newID = String.valueOf(officialAuthorID);
		authors.get(0).setId(newID);
		idMap.put(oldID, newID);
		putToIdNameMapping(authors.get(0), newID);
		// finished = 0: The first ith elements are considered successfully matched
		for (int finished = 0; finished < length - 1; finished++) {
			// get next author
			AuthorData next = authors.get(finished + 1);
			String rawName = next.getRawName();
			// split full name to different tokens
			String[] tokens = rawName.split("[\\s.]+");
			oldID = next.getId();
			// test if it matches with any author in the previous list
			boolean flag = false;
			// The first match wins, even if a later earlier author would also match.
			for (int j = 0; j <= finished; j++) {
				AuthorData target = authors.get(j);
				String tarName = target.getRawName();
				String[] tarTokens = tarName.split("[\\s.]+");
				// test if it is the same one
				if (isIdentical(tarTokens, tokens)) {
					newID = target.getId();
					flag = true;
					break;
				}
			}
			// if it does not match any one in the previous list, then it belongs to a different person
			if (!flag) {
				// New ids are consecutive from 0, so the count of distinct authors is
				// officialAuthorID + 1.
				officialAuthorID++;
				newID = String.valueOf(officialAuthorID);
			}
			// adjust the new id
			next.setId(newID);
			// put to the mapping file
			putToIdNameMapping(next, newID);
			// Old ids must be unique; a repeated old id would overwrite the earlier mapping.
			idMap.put(oldID, newID);
		}
	}
	
	 /**
	  * Output the mapping from unique author ID to raw names
	  * 
	  * @param save
	  */
	public void outputIdNameMapping(String save) {
		try {
			// Entry order follows HashMap iteration, so the file order is not stable.
			FileWriter writer = new FileWriter(save);
			Set<Map.Entry<String, HashSet<String>>> entries = id_name_mapping.entrySet();
			for (Map.Entry<String, HashSet<String>> entry : entries) {
				writer.append(entry.getKey()).append('\n');
				HashSet<String> names = entry.getValue();
				for (String name : names) {
					writer.append("\t\t").append(name).append('\n');
				}
			}
			// Not reached if an append fails, which leaves the writer open.
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Add the mapping from newID to a specific rawName
	 * 
	 * @param authorData
	 * @param id
	 */
	public void putToIdNameMapping(AuthorData authorData, String id) {
		HashSet<String> rawNames = id_name_mapping.get(id);
		if (rawNames == null) {
			rawNames = new HashSet<String>();
		}
		rawNames.add(authorData.getRawName());
		id_name_mapping.put(id, rawNames);
	}

	/**
	 * Test if the two raw authors are the same
	 * 
	 * @param tokens1: raw name tokens of the first author
	 * @param tokens2: raw name tokens of the second author
	 * @return true if these two authors are identical
	 */
	public boolean isIdentical(String[] tokens1, String[] tokens2) {
		// exactly identical first name and last name
		int match = 0;
		for (int i = 0; i < tokens1.length; i++) {
			// tokens are not initials
			if (tokens1[i].length() > 1) {
				for (int j = 0; j < tokens2.length; j++) {
					if (tokens2[j].equals(tokens1[i])) {
						match++;
					}
				}
			}
		}
		// initials work too if exactly match first name or last name
		if (match > 0) {
			for (int i = 0; i < tokens1.length; i++) {
				if (tokens1[i].length() == 1) {
					for (int j = 0; j < tokens2.length; j++) {
						if (tokens2[j].startsWith(tokens1[i])) {
							match++;
						}
					}
				}
			}
		}
		// at least two matched tokens
		if (match >= 2) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return the largest assigned author id
	 */
	public int getOfficialAuthorID() {
		return officialAuthorID;
	}

	/**
	 * @return the id_name_mapping
	 */
	public HashMap<String, HashSet<String>> getId_name_mapping() {
		return id_name_mapping;
	}

	public static void main(String[] args) {

	}

}
