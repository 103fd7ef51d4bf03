/*
 * Looks up WordNet synonyms through the JAWS library. The constructor sets the database directory
 * system property from configuration before asking for the file instance, so the database is found
 * from it. getSynonyms lowercases the word, gathers the word forms of every matching synset,
 * filtered by part of speech when a type is given, and drops stop words. combineSyms merges two
 * word arrays. Both return sorted arrays without duplicates, taken from a TreeSet.
 */
package parser;

import edu.smu.tspell.wordnet.Synset;
import edu.smu.tspell.wordnet.SynsetType;
import edu.smu.tspell.wordnet.WordNetDatabase;

import input.Messages;

import java.util.Arrays;
import java.util.TreeSet;

import util.StringUtil;

public class SynonymGetter {
  String dir = Messages.getString("umlsdir");
    WordNetDatabase database = null;
    public SynonymGetter()
    {
      System.setProperty("wordnet.database.dir", Messages.getString("wordnetdata"));
    database = WordNetDatabase.getFileInstance();      
    }
    public String[] getSynonyms(String word, SynsetType type) {
      word = word.toLowerCase();
        Synset[] found = type==null?database.getSynsets(word)
            :database.getSynsets(word, type);
        TreeSet<String> arr= new TreeSet<String>();
        for (Synset syn : found) {
            // accessing word forms
            String [] wordForms = syn.getWordForms();
            for (String wd : wordForms) {
              if (!StringUtil.isStopWord(wd))
                arr.add(wd);
            }
        }
        // The query word is added after filtering, so it is returned even when it is a stop word
        // or WordNet has no synsets for it.
        arr.add(word);
        String [] ret = new String[arr.size()];
        return arr.toArray(ret);
    }
		public static String[] combineSyms(String[] words, String[] cons) {
			  TreeSet<String> arr = new TreeSet<String>(); 
				arr.addAll(Arrays.asList(words));
				arr.addAll(Arrays.asList(cons));
				String [] ret = new String[arr.size()];
				return arr.toArray(ret);
		}
    public static void main(String [] argv)
    {
      SynonymGetter gtter = new SynonymGetter();
    }
}
