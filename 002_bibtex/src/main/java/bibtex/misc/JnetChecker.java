/*
 * Checks how many cids from a CSV file can be found in a Lucene index. Each cid that
 * StringUtil.isDigit accepts becomes a query on the index's "cid" field. Both hits and misses are
 * printed, and a final line gives the found and valid totals.
 */
package bibtex.misc;

import com.csvreader.CsvReader;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.NIOFSDirectory;
import org.apache.lucene.util.Version;

import util.StringUtil;

public class JnetChecker {
	/**
	 * Parses query text against the "cid" field with the standard analyzer, so the cid passes
	 * through that analyzer before it is searched.
	 */
	private QueryParser parser = new QueryParser(Version.LUCENE_29, "cid",
	new StandardAnalyzer(Version.LUCENE_29));
	private IndexSearcher searcher = null;
	public void checkSpace(String spacePath,String index){
		try {
			NIOFSDirectory directory = new NIOFSDirectory(new File(index));
			// The true argument opens the index read-only.
			searcher = new IndexSearcher(directory, true);
			CsvReader csv = new CsvReader(spacePath);
			csv.readHeaders();
			int found = 0;
			int totalValid = 0;
			while(csv.readRecord()){
				String cid = csv.get("cid");
				// Rows that fail the digit check are skipped before the totalValid count, so they
				// count as neither found nor missing.
				if(StringUtil.isDigit(cid)){
					totalValid++;
				try {
					Query q = parser.parse("cid:"+cid);
					// Only the top hit is requested, and a single hit is enough to count the cid
					// as found.
					TopDocs top = searcher.search(q, 1);
					ScoreDoc[] docs = top.scoreDocs;
					if(docs.length>0){
						Document doc = searcher.getIndexReader().document(docs[0].doc);
						String retrievedId = doc.get("cid");
						found++;
						System.out.println("cid="+cid+"\tretrieved="+retrievedId);
					}
					else{
						System.out.println("cid="+cid);
						}
				} catch (ParseException e) {
					e.printStackTrace();
				   }
				}
			}
			searcher.close();
			csv.close();
			System.out.println("found="+found+"\t total valid="+totalValid);

		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	public static void main(String[] args) {
		if(args.length!=2){
			System.out.println("--space --index");
			return;
		}
		JnetChecker jc=new JnetChecker();
		jc.checkSpace(args[0], args[1]);
	}
}
