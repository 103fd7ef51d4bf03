/*
 * Copies every non-deleted document of the index at args[0] into the index at args[1] using
 * SimilarityWithoutLengthNorm, then optimizes it. The writer commits every 100 positions, and the
 * finally block closes the writer first and then the reader.
 */
package search;

import java.io.IOException;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.LockObtainFailedException;

public class MoveIndex {
	public static void main(String[] args){
		IndexReader r = null; 
		IndexWriter w = null;
		try {
			r = IndexReader.open(args[0]);
			w = new IndexWriter(args[1],new StandardAnalyzer(), IndexWriter.MaxFieldLength.UNLIMITED);
	    	w.setSimilarity(new SimilarityWithoutLengthNorm());
	    	System.out.println("Max:"+r.maxDoc()+" Num:"+r.numDocs());
	    	// Runs to maxDoc rather than numDocs because deleted documents keep their numbers;
	    	// isDeleted skips them.
	    	for(int i=0; i<r.maxDoc();i++){
	    		if(!r.isDeleted(i)){
	    			Document doc=r.document(i);
	    			w.addDocument(doc);
	    		}
	    		// Counts positions, including deleted ones, so commits happen at i = 0, 100, 200
	    		// and so on.
	    		if(i%100==0){
	    			System.out.println(i+" docs written");
	    			w.commit();	    			
	    		}
	    	}
	    	w.optimize();
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (LockObtainFailedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(w!=null)
					w.close();
				if(r!=null)
					r.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
}
