package gov.nih.nlm.nls.mmtx;

import gov.nih.nlm.nls.metainfo.MetaInfo;
import gov.nih.nlm.nls.nlp.textfeatures.Candidate;
import gov.nih.nlm.nls.nlp.textfeatures.Document;
import gov.nih.nlm.nls.nlp.textfeatures.FinalMapping;
import gov.nih.nlm.nls.nlp.textfeatures.Phrase;
import gov.nih.nlm.nls.nlp.textfeatures.Sentence;
import gov.nih.nlm.nls.nlp.textfeatures.UMLS_StringPointer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for MMTx's MMTxAPI (NLM MetaMap Transfer): maps text to UMLS concepts from the concept
 * table MetaInfo reads. The table folder is the system property umlsdir, else the key umlsdir of
 * the settings input/messages.properties.
 *
 * The text is cut into phrases at punctuation (not at - or /), before each preposition and each
 * determiner that does not follow a preposition, and around each function word (a phrase of its
 * own). The words of a phrase after its preposition and determiners are its noun phrase. Every run
 * of noun phrase words whose text equals a table string (up to case, punctuation and plural
 * endings) gives candidates; the final mappings take, from the left, the longest run that
 * matches, one mapping for each choice of concept where a run matches several.
 */
public class MMTxAPI {
	private static final Pattern TOKEN = Pattern.compile("(\\w+(?:'\\w+)*)|[^\\w\\s]");
	private static final String PREPOSITIONS = " of in on for with to from by at about into after before during"
			+ " without between against among through over under within like per ";
	private static final String DETERMINERS = " the a an this these those some any other another each every all no"
			+ " such ";
	private static final String FUNCTION_WORDS = " what which who whom whose when where why how is are was were be"
			+ " been being am do does did don't doesn't didn't has have had can could should would will shall may"
			+ " might must not and or but if that than then so because while i me my you your he him his she her it"
			+ " its it's we us our they them their there here let's very also just more most less ";

	private Properties settings = new Properties();
	private MetaInfo metaInfo;

	public MMTxAPI() throws IOException {
		String dir = System.getProperty("umlsdir");
		if (dir == null)
			dir = ResourceBundle.getBundle("input.messages").getString("umlsdir");
		settings.setProperty("umlsdir", dir);
		metaInfo = new MetaInfo(settings);
	}

	public Properties getSettings() {
		return settings;
	}

	/** The flag is not used by the stand-in. */
	public Sentence processString(String text, boolean flag) {
		return new Sentence(getPhrases(text));
	}

	public Document processDocument(String text) {
		return new Document(getPhrases(text));
	}

	private ArrayList<Phrase> getPhrases(String text) {
		ArrayList<Phrase> phrases = new ArrayList<Phrase>();
		// start and end of each word of the current phrase
		ArrayList<int[]> words = new ArrayList<int[]>();
		Matcher mat = TOKEN.matcher(text);
		while (mat.find()) {
			int[] word = { mat.start(), mat.end() };
			if (mat.group(1) == null) {
				if (!mat.group().equals("-") && !mat.group().equals("/"))
					addPhrase(text, words, phrases);
				continue;
			}
			boolean function = isIn(FUNCTION_WORDS, text, word);
			if (function || isIn(PREPOSITIONS, text, word) || isIn(DETERMINERS, text, word)
					&& !(words.size() > 0 && isIn(PREPOSITIONS, text, words.get(words.size() - 1))))
				addPhrase(text, words, phrases);
			words.add(word);
			if (function)
				addPhrase(text, words, phrases);
		}
		addPhrase(text, words, phrases);
		return phrases;
	}

	@SuppressWarnings("unchecked")
	private void addPhrase(String text, ArrayList<int[]> words, ArrayList<Phrase> phrases) {
		int n = words.size();
		if (n == 0)
			return;
		int first = isIn(PREPOSITIONS, text, words.get(0)) ? 1 : 0;
		int np = first;
		while (np < n && isIn(PREPOSITIONS + DETERMINERS + FUNCTION_WORDS, text, words.get(np)))
			np++;
		int end = words.get(n - 1)[1];

		ArrayList<Candidate> candidates = new ArrayList<Candidate>();
		ArrayList<Candidate>[][] found = new ArrayList[n + 1][n + 1];
		for (int i = np; i < n; i++) {
			for (int j = i + 1; j <= n; j++) {
				// The score is 1000 times the share of noun-phrase words that the run covers, e.g.
				// 2 of 4 words give 500. MetaMap's score instead weighs centrality, variation,
				// coverage and cohesiveness.
				found[i][j] = lookup(text.substring(words.get(i)[0], words.get(j - 1)[1]), 1000 * (j - i) / (n - np));
				candidates.addAll(found[i][j]);
			}
		}
		ArrayList<ArrayList<Candidate>> maps = new ArrayList<ArrayList<Candidate>>();
		maps.add(new ArrayList<Candidate>());
		for (int i = np; i < n;) {
			int j = n;
			while (j > i && found[i][j].isEmpty())
				j--;
			if (j == i) {
				i++;
				continue;
			}
			ArrayList<ArrayList<Candidate>> next = new ArrayList<ArrayList<Candidate>>();
			for (ArrayList<Candidate> map : maps) {
				for (Candidate can : found[i][j]) {
					ArrayList<Candidate> longer = new ArrayList<Candidate>(map);
					longer.add(can);
					next.add(longer);
				}
			}
			maps = next;
			i = j;
		}
		ArrayList<FinalMapping> finalMappings = null;
		if (!candidates.isEmpty()) {
			finalMappings = new ArrayList<FinalMapping>();
			for (ArrayList<Candidate> map : maps)
				finalMappings.add(new FinalMapping(map));
		}
		String full = text.substring(words.get(0)[0], end);
		String stripped = first < n ? text.substring(words.get(first)[0], end) : "";
		String npString = np < n ? text.substring(words.get(np)[0], end) : "";
		phrases.add(new Phrase(full, stripped, npString, np == n ? 0 : first == 0 ? 1 : 2, candidates, finalMappings));
		words.clear();
	}

	private static boolean isIn(String list, String text, int[] word) {
		return list.contains(" " + text.substring(word[0], word[1]).toLowerCase() + " ");
	}

	/** The concepts with a string equal to the text, each with the strings that matched. */
	private ArrayList<Candidate> lookup(String text, int score) {
		Map<Integer, ArrayList<UMLS_StringPointer>> matched = new LinkedHashMap<Integer, ArrayList<UMLS_StringPointer>>();
		for (int sui : metaInfo.getSuisFromNormalizedString(text)) {
			UMLS_StringPointer str = metaInfo.getUMLS_StringPointer(sui);
			for (int cui : metaInfo.getCuisFromASui(sui)) {
				if (!matched.containsKey(cui))
					matched.put(cui, new ArrayList<UMLS_StringPointer>());
				matched.get(cui).add(new UMLS_StringPointer(str.getName(), sui, str.getNormalizedString(), score));
			}
		}
		ArrayList<Candidate> candidates = new ArrayList<Candidate>();
		for (Integer cui : matched.keySet())
			candidates.add(new Candidate(metaInfo.getConcept(cui), matched.get(cui), score));
		return candidates;
	}
}
