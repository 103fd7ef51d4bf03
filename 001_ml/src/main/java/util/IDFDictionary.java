package util;

import input.Messages;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.store.FSDirectory;

/**
 * Inverse document frequencies of the words of MEDLINE, from the PubMed index (setting
 * pubmedIndexLoc) that parser.PubmedFetcher builds.
 */
public class IDFDictionary {
	static HashMap<String, Double> idfMap = null;

	/**
	 * word -> log(documents / documents with the word) over the "content" field; computed on the
	 * first call, empty when the index does not exist or cannot be read
	 */
	public static synchronized HashMap<String, Double> getIdfMap() {
		// Built once under the class lock. An empty map from a missing or unreadable index is kept
		// as well, so later calls never retry the load.
		if (idfMap == null) {
			idfMap = new HashMap<String, Double>();
			try {
				FSDirectory dir = FSDirectory.open(new File(Messages.getString("pubmedIndexLoc")));
				if (!IndexReader.indexExists(dir))
					return idfMap;
				IndexReader reader = IndexReader.open(dir, true);
				double docs = reader.maxDoc();
				// Starts at the first "content" term. Terms come sorted by field, so the first
				// term of another field ends the loop.
				TermEnum terms = reader.terms(new Term("content", ""));
				do {
					Term term = terms.term();
					if (term == null || !term.field().equals("content"))
						break;
					// Natural log: 1000 documents with 10 holding the word give ln 100 ≈ 4.61.
					idfMap.put(term.text(), Math.log(docs / terms.docFreq()));
				} while (terms.next());
				terms.close();
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return idfMap;
	}
}
