/*
 * Wraps a Lucene searcher that ranks hits with BM25, BM25F or parsed tf-idf queries, chosen by
 * rankmethod, with BM25F as the default. The constructor opens the index, installs
 * SimilarityWithoutLengthNorm and sets average lengths of 400 for abstract and 50 for title.
 * setFieldsAvgLen and setBoosts change the fields, lengths and per-field parameters that later
 * getHits calls use. Each getHits call stores the query it built, so getQuery can return it. main
 * runs a keyword-expanded query and prints up to 100 snippet sentences spread over the top hits.
 */
package search;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import ml.KeywordExtractor;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.ninit.models.bm25.BM25BooleanQuery;
import org.ninit.models.bm25f.BM25FParameters;

import util.StringValuePair;
import util.Timer;

public class SearchIndex {
	public static enum RankMethod{bm25, bm25f, tfidf};
	IndexReader reader = null;
	IndexSearcher searcher=null;
	Query q = null;
	RankMethod rankmethod = RankMethod.bm25f;
	/**
	 * If opening fails, searcher stays null and getHits prints the index location and returns
	 * null.
	 */
	public SearchIndex(String indexLoc) {
		this.indexLoc = indexLoc;
		try {
			reader = IndexReader.open(indexLoc);
			searcher=new IndexSearcher(reader);
			searcher.setSimilarity(new SimilarityWithoutLengthNorm());
			fieldAvgLen = new HashMap<String, Float>();
			fieldAvgLen.put("abstract", 400f);
			fieldAvgLen.put("title", 50f);
			this.setFieldsAvgLen(fieldAvgLen);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public IndexReader getReader() {
		return reader;
	}
	
	public Query getQuery(){
		return q;
	}
	
	Map<String, Float> fieldAvgLen = null;
	String [] fields = null;
	/**
	 * fields is rebuilt from the map keys in the map's iteration order, and it is the array passed
	 * to the BM25F query alongside boosts and bparams.
	 */
	public void setFieldsAvgLen(Map<String, Float> fieldAvgLen){
		this.fieldAvgLen = fieldAvgLen;
		fields = new String[this.fieldAvgLen.size()];
		fields = this.fieldAvgLen.keySet().toArray(fields);
	}
	float[] boosts = null;
	float[] bparams = null;
	/**
	 * These arrays are used only by the bm25f method, and only when boosts is non-null.
	 */
	public void setBoosts(float[] boosts, float[] bparams){
		this.boosts = boosts;
		this.bparams = bparams;
	}
	/**
	 * Returns null when the index could not be opened or parsing or searching fails.
	 */
	public Hits getHits(String field, String queryExd) {
		try{
			if(searcher==null){
				System.out.println("wrong index:"+indexLoc);
				return null;
			}
			// The field argument serves bm25 and tfidf; bm25f searches the fields array instead.
			if(this.rankmethod == RankMethod.bm25){
				q = new BM25BooleanQuery(queryExd,field,new StandardAnalyzer()); 
			}else if(this.rankmethod == RankMethod.tfidf){
				QueryParser parser = new QueryParser(field, new StandardAnalyzer());
				q = parser.parse(queryExd);
			}else if(this.rankmethod == RankMethod.bm25f){
				// BM25FParameters is set statically on each call, so the values from the latest
				// call apply to every searcher.
				if(fieldAvgLen.size()!=0){
					for(String f : fieldAvgLen.keySet()){
						BM25FParameters.setAverageLength(f,fieldAvgLen.get(f));
					}
				}else{
					BM25FParameters.setAverageLength("abstract",400.0f);
					BM25FParameters.setAverageLength("title", 50f);
				}
				// k1 is fixed at 1.2.
				BM25FParameters.setK1(1.2f);
				if(this.boosts!=null){
					q = new BM25BooleanQuery(queryExd,fields,new StandardAnalyzer(), boosts, bparams);					
				}else
					q = new BM25BooleanQuery(queryExd,fields,new StandardAnalyzer());				
			}
				
			Hits hits = searcher.search(q);	
			return hits;
		}catch(ParseException e){
			e.printStackTrace();
		}catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void finalize() throws Throwable {
		searcher.close();
		super.finalize();
	}

	public RankMethod getRankmethod() {
		return rankmethod;
	}

	public void setRankmethod(RankMethod rankmethod) {
		this.rankmethod = rankmethod;
	}
	String indexLoc = null;
	
	public static void main(String [] args){
		try {
			SearchIndex searcher = new SearchIndex(args[0]);
			KeywordExtractor kw = new KeywordExtractor();
			kw.genQE(args[1]);
			Timer timer = new Timer();
			Hits hits = searcher.getHits("content",kw.getBestQE());
			System.out.println("Search cost(ms):" + timer.getDuration());
			if(hits==null)
				return;
			//sentence selection
			int MAXSEN=100;//maximum sentence count
			// Uses at most 100 hits.
			int count = Math.min(MAXSEN, hits.length());
			if(count==0){
				System.out.println("Nothing found!");
				return;
			}
			// Splits 100 sentences over count hits; with 30 hits, sencount is 3 and remain is 10,
			// so the first 10 hits get 4 sentences and the other 20 get 3, for 100 in total.
			int sencount=MAXSEN/count;
			int remain=MAXSEN%count;
			
			SnippetGenerator sg = new SnippetGenerator();
			for(int hc =0; hc<count;hc++){
				Document docu = hits.doc(hc);
				String doc = docu.get("abstract");
				// Hits without an abstract are skipped, and their share of sentences is not given
				// to other hits.
				if(doc == null || doc.length()==0)
					continue;
				StringValuePair[] sens = sg.getSentences(kw.getBestQE(), doc, hc<remain?(sencount+1):sencount, true);
				for(StringValuePair p:sens){
					StringBuffer strb = new StringBuffer(p.getWord());
					AnswerGenerator.attachSource(strb,docu);					
					System.out.println(strb.toString());
				}				
			}
			System.out.println("output cost(ms):"+timer.getDuration());
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
