/*
 * Computes idf statistics from a Lucene index opened from the indexLoc setting. getIdfFromIdx sums
 * the per-token idf of a string, caching values in ComputeOverlap.medlineIdf, and outputFreqTerms
 * lists terms found in more than half the documents. Both methods share one lazily opened static
 * reader.
 */
package search;

import andyr.jtokeniser.StringTokeniser;

import input.Messages;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import ml.ComputeOverlap;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.search.DefaultSimilarity;

public class IndexAnalyzer {
	/**
	 * Sums the idf values of the tokens of the input, taken from the "sentence" field of the medline index
	 */
	public static double getIdfFromIdx(String sen){
		try{
			double idf = 0;
			if (idxReader == null) {
				idxReader = IndexReader.open(Messages.getString("indexLoc"));
			}
			StringTokeniser tokenizer = new StringTokeniser(sen);
			int numDoc=idxReader.numDocs();
		    while(tokenizer.hasMoreTokens()){
		    	String tok = tokenizer.nextToken();
		    	// A cache hit skips the index; a miss queries docFreq in the sentence field and
		    	// stores the result. Repeated tokens in sen are each added to the sum.
		    	if(ComputeOverlap.medlineIdf.containsKey(tok))
		    		idf+=ComputeOverlap.medlineIdf.get(tok);
		    	else{
		    		// DefaultSimilarity gives 1 + ln(numDocs / (docFreq + 1)); for example,
		    		// docFreq 9 in 100 documents gives about 3.30.
		    		double tkidf = sim.idf(idxReader.docFreq(new Term("sentence", tok)), numDoc);
		    		ComputeOverlap.medlineIdf.put(tok, tkidf);
		    		idf+=tkidf;
		    	}
		    }
		    return idf;
		}catch(IOException e){
			e.printStackTrace();
		}
		// Returns 0 when the index cannot be read.
		return 0;
	}
	public static IndexReader idxReader=null;
	public static DefaultSimilarity sim = new DefaultSimilarity();
	public void outputFreqTerms() {
		try {
			if (idxReader == null) {
				idxReader = IndexReader.open(Messages.getString("indexLoc"));
			}
			PrintStream out = new PrintStream(new FileOutputStream(
					"c:/data/nlm/normterm.txt"));
			// Integer half, so with 101 documents a term needs a docFreq above 50.
			int cnt = idxReader.numDocs()/2;
			out.println("numDoc/2:" + cnt);
			TermEnum terms = idxReader.terms();
			while (terms.next()) {
				if (terms.docFreq() > cnt) {
					out.println(terms.term().text() + "\t" + terms.docFreq());
				}
			}
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static final void main(String[] args) {
		IndexAnalyzer analyzer = new IndexAnalyzer();
		analyzer.outputFreqTerms();
	}
}
