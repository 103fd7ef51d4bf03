/*
 * Groups a space-separated judgment file by topic: field 0 is the topic, field 2 the document id,
 * and only a field 3 of exactly "1" counts as relevant. E.g. "401 0 FT911-3 1" adds FT911-3 to
 * topic 401's relevant list.
 */
package trec;

import edu.uwm.nlp.biocreative.util.MapUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.FileUtil;

public class TrecResult {
	Map<String, List<String>> relevantDocs = new HashMap<String, List<String>>();

	public Map<String, List<String>> getRelevantDocs() {
		return relevantDocs;
	}

	public Map<String, List<String>> getIrrelevantDocs() {
		return irrelevantDocs;
	}

	Map<String, List<String>> irrelevantDocs = new HashMap<String, List<String>>();

	public TrecResult(String resultFile) {
		String[] lines = FileUtil.readLines(resultFile);
		for (String line : lines) {
			String[] fields = line.split(" ");
			if (fields[3].equals("1")) {
				MapUtil.addListMap(relevantDocs, fields[0], fields[2]);
			} else {
				MapUtil.addListMap(irrelevantDocs, fields[0], fields[2]);
			}
		}
	}
}
