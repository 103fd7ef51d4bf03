/*
 * Wraps the MMTx biomedical text mapper and the UMLS metadata lookups so that free text can be
 * turned into concept IDs, semantic types, synonyms, counts and classifier instances. The API
 * object and MetaInfo are static and shared by every instance; init builds both, but several
 * instance methods build only the API when it is missing. Most methods follow one path: process
 * the text into phrases, walk each phrase's final or best mappings, and read the Candidate
 * concepts to fill caller-supplied maps or return strings. The instance field output holds text
 * from processTxt or processDoc, and getKeyConcepts parses it afterwards, so one of those must run
 * first.
 */
package parser;

import edu.uwm.nlp.biocreative.util.MapUtil;

import gov.nih.nlm.nls.metainfo.MetaInfo;
import gov.nih.nlm.nls.mmtx.MMTxAPI;
import gov.nih.nlm.nls.nlp.lexicon.VariantLookup;
import gov.nih.nlm.nls.nlp.textfeatures.Candidate;
import gov.nih.nlm.nls.nlp.textfeatures.Document;
import gov.nih.nlm.nls.nlp.textfeatures.FinalMapping;
import gov.nih.nlm.nls.nlp.textfeatures.Phrase;
import gov.nih.nlm.nls.nlp.textfeatures.Sentence;
import gov.nih.nlm.nls.nlp.textfeatures.UMLS_ConceptPointer;
import gov.nih.nlm.nls.nlp.textfeatures.UMLS_StringPointer;
import gov.nih.nlm.nls.nlp.textfeatures.Variant;
import gov.nih.nlm.nls.utils.U;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ml.ComputeOverlap;
import ml.classifier.Porter;

import shared.MmtxResult;
import shared.UMLSConcept;
import shared.UMLSMapping;

import util.StringUtil;

import weka.core.Instance;
import weka.core.Instances;

public class MMTXWrapper {
	/**
	 * Text buffer filled by processTxt or getOutput and parsed by getKeyConcepts; each filler
	 * clears it first, so it only ever holds the latest run.
	 */
	private StringBuffer output = new StringBuffer();
	/**
	 * Shared across instances; methods that create it directly when null leave inited false and
	 * metaInfo null, so synonym lookups still need init.
	 */
	static MMTxAPI mmtx = null;
	Porter norm = new Porter();
	/**
	 * Anchored at both ends and used with find, so the whole string must be one or more word
	 * characters; an empty string does not match.
	 */
	Pattern wordPattern = Pattern.compile("^[\\w]+$");
	static Boolean inited = false;
	static MetaInfo metaInfo = null;

	/**
	 * Creates the shared MMTx API and UMLS meta info once.
	 */
	public static boolean init() {
		// The flag is set only when creation succeeds, so a failed setup is tried again on the
		// next call.
		synchronized (inited) {
			if (!inited) {
				try {
					mmtx = new MMTxAPI();
					metaInfo = new MetaInfo(mmtx.getSettings());
					inited = true;
				} catch (Exception e) {
					e.printStackTrace();
					Logger.getAnonymousLogger().severe(e.getMessage());
				}
			}
		}
		// Returns true whether or not setup succeeded; isInited gives the real state.
		return true;

	}

	/**
	 * Manual check that prints the lexical variants of a fixed phrase and then the synonyms of a
	 * fixed word.
	 */
	public static void testVariantLookup() {
		if (!inited)
			init();
		try {
			VariantLookup lookup = new VariantLookup(mmtx.getSettings());
			Variant vars[] = lookup.find("autistic thinking");
			if (vars != null) {
				for (Variant v : vars) {
					System.out.println(v.toPipedString());
				}
			}
			for (String sym : getSynonym("man"))
				System.out.println(sym);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the sorted, de-duplicated CUIs of every concept in every final mapping; with withtxt
	 * each entry is "CUI:phrase text", so one CUI found in two phrases yields two entries. Returns
	 * null if processing throws.
	 */
	public static String[] getCUIs(String txt, boolean withtxt){
		try {
			if (!inited)
				init();
			Set<String> res = new TreeSet<String>() ;
			Sentence aDocument = mmtx.processString(txt, false);
			Iterator phraseIterator = aDocument.getPhrases().iterator();
			while (phraseIterator.hasNext()) {
				// For each phrase in the sentence

				Phrase aPhrase = (Phrase) phraseIterator.next();
				String word = aPhrase.getFullString();
				ArrayList list = aPhrase.getFinalMappings();
				if (list != null) {
					for (Object obj : list) {
						FinalMapping map = (FinalMapping) obj;
						for (Object con : map.getConcepts()) {
							Candidate can = (Candidate) con;
							String str = withtxt ? can.getCUI() + ":"+ word : can.getCUI() ;
							res.add(str);							
						}
					}
				} 

			}
			return res.toArray(new String[res.size()]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Takes the integer CUI hash, not a CUI string, and returns the sorted normalized strings of
	 * all its SUIs with no cleaning or stop-word filter. Returns an empty array when the CUI has
	 * no SUIs, and null if a lookup throws.
	 */
	public static String[] getSynonymByCUI(int pcui) {

		if (!inited)
			init();
		try {

						TreeSet<String> syms = new TreeSet<String>();

					
						int[] suis = metaInfo.getSuisFromACui(pcui);
						if (suis != null){
							for (int sui : suis) {
								UMLS_StringPointer sp = metaInfo.getUMLS_StringPointer(sui);
								syms.add(sp.getNormalizedString());
							}
						}
						String[] result = new String[syms.size()];
						return syms.toArray(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Expands a word through the UMLS graph: normalized string to its SUIs, each SUI to its CUIs,
	 * each CUI back to all its SUIs, so the result holds every string of every concept the word
	 * names. The word itself is always included, the TreeSet sorts and removes duplicates, and a
	 * failure returns an empty array rather than null.
	 */
	public static String[] getSynonym(String word) {

		if (!inited)
			init();
		try {

			int[] suiHashArray = metaInfo.getSuisFromNormalizedString(word);
			TreeSet<String> syms = new TreeSet<String>();
			syms.add(word);
			if (suiHashArray != null) {
				for (int i = 0; i < suiHashArray.length; i++) {
					int[] cuiHashArray = metaInfo.getCuisFromASui(suiHashArray[i]);
					if (cuiHashArray != null) {
						for (int k = 0; k < cuiHashArray.length; k++) {
							int[] suis = metaInfo.getSuisFromACui(cuiHashArray[k]);
							if (suis != null)
								for (int sui : suis) {
									// Skips only the SUI currently being expanded; strings of the
									// word's other SUIs can still be added, which the set then
									// merges with the word.
									if (sui != suiHashArray[i]) {
										UMLS_StringPointer sp = metaInfo.getUMLS_StringPointer(sui);
										String sym = sp.getNormalizedString().toLowerCase();
										// Each synonym is lowercased and cleaned in order: the word
										// " nos" removed, bracketed text removed, quotes removed, then
										// leading and trailing non-word characters removed; stop
										// words are dropped after cleaning.
										sym = sym.replaceAll(" nos\\b", "");
										// Greedy, so text from the first '[' to the last ']' goes;
										// for example "Myocardial infarction [disease]" becomes
										// "myocardial infarction " here and "myocardial
										// infarction" after the trailing trim.
										sym = sym.replaceAll("\\[.*\\]", "");
										sym = sym.replaceAll("\"", "");
										sym = sym.replaceAll("^\\W+", "");
										sym = sym.replaceAll("\\W+$", "").trim();
										if (!StringUtil.isStopWord(sym))
											syms.add(sym);
									}
								}
						}
					}
				}
			}
			String[] result = new String[syms.size()];
			return syms.toArray(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new String[0];
	}

	/**
	 * Every phrase key in this class passes through this one function, so keys built by different
	 * methods line up only while all of them keep using it.
	 */
	public String normalize(String text) {
		return StringUtil.tokenizeAndStem2(text);
	}

	private boolean isWord(String word) {
		return wordPattern.matcher(word).find();
	}

	/**
	 * Lists each UMLS string of a concept as one "SUI|name|score" line.
	 */
	String displayUMLS_Strings(UMLS_ConceptPointer pConcept) throws Exception {
		// Display the UMLS_Strings (a Concept)
		StringBuffer buff = new StringBuffer();
		ArrayList umlsStrings = pConcept.getUMLS_Strings();
		UMLS_StringPointer aString = null;
		String stringName = null;
		String sui = null;
		int stringScore = 0;
		int numberOfUMLSStrings = umlsStrings.size();
		for (int i = 0; i < numberOfUMLSStrings; i++) {
			aString = (UMLS_StringPointer) umlsStrings.get(i);
			stringName = aString.getName();
			sui = aString.getSUI();
			stringScore = aString.getScore();
			buff.append(sui + "|" + stringName + "|" + stringScore + U.NL);
		}
		return buff.toString();
	}

	/**
	 * Joins each concept's piped form with its UMLS string lines; each concept must be a
	 * UMLS_ConceptPointer or the cast fails.
	 */
	String displayMapping(FinalMapping pMapping) throws Exception {
		// Display all the concepts (each a UMLS_Concept) that make up a mapping
		StringBuffer buff = new StringBuffer();
		ArrayList concepts = pMapping.getConcepts();
		UMLS_ConceptPointer aConcept = null;
		String umls_Strings = null;
		int numberOfConcepts = concepts.size();
		for (int i = 0; i < numberOfConcepts; i++) {
			aConcept = (UMLS_ConceptPointer) concepts.get(i);
			buff.append(aConcept.toPipedString());
			umls_Strings = displayUMLS_Strings(aConcept);
			buff.append(umls_Strings);
		}
		return buff.toString();
	}

	/**
	 * Builds the phrase header, its final mappings in MetaMap form and then every candidate, not
	 * only the mapped ones.
	 */
	String displayPhrase(Phrase pPhrase) throws Exception {
		// Display the mappings that belong to a phrase
		StringBuffer buff = new StringBuffer();
		buff.append(pPhrase.toPipedString());
		buff.append(U.NL);
		ArrayList finalMappings = pPhrase.getFinalMappings();
		if (finalMappings == null) {
			// A phrase with no final mappings yields only the literal "null", with no header and
			// no candidate list.
			return "null";
		}
		FinalMapping aMapping = null;
		String mappingString = null;
		int numberOfFinalMappings = finalMappings.size();
		for (int i = 0; i < numberOfFinalMappings; i++) {
			aMapping = (FinalMapping) finalMappings.get(i);
			mappingString = aMapping.toMetaMapString();
			buff.append(mappingString);
		}
		buff.append("Candidates:\n");
		for (Object obj : pPhrase.getCandidateList()) {
			Candidate can = (Candidate) obj;
			buff.append(can.toMetaMapString());
		}
		return buff.toString();
	}

	/**
	 * Fills one shared map where both the normalized concept name and the normalized semantic
	 * definition are keys, each pointing to the set of normalized noun-phrase strings that mapped
	 * to them. Failures print the text and leave whatever entries were already added.
	 */
	public void getConceptSemMaps(String txt, HashMap<String, HashSet<String>> concepts2words) {
		try {
			if (!inited)
				init();
			Sentence aDocument = mmtx.processString(txt, false);
			Iterator phraseIterator = aDocument.getPhrases().iterator();
			while (phraseIterator.hasNext()) {
				// For each phrase in the sentence

				Phrase aPhrase = (Phrase) phraseIterator.next();
				String str = normalize(aPhrase.getNpString());

				ArrayList list = aPhrase.getFinalMappings();
				if (list != null) {
					for (Object obj : list) {
						FinalMapping map = (FinalMapping) obj;
						for (Object con : map.getConcepts()) {
							Candidate can = (Candidate) con;
							addKey(concepts2words, str, normalize(can.getConcept()));
							addKey(concepts2words, str, normalize(can.getSemDefn()));
						}
					}
				}

			}
		} catch (Exception e) {
			System.out.println(txt);
			e.printStackTrace();
		}
	}

	/**
	 * Collects the normalized form of each phrase that has final mappings and records stem to
	 * original phrase; when two phrases share a stem, the later phrase wins in stem2Word.
	 */
	public void getSemWords(String txt, HashSet<String> conceptswords, HashMap<String, String> stem2Word) {
		try {
			if (!inited)
				init();
			Sentence aDocument = mmtx.processString(txt, false);
			Iterator phraseIterator = aDocument.getPhrases().iterator();
			while (phraseIterator.hasNext()) {
				// For each phrase in the sentence

				Phrase aPhrase = (Phrase) phraseIterator.next();
				String word = aPhrase.getNpString();
				ArrayList list = aPhrase.getFinalMappings();
				if (list != null) {
					String str = normalize(word);
					if (str != null && str.length() > 0) {
						stem2Word.put(str, word);
						conceptswords.add(str);
					}
				}
			}
		} catch (Exception e) {
			System.out.println(txt);
			e.printStackTrace();
		}
	}

	/**
	 * Returns "semCode CUI " pairs for every mapped concept in text order; a null cuis set means
	 * no filter, while an empty set filters out everything. Returns an empty string on failure.
	 */
	public String getSemWordsbyCUI(String txt, Set<String> cuis) {
		try {
			if (mmtx == null) {
				mmtx = new MMTxAPI();
			}
			Sentence aDocument = mmtx.processString(txt, false);
			Iterator phraseIterator = aDocument.getPhrases().iterator();
			StringBuffer concept = new StringBuffer();
			while (phraseIterator.hasNext()) {
				// For each phrase in the sentence

				Phrase aPhrase = (Phrase) phraseIterator.next();
				String word = aPhrase.getNpString();
				ArrayList list = aPhrase.getFinalMappings();
				if (list != null) {
					for (Object obj : list) {
						FinalMapping map = (FinalMapping) obj;
						for (Object con : map.getConcepts()) {
							Candidate can = (Candidate) con;
							if (cuis != null && !cuis.contains(can.getCUI()))
								continue;
							concept.append(can.getSemCode()).append(" ");
							concept.append(can.getCUI()).append(" ");
						}
					}
				}

			}
			return concept.toString();
		} catch (Exception e) {
			System.out.println(txt);
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Output looks like "phrase/semcode semcode phrase/" so each phrase text is followed by the
	 * codes of its mapped concepts; unmapped phrases still appear with nothing after the slash.
	 */
	public String getSemCodes(String txt) {
		try {
			if (mmtx == null) {
				mmtx = new MMTxAPI();
			}
			Sentence aDocument = mmtx.processString(txt, false);
			Iterator phraseIterator = aDocument.getPhrases().iterator();
			StringBuffer concept = new StringBuffer();
			while (phraseIterator.hasNext()) {
				// For each phrase in the sentence

				Phrase aPhrase = (Phrase) phraseIterator.next();
				String word = aPhrase.getFullString();
				concept.append(word.trim()).append("/");
				ArrayList list = aPhrase.getFinalMappings();
				if (list != null) {
					for (Object obj : list) {
						FinalMapping map = (FinalMapping) obj;

						for (Object con : map.getConcepts()) {
							Candidate can = (Candidate) con;
							concept.append(can.getSemCode()).append(" ");
						}
					}
				}

			}
			return concept.toString();
		} catch (Exception e) {
			System.out.println(txt);
			e.printStackTrace();
		}
		return "";
	}

	public String getSemWords(String txt) {
		return getSemWordsbyCUI(txt, null);
	}

	/**
	 * Counts phrases that have a final-mapping list, not concepts, and returns it as a string, or
	 * an empty string on failure.
	 */
	public String getSemCount(String txt) {
		try {
			if (mmtx == null) {
				mmtx = new MMTxAPI();
			}
			Sentence aDocument = mmtx.processString(txt, false);
			Iterator phraseIterator = aDocument.getPhrases().iterator();
			int count = 0;
			while (phraseIterator.hasNext()) {
				// For each phrase in the sentence

				Phrase aPhrase = (Phrase) phraseIterator.next();
				ArrayList list = aPhrase.getFinalMappings();
				if (list != null) {
					count++;
				}
			}
			return String.valueOf(count);
		} catch (Exception e) {
			System.out.println(txt);
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns the distinct semantic definitions of all mapped concepts; on failure the partly
	 * filled set is returned.
	 */
	public Set<String> getSemTypes(String txt) {

		Set<String> set = new HashSet<String>();
		try {
			if (mmtx == null) {
				mmtx = new MMTxAPI();
			}
			Sentence aDocument = mmtx.processString(txt, false);
			Iterator phraseIterator = aDocument.getPhrases().iterator();
			while (phraseIterator.hasNext()) {
				// For each phrase in the sentence

				Phrase aPhrase = (Phrase) phraseIterator.next();
				ArrayList list = aPhrase.getFinalMappings();
				if (list != null) {
					for (Object obj : list) {
						FinalMapping map = (FinalMapping) obj;

						for (Object con : map.getConcepts()) {
							Candidate can = (Candidate) con;
							set.add(can.getSemDefn());
						}
					}
				}

			}
			return set;
		} catch (Exception e) {
			System.out.println(txt);
			e.printStackTrace();
		}
		return set;
	}

	/**
	 * Like getSemTypes but counts how many mapped concepts carry each semantic definition, through
	 * MapUtil.addCount.
	 */
	public Map<String, Integer> getSemTypeMap(String txt) {

		Map<String, Integer> set = new HashMap<String, Integer>();
		try {
			if (mmtx == null) {
				mmtx = new MMTxAPI();
			}
			Sentence aDocument = mmtx.processString(txt, false);
			Iterator phraseIterator = aDocument.getPhrases().iterator();
			while (phraseIterator.hasNext()) {
				// For each phrase in the sentence

				Phrase aPhrase = (Phrase) phraseIterator.next();
				ArrayList list = aPhrase.getFinalMappings();
				if (list != null) {
					for (Object obj : list) {
						FinalMapping map = (FinalMapping) obj;
						for (Object con : map.getConcepts()) {
							Candidate can = (Candidate) con;
							MapUtil.addCount(set, can.getSemDefn());
						}
					}
				}

			}
			return set;
		} catch (Exception e) {
			System.out.println(txt);
			e.printStackTrace();
		}
		return set;
	}

	/**
	 * Creates the value set on first use of a key, so callers never see a missing set for a key
	 * they added.
	 */
	private void addKey(HashMap<String, HashSet<String>> concepts2words, String str, String concept) {
		if (!concepts2words.containsKey(concept)) {
			concepts2words.put(concept, new HashSet<String>());
		}
		concepts2words.get(concept).add(str);
	}

	/**
	 * Works on a whole document rather than one sentence. words counts occurrences of each full
	 * phrase string, while the three other maps keep only the last phrase seen for each key
	 * because put overwrites. meshCode2words takes both MeSH tree codes and CUIs as keys.
	 */
	public void getMaps(String txt, HashMap<String, String> concepts2words, HashMap<String, String> meshCode2words,
			HashMap<String, String> sem2words, HashMap<String, Integer> words) {
		try {
			if (mmtx == null) {
				mmtx = new MMTxAPI();
			}

			Document aDocument = mmtx.processDocument(txt);
			Iterator phraseIterator = aDocument.getPhrases().iterator();
			while (phraseIterator.hasNext()) {
				// For each phrase in the sentence

				Phrase aPhrase = (Phrase) phraseIterator.next();
				String str = aPhrase.getFullString();
				if (!words.containsKey(str))
					words.put(str, 1);
				else
					words.put(str, words.get(str) + 1);
				ArrayList list = aPhrase.getFinalMappings();
				if (list != null) {
					for (Object obj : list) {
						FinalMapping map = (FinalMapping) obj;
						for (Object con : map.getConcepts()) {
							Candidate can = (Candidate) con;
							String strs[] = can.getMeshTreeCodes();
							if (strs != null) {
								for (String code : strs)
									meshCode2words.put(code, str);

							}
							meshCode2words.put(can.getCUI(), str);
							concepts2words.put(can.getConcept(), str);
							sem2words.put(can.getSemDefn(), str);
						}
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds per-text presence counts. Each key adds 1.0 to its caller map at most once per call,
	 * tracked by the local seen sets, so running it over many texts gives the number of texts
	 * containing each key.
	 */
	public int getCountMaps(String txt, HashMap<String, Double> concepts2words, HashMap<String, Double> meshCode2words,
			HashMap<String, Double> sem2words, HashMap<String, Double> words) {
		try {
			if (mmtx == null) {
				mmtx = new MMTxAPI();
			}

			Document aDocument = mmtx.processDocument(txt);
			Iterator phraseIterator = aDocument.getPhrases().iterator();
			int wordCount = 0;
			HashSet<String> meshCode = new HashSet<String>();
			HashSet<String> concept = new HashSet<String>();
			HashSet<String> sem = new HashSet<String>();
			HashSet<String> word = new HashSet<String>();
			while (phraseIterator.hasNext()) {
				// For each phrase in the sentence

				Phrase aPhrase = (Phrase) phraseIterator.next();
				String str = normalize(aPhrase.getNpString());

				// The same normalized phrase seen twice in one text adds 1.0 only once to words.
				if (notInSet(word, str))
					increaseValue(words, str);

				ArrayList list = aPhrase.getFinalMappings();
				if (list != null) {
					for (Object obj : list) {
						FinalMapping map = (FinalMapping) obj;
						for (Object con : map.getConcepts()) {
							Candidate can = (Candidate) con;
							String strs2[] = can.getMeshTreeCodes();
							if (strs2 != null)

								for (String code : strs2) {
									// Tree codes and "CUI/phrase" keys share one seen set and one
									// output map.
									if (notInSet(meshCode, code))
										increaseValue(meshCode2words, code);

								}
							// Concept keys carry the normalized phrase as a suffix, so the same
							// CUI mapped from two different phrases counts as two keys.
							String suffix = "/" + str;
							if (notInSet(meshCode, can.getCUI() + suffix)) {
								increaseValue(meshCode2words, can.getCUI() + suffix);
							}

							if (notInSet(concept, can.getConcept() + suffix))
								increaseValue(concepts2words, can.getConcept() + suffix);

							if (notInSet(sem, can.getSemDefn() + suffix))
								increaseValue(sem2words, can.getSemDefn() + suffix);

							// Counts every mapped concept, duplicates included; two mappings of
							// one phrase to the same CUI add 2 here but 1.0 to meshCode2words.
							wordCount++;
						}
					}
				}

			}
			return wordCount;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;

	}

	/**
	 * Uses only the best final mappings and the first concept of each, adding 1.0 per semantic
	 * definition to semcount and per stripped phrase string under that definition in
	 * sem2wordsFreq. Phrases whose stripped string is blank are skipped. Returns the number of
	 * concepts counted, or 0 on failure.
	 */
	public int getSemCountMaps(String txt, HashMap<String, Double> semcount,
			HashMap<String, HashMap<String, Double>> sem2wordsFreq) {
		try {
			if (mmtx == null) {
				mmtx = new MMTxAPI();
			}

			Document aDocument = mmtx.processDocument(txt);
			Iterator phraseIterator = aDocument.getPhrases().iterator();
			int wordCount = 0;
			while (phraseIterator.hasNext()) {
				// For each phrase in the sentence

				Phrase aPhrase = (Phrase) phraseIterator.next();
				String str = aPhrase.getStrippedString();
				if (str.trim().length() == 0)
					continue;
				ArrayList list = aPhrase.getBestFinalMappings();
				if (list != null) {
					for (Object obj : list) {
						FinalMapping map = (FinalMapping) obj;

						// only the first concept of each mapping is counted
						for (Object con : map.getConcepts()) {
							Candidate can = (Candidate) con;
							increaseValue(semcount, can.getSemDefn());
							HashMap<String, Double> wordFreq = null;
							if (sem2wordsFreq.containsKey(can.getSemDefn()))
								wordFreq = sem2wordsFreq.get(can.getSemDefn());
							else {
								wordFreq = new HashMap<String, Double>();
								sem2wordsFreq.put(can.getSemDefn(), wordFreq);
							}
							increaseValue(wordFreq, str);
							wordCount++;
							break;
						}
					}
				}

			}
			return wordCount;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;

	}

	/**
	 * Returns true only the first time a key is seen and records it, so a call both tests and
	 * marks.
	 */
	private boolean notInSet(HashSet<String> seen, String key) {
		if (seen.contains(key))
			return false;
		else {
			seen.add(key);
			return true;
		}

	}

	/**
	 * Counts are doubles starting at 1.0 for a new key.
	 */
	private void increaseValue(HashMap<String, Double> words, String str) {
		if (!words.containsKey(str))
			words.put(str, 1.0);
		else
			words.put(str, words.get(str) + 1);

	}

	/**
	 * Maps both texts with getMaps and, for concept names, MeSH codes and CUIs, and semantic
	 * definitions, appends to a fixed log file which keys agree on the same phrase. The file is
	 * opened in append mode, so results pile up across runs.
	 */
	public void compareTxtBySem(String txt1, String txt2) {
		try {
			PrintStream out = new PrintStream(new FileOutputStream("c:\\data\\nlm\\compareTxt.txt", true));
			out.println("compare:\nLeft:" + txt1 + "\nRight:" + txt2);
			HashMap<String, String> concepts2words = new HashMap<String, String>();
			HashMap<String, String> meshCode2words = new HashMap<String, String>();
			HashMap<String, String> sem2words = new HashMap<String, String>();
			HashMap<String, Integer> words = new HashMap<String, Integer>();
			getMaps(txt1, concepts2words, meshCode2words, sem2words, words);

			HashMap<String, String> concepts2words2 = new HashMap<String, String>();
			HashMap<String, String> meshCode2words2 = new HashMap<String, String>();
			HashMap<String, String> sem2words2 = new HashMap<String, String>();
			HashMap<String, Integer> words2 = new HashMap<String, Integer>();
			getMaps(txt2, concepts2words2, meshCode2words2, sem2words2, words2);
			computeSimlarity(out, concepts2words, concepts2words2);
			computeSimlarity(out, meshCode2words, meshCode2words2);
			computeSimlarity(out, sem2words, sem2words2);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	public void getOverlapRatioByWord(String txt1, String txt2) {

	}

	/**
	 * Prints two ratios: keys of the second map whose phrase matches the first map over the second
	 * map's size, then the reverse over the first map's size. An empty map gives 0/0.0, which
	 * prints NaN. compareTxtBySem ignores the returned value.
	 */
	private double computeSimlarity(PrintStream out, HashMap<String, String> concepts2words,
			HashMap<String, String> concepts2words2) {
		double total2 = concepts2words2.size();
		double total1 = concepts2words.size();
		out.println("Left total:" + total1 + "\tright total:" + total2);
		int match = 0;
		match = compareMap(out, concepts2words, concepts2words2, match);
		out.println("right to left match ratio:" + match / total2);
		match = 0;
		match = compareMap(out, concepts2words2, concepts2words, match);
		out.println("left to right match ratio:" + match / total1);
		return match / total2;
	}

	/**
	 * Iterates the keys of the second map only; a key matches when the first map holds it with an
	 * equal phrase. The passed-in match is the starting count.
	 */
	private int compareMap(PrintStream out, HashMap<String, String> concepts2words,
			HashMap<String, String> concepts2words2, int match) {
		for (String key : concepts2words2.keySet()) {
			if (concepts2words.containsKey(key) && concepts2words.get(key).equals(concepts2words2.get(key))) {
				match++;
				out.println("Matched:" + key + "==>" + concepts2words.get(key));
			} else {
				out.println("Not Matched:" + key + "==>" + concepts2words2.get(key)
						+ (concepts2words.containsKey(key) ? ("==/==" + concepts2words.get(key)) : ""));
			}
		}
		return match;
	}

	/**
	 * Clears output and fills it with the display text of every phrase in the document, for later
	 * use by getKeyConcepts.
	 */
	public void processTxt(String txt) {
		output.delete(0, output.length());
		try {
			if (mmtx == null) {
				mmtx = new MMTxAPI();
			}
			Document aDocument = mmtx.processDocument(txt);
			Iterator phraseIterator = aDocument.getPhrases().iterator();
			while (phraseIterator.hasNext()) {
				// For each phrase in the sentence

				Phrase aPhrase = (Phrase) phraseIterator.next();

				output.append(displayPhrase(aPhrase));

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs the external MMTx batch script on the named file and captures its standard output into
	 * output; standard error is not read.
	 */
	public void processDoc(String fileName) {
		String command = "C:\\software\\nls\\mmtx\\bin\\mmtx.bat --fileName=" + fileName;
		Process child;
		try {
			child = Runtime.getRuntime().exec(command);
			getOutput(child);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads one byte at a time until end of stream and turns each byte into a char directly, so
	 * multi-byte characters are not decoded.
	 */
	private void getOutput(Process child) throws IOException {
		InputStream in = child.getInputStream();
		int c;
		output.delete(0, output.length());
		while ((c = in.read()) != -1) {
			output.append((char) c);
		}
		in.close();
	}

	/**
	 * Expects output already filled by processDoc or processTxt. The first pass takes "(text)
	 * [text]" pairs and keeps both groups; the second takes any bracketed run, greedy within a
	 * line. For example "(Heart attack) [Disease or Syndrome]" yields "Heart_attack Disease
	 * Syndrome ", and the second pass adds nothing because those pieces are already in the set.
	 */
	public String getKeyConcepts() {
		Pattern pat = Pattern.compile("\\((.*?)\\)[\\s]*?\\[(.*?)\\]");
		HashSet<String> uniqueConcepts = new HashSet<String>();
		StringBuffer buf = new StringBuffer();
		addMatches(pat, uniqueConcepts, buf);
		pat = Pattern.compile("\\[(.*)\\]");
		addMatches(pat, uniqueConcepts, buf);
		return buf.toString();

	}

	private void addMatches(Pattern pat, HashSet<String> uniqueConcepts, StringBuffer buf) {
		Matcher mat;
		mat = pat.matcher(output);
		while (mat.find()) {
			String matched;
			for (int i = 1; i <= mat.groupCount(); i++) {
				matched = mat.group(i);
				if (matched == null)
					continue;
				// Splits on commas or " or ", so one bracket can give several concepts.
				String[] strs = matched.split("(,| or )");
				for (String str : strs) {
					// Checked before spaces are replaced, so duplicates are found on the original
					// text and each piece is emitted once across both passes.
					if (!uniqueConcepts.contains(str)) {
						uniqueConcepts.add(str);
						str = str.replace(" ", "_");
						buf.append(str).append(' ');
					}
				}
			}
		}

	}

	/**
	 * With no arguments runs the sample text comparison; otherwise prints the synonyms of the
	 * first argument.
	 */
	public static void main(String[] args) {
		if (args.length == 0) {
			MMTXWrapper wrapper = new MMTXWrapper();
			String txt1 = "let's Captopril has some side effect that other angiotensin converting enzyme inhibitors don't have that made me think I should be using enalapril more.  What was the side effect?  (Maybe it was just that enalapril has a longer duration of action.";
			String txt2 = "What adverse effects does captopril have that other angiotensin converting enzyme inhibitors are less likely to have?";
			wrapper.compareTxtBySem(txt1, txt2);
		} else {
			System.out.println(Arrays.toString(getSynonym(args[0])));
		}
	}

	/**
	 * Adds the normalized form of each noun phrase, falling back to the normalized stripped string
	 * when the noun-phrase form is null or empty; the fallback can itself be empty and is still
	 * added.
	 */
	public void getNounWords(String txt, HashSet<String> conceptswords) {
		try {
			if (mmtx == null) {
				mmtx = new MMTxAPI();
			}
			Sentence aDocument = mmtx.processString(txt, false);
			Iterator phraseIterator = aDocument.getPhrases().iterator();
			while (phraseIterator.hasNext()) {
				// For each phrase in the sentence

				Phrase aPhrase = (Phrase) phraseIterator.next();

				if (aPhrase.isNounPhrase()) {

					String str = normalize(aPhrase.getNpString());
					if (str == null || str.length() == 0)
						str = normalize(aPhrase.getStrippedString());
					conceptswords.add(str);

				}
			}
		} catch (Exception e) {
			System.out.println(txt);
			e.printStackTrace();
		}
	}

	/**
	 * Builds one Weka instance per phrase of txt: attribute 0 is idf, 1 is lift, 2 is the raw
	 * phrase length, 3 is the position, and the class is "yes" when the normalized phrase is one
	 * of txt2's tokens. Instances are held back until every phrase is seen, because idf and lift
	 * are then divided by their maxima over this text.
	 */
	public void getSemWords(String txt, String txt2, Instances instances, Map<String, Double> idfmap,
			Map<String, Double> overlap, Map<String, Double> left, Map<String, Double> right) {
		try {
			if (mmtx == null) {
				mmtx = new MMTxAPI();
			}
			Sentence aDocument = mmtx.processString(txt, false);
			Iterator phraseIterator = aDocument.getPhrases().iterator();
			int pos = 0;
			String str2[] = ComputeOverlap.getTokens(txt2);
			// Arrays.binarySearch below needs the tokens sorted.
			Arrays.sort(str2);
			ArrayList<Instance> insts = new ArrayList<Instance>();
			double maxidf = 0;
			double maxlift = 0;
			while (phraseIterator.hasNext()) {
				// For each phrase in the sentence

				Phrase aPhrase = (Phrase) phraseIterator.next();
				String wd = aPhrase.getNpString();

				String str = normalize(wd);

				Instance inst = new Instance(instances.numAttributes());
				inst.setDataset(instances);
				double lift = ComputeOverlap.getLift(str, overlap, left, right);
				double idf = ComputeOverlap.getIdf(str, idfmap);
				inst.setClassValue(Arrays.binarySearch(str2, str) >= 0 ? "yes" : "no");
				inst.setValue(0, idf);
				inst.setValue(1, lift);
				inst.setValue(2, wd.length());
				inst.setValue(3, pos);
				insts.add(inst);
				maxidf = Math.max(idf, maxidf);
				maxlift = Math.max(lift, maxlift);
				pos++;
			}
			for (Instance inst : insts) {
				// A maximum of zero maps the feature to 0 instead of dividing by zero.
				inst.setValue(0, maxidf == 0 ? 0 : inst.value(0) / maxidf);
				inst.setValue(1, maxlift == 0 ? 0 : inst.value(1) / maxlift);
				// pos is now the phrase count, so with four phrases the positions 0 to 3 become 0,
				// 0.25, 0.5 and 0.75.
				inst.setValue(3, inst.value(3) / pos);

				instances.add(inst);
			}

		} catch (Exception e) {
			System.out.println(txt);
			e.printStackTrace();
		}
	}

	/**
	 * Stores the mapped phrases under the text itself as the key; on failure no entry is added for
	 * that text.
	 */
	public void getMappableQuestion(String txt, HashMap<String, ArrayList<MmtxResult>> results,
			HashMap<String, UMLSConcept> uniConcepts) {
		try {
			ArrayList<MmtxResult> resultList = getMappedWords(txt, uniConcepts);

			results.put(txt, resultList);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns each phrase into an MmtxResult with its original text, its noun-phrase text (or the
	 * stripped text when that is empty), its phrase type and one UMLSMapping per best final
	 * mapping. Each concept is also registered in uniConcepts under its name. Unlike the other
	 * methods, exceptions reach the caller.
	 */
	public ArrayList<MmtxResult> getMappedWords(String txt, HashMap<String, UMLSConcept> uniConcepts) throws Exception {
		if (mmtx == null) {
			mmtx = new MMTxAPI();
		}
		Document aDocument = mmtx.processDocument(txt);
		Iterator phraseIterator = aDocument.getPhrases().iterator();
		ArrayList<MmtxResult> resultList = new ArrayList<MmtxResult>();
		while (phraseIterator.hasNext()) {
			// For each phrase in the sentence

			Phrase aPhrase = (Phrase) phraseIterator.next();

			MmtxResult result = new MmtxResult();
			result.setOriginPhrase(aPhrase.getFullString());
			result.setPhrase(aPhrase.getNpString());
			if (result.getPhrase().length() == 0) {
				result.setPhrase(aPhrase.getStrippedString());
			}
			result.setPosType(aPhrase.getTypeOfPhrase());

			ArrayList list = aPhrase.getBestFinalMappings();
			if (list != null) {
				for (Object obj : list) {
					FinalMapping map = (FinalMapping) obj;
					UMLSMapping mapping = new UMLSMapping();
					for (Object con : map.getConcepts()) {
						Candidate can = (Candidate) con;
						String key = can.getConcept();
						UMLSConcept concept = new UMLSConcept(key, can.getCUI(), can.getSemDefn(),
								can.getMeshTreeCodes(), can.getSemCode());
						concept.setPCUI(can.getCuiHash());

						int j = 0;
						// different concepts sharing a name are stored under name#0, name#1, ...
						if (!uniConcepts.containsKey(key))
							uniConcepts.put(key, concept);
						else if (!(concept.equals(uniConcepts.get(key)))) {
							// Finds the first free slot name#i, then adds the concept there only
							// if no earlier slot holds an equal one. For example, with "Cold" and
							// "Cold#0" already taken, a concept equal to "Cold#0" stops at i=1
							// with j=0 and is not added, while a new one goes to "Cold#1". A
							// concept equal to the one under the bare name still gets a slot.
							for (int i = 0;; i++) {
								if (!uniConcepts.containsKey(key + "#" + i)) {
									for (j = 0; j < i; j++) {
										if (concept.equals(uniConcepts.get(key + "#" + j)))
											break;
									}
									if (j == i)
										uniConcepts.put(key + "#" + i, concept);
									break;
								}

							}
						}
						mapping.getConcepts().add(concept);
					}
					result.getMappings().add(mapping);
				}
			}

			resultList.add(result);
		}
		return resultList;
	}

	/**
	 * Reports whether init finished; lazily created API objects do not set this flag.
	 */
	public boolean isInited() {
		return inited;
	}
}
