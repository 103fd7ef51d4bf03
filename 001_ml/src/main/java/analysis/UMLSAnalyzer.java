/*
 * Turns the text of a reader into Lucene tokens of medical concepts. The whole input is read into
 * memory, and MMTXWrapper maps it to phrases with their UMLS mappings. Each phrase then yields one
 * token per distinct name among the phrase itself, its concept names, their semantic codes and the
 * synonyms SynonymGetter returns for each concept. The tokens are collected in text order and
 * replayed through an IteratorTokenStream.
 */
package analysis;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;

import parser.MMTXWrapper;
import parser.SynonymGetter;

import shared.MmtxResult;
import shared.UMLSConcept;
import shared.UMLSMapping;

public class UMLSAnalyzer extends Analyzer{
    MMTXWrapper wrapper = new MMTXWrapper();
    SynonymGetter getter = new SynonymGetter();
    public static void main(String[] args){
        
    }

    @Override
    public TokenStream tokenStream(String fieldName, Reader reader) {
        try {
            // The whole input is buffered because phrase offsets are found by searching the
            // complete text.
            StringBuffer buf = new StringBuffer();
            int c;
            while((c = reader.read()) != -1){
                buf.append((char)c);
            }
            HashMap<String,UMLSConcept> uniConcepts = new HashMap<String,UMLSConcept>();
            ArrayList<MmtxResult> words = wrapper.getMappedWords(buf.toString(), uniConcepts);
            IteratorTokenStream stream = new IteratorTokenStream();
            int nextpos = 0;
            ArrayList<Token> toks = new ArrayList<Token>();
            for(MmtxResult result:words){
                // Searching from the end of the previous phrase keeps repeated phrases mapped to
                // successive occurrences; a phrase not found keeps the end of the previous one.
                int found = buf.indexOf(result.getPhrase(), nextpos);
                if (found >= 0)
                    nextpos = found;
                HashSet<String> synonyms = new HashSet<String>();
                synonyms.add(result.getPhrase());                
                for(UMLSMapping map:result.getMappings()){
                    for(UMLSConcept con:map.getConcepts()){
                        String key = con.getConcept();
                        synonyms.add(key);
                        // The semantic code string is split on commas so each code becomes a token
                        // of its own.
                        synonyms.addAll(Arrays.asList(con.getSemCode().split(",")));
                        synonyms.addAll(Arrays.asList(getter.getSynonyms(key, null)));
                    }
                    
                }
                // every synonym token shares the offsets of the phrase
                for(String key:synonyms){
                    toks.add(new Token(key,nextpos,nextpos + result.getPhrase().length()));
                }
                // Moving past the phrase makes the next search start after it, e.g. a phrase of
                // length 5 found at 12 sets the next start to 17.
                nextpos += result.getPhrase().length();
            }
            stream.setTokens(toks);
            return stream;
        } catch (Exception e) {
            // tokenStream cannot declare checked exceptions, so any failure is rethrown unchecked.
            throw new RuntimeException(e);
        }

    }
}
