/*
 * Parses PubMed article-set XML into citation objects with Commons Digester and hands each one to
 * a single static Indexer. The XML comes either from a directory of files or from a day-by-day
 * search against the PubMed service. For directory runs, the canonical path of each file indexed
 * successfully goes to tmpHistory.txt, while history.txt keeps a sorted list of processed paths.
 * main merges the two before fetching, so files already indexed are skipped. Each file is flushed
 * or rolled back on its own.
 */
package parser;

import edu.uwm.nlp.RetrievePubMed;

import indexer.Indexer;

import input.Messages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

public class PubmedFetcher {
	private boolean useSolr=false;
	
	public boolean isUseSolr() {
		return useSolr;
	}
	public void setUseSolr(boolean useSolr) {
		this.useSolr = useSolr;
	}
	/**
	 * Digester creates an instance of this class as the root of each parse, and the set-next rule
	 * calls indexArticle on it. All instances share the one static Indexer, so every parse writes
	 * to the same index.
	 */
	public static class ArticleIndexer
	{
		static Indexer indexer = new Indexer();
		/**
		 * main may overwrite this from its second argument, which works only because that happens
		 * before fetchByDir passes it to init.
		 */
		public static String indexLoc = Messages.getString("pubmedIndexLoc");
		public static Indexer getIndexer()
		{
			return indexer;
		}
		public static void indexArticle(Indexer.MedlineCitation art)
		{
			try {
				// Rethrown unchecked so that it aborts the Digester parse, which makes fetchByDir
				// roll back that file.
				indexer.add(art);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}			
 
		}
	}
	public void fetchByDir(String dir)
	{
		File f = new File(dir);
		try {
			Indexer indexer = ArticleIndexer.getIndexer();
			indexer.setUseSolr(this.useSolr);
			indexer.init(ArticleIndexer.indexLoc);
			// Accepts only names ending in .xml with an underscore after the first character, e.g.
			// "medline_01.xml" but not "_01.xml" or "medline.xml".
			File[] files = f.listFiles(new FileFilter()
		   		{

					@Override
					public boolean accept(File file) {
						if (file.getName().endsWith(".xml") && file.getName().indexOf("_")>0)
						{
							return true;
						}
						else
						{
							return false;
						}
					}			
		    	});
			for (File xml : files) {
				String fname = xml.getCanonicalPath();
				// binarySearch is correct only because history is sorted, as main reloads it from
				// the history.txt that combineHistories writes in order.
				if (Collections.binarySearch(history, fname)>=0)
				{
					continue;
				}
				System.out.println("processing:"+fname);
				InputStream stream = new FileInputStream(xml);
				try {
					parseAndIndex(stream);
					// A file is logged only after all its articles are parsed and flushed. A
					// failed file is rolled back and not logged, so a later run retries it.
					indexer.flush();
					appendLog(fname);
				} catch (Exception er) {
					indexer.rollback();
					System.out.println(xml.getName()+" read error");
					er.printStackTrace();
				} finally {
					stream.close();
				}
			}
		} catch (FileNotFoundException e) {
				e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Walks forward one calendar day at a time from lastDate, indexing each day's search results
	 * and sleeping between days. It closes the index and returns the first next day later than
	 * now, so the caller can resume from it.
	 */
	public Date fetchByDate(Date lastDate,long sleep)
	{
		Calendar c = Calendar.getInstance();
		
		Indexer idx = ArticleIndexer.getIndexer();
		idx.init(ArticleIndexer.indexLoc);
		
		while (true)
		{
			Date currentDate = lastDate;
					
			c.setTime(currentDate);
			// Calendar months are zero-based, hence the +1; 5 January 2008 prints as 2008/1/5.
			String currentDateStr = c.get(Calendar.YEAR)+"/"+(c.get(Calendar.MONTH)+1)+"/"+c.get(Calendar.DAY_OF_MONTH);
			System.out.println("Current Date: "+currentDateStr);
		    long startTime = System.currentTimeMillis();
			String currentSearchUrl = RetrievePubMed.getSearchUrl(currentDate);
			System.out.println("Current Search URL: "+currentSearchUrl);
			RetrievePubMed.SearchResult searchResult = RetrievePubMed.getSearchResult(currentSearchUrl);
			System.out.println("Current Search WebEnv = "+searchResult.WebEnv+", QueryKey = "+searchResult.QueryKey);
			System.out.println("Found "+searchResult.Count+" articles to download");

			long count = Long.parseLong(searchResult.Count);
			if (count>0)
			{
				String currentFetchUrl = RetrievePubMed.getFetchUrl(searchResult.WebEnv,searchResult.QueryKey);
				System.out.println("Current Fetch URL: "+currentFetchUrl);
				fetchDoc(currentFetchUrl, currentDate);
				currentFetchUrl = null;
			}
			// With lastDate at midnight on 10 March and a run at noon that day, the next value is
			// 11 March at midnight, which is later than now, so the loop ends after that day is
			// indexed.
			c.setTime(lastDate);
			c.add(Calendar.DAY_OF_YEAR, 1);
			if (c.compareTo(Calendar.getInstance())>0)
			{
				idx.close();
				return c.getTime();
			}
			long estimatedTime = (System.currentTimeMillis() - startTime) / 1000;
			System.out.println("Completed processing date "+currentDateStr+" in "+estimatedTime+" seconds.");
			System.out.println();
			System.out.println("Next retrieval in "+sleep+" seconds...");
			System.out.println();
			try {
				Thread.sleep(sleep);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			lastDate = c.getTime();
		}
		
	}


	/**
	 * Streams the fetch result straight into parseAndIndex. A malformed URL is only printed, but
	 * any other failure is rethrown unchecked and ends fetchByDate.
	 */
	private void fetchDoc(String currentFetchUrl, Date currentDate) {
		try {
			URL url = new URL( currentFetchUrl );
			System.out.println("Downloading next articles...");

	         Calendar c = Calendar.getInstance();
	         c.setTime(currentDate);
	    	 String currentDateStr = 
			 c.get(Calendar.YEAR)+""+(c.get(Calendar.MONTH)+1 > 9 ? "" : "0") 
			 		+(c.get(Calendar.MONTH)+1)+""+(c.get(Calendar.DAY_OF_MONTH) > 9 ? "" : "0") 
			 		+""+c.get(Calendar.DAY_OF_MONTH);
	        
	        URLConnection conn = url.openConnection();
			conn.setAllowUserInteraction ( false );
			InputStream urlStream = url.openStream();

	        //      Read the XML document from the URL
			parseAndIndex(urlStream);
			urlStream.close();
			
	    }
	    catch ( MalformedURLException ex ) {
	      System.out.println("invalid URL "+currentFetchUrl+"\n"+ex.getMessage());
	    }
	    catch(Exception ex){
	    	throw new RuntimeException(ex);
	    }
	}
	/**
	 * Builds a fresh Digester per stream, with rules that map PubMed XML paths to citation
	 * setters, then parses the whole stream. Each setter fires when its element closes, so the
	 * citation is complete before its PubmedArticle closes and is passed to indexArticle.
	 */
	private void parseAndIndex(InputStream urlStream) throws IOException,
			SAXException {
		 
		Digester digester = new Digester();
		digester.setValidating(false);
		// external general entities in the input are not resolved
		try {
			digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	
		   digester.addObjectCreate( "PubmedArticleSet", ArticleIndexer.class);
		   digester.addObjectCreate( "PubmedArticleSet/PubmedArticle", Indexer.MedlineCitation.class);
		   
		   digester.addCallMethod("PubmedArticleSet/PubmedArticle/MedlineCitation/PMID", "setPmid", 0 );   
		   digester.addCallMethod("PubmedArticleSet/PubmedArticle/MedlineCitation/Article/Abstract/AbstractText", "setAbstractText", 0 );
		   digester.addCallMethod("PubmedArticleSet/PubmedArticle/MedlineCitation/Article/Journal/Title", "setJournalTitle", 0 );
		   digester.addCallMethod("PubmedArticleSet/PubmedArticle/MedlineCitation/Article/ArticleTitle", "setTitle", 0 );
		   
		   // With a count of 3, the bodies of ForeName, LastName and Initials fill slots 0, 1 and
		   // 2, and addAuthor runs once per Author. A count of 0 elsewhere passes the element's
		   // own text.
		   digester.addCallMethod("PubmedArticleSet/PubmedArticle/MedlineCitation/Article/AuthorList/Author", "addAuthor", 3 );
		   digester.addCallParam("PubmedArticleSet/PubmedArticle/MedlineCitation/Article/AuthorList/Author/ForeName", 0 );
		   digester.addCallParam("PubmedArticleSet/PubmedArticle/MedlineCitation/Article/AuthorList/Author/LastName", 1 );
		   digester.addCallParam("PubmedArticleSet/PubmedArticle/MedlineCitation/Article/AuthorList/Author/Initials", 2 );

		   digester.addCallMethod("PubmedArticleSet/PubmedArticle/MedlineCitation/DateCreated", "setCreationDate", 3 );
		   digester.addCallParam("PubmedArticleSet/PubmedArticle/MedlineCitation/DateCreated/Year", 0 );
		   digester.addCallParam("PubmedArticleSet/PubmedArticle/MedlineCitation/DateCreated/Month", 1 );
		   digester.addCallParam("PubmedArticleSet/PubmedArticle/MedlineCitation/DateCreated/Day", 2 );
		   
		   digester.addCallMethod("PubmedArticleSet/PubmedArticle/MedlineCitation/Article/Language", "setLanguage", 0 );
		   
		   digester.addCallMethod("PubmedArticleSet/PubmedArticle/MedlineCitation/MeshHeadingList/MeshHeading", "addMeshTerms", 1 );
		   digester.addCallParam("PubmedArticleSet/PubmedArticle/MedlineCitation/MeshHeadingList/MeshHeading/DescriptorName", 0 );
		   
		   // Volume, issue, year and month fill the four slots in that order. A child that is
		   // absent leaves its slot null.
		   digester.addCallMethod("PubmedArticleSet/PubmedArticle/MedlineCitation/Article/Journal/JournalIssue", "setIssue", 4 );
		   digester.addCallParam("PubmedArticleSet/PubmedArticle/MedlineCitation/Article/Journal/JournalIssue/Volume", 0 );
		   digester.addCallParam("PubmedArticleSet/PubmedArticle/MedlineCitation/Article/Journal/JournalIssue/Issue", 1 );
		   digester.addCallParam("PubmedArticleSet/PubmedArticle/MedlineCitation/Article/Journal/JournalIssue/PubDate/Year", 2 );
		   digester.addCallParam("PubmedArticleSet/PubmedArticle/MedlineCitation/Article/Journal/JournalIssue/PubDate/Month", 3 );
		   
		   digester.addCallMethod("PubmedArticleSet/PubmedArticle/MedlineCitation/Article/Pagination/MedlinePgn", "setPage", 0 );
		   
		   // This rule is registered after the object-create rule for the same path, so at the
		   // article's end it runs while the citation is still on top of the stack, with the root
		   // ArticleIndexer beneath it.
		   digester.addSetNext("PubmedArticleSet/PubmedArticle", "indexArticle");
		   
		   digester.parse( urlStream );

	}
	/**
	 * history holds the sorted canonical paths that are already indexed. tmpHistory holds the
	 * entries read from tmpHistory.txt that are waiting to be merged.
	 */
	ArrayList<String> history = new ArrayList<String>();
	ArrayList<String> tmpHistory = new ArrayList<String>();
	/**
	 * Replaces the list's contents with one entry per line. A file that does not exist leaves the
	 * list empty.
	 */
	public void getHistory(String filename,ArrayList<String> history)
	{
		File f = new File(filename);
		history.clear();
		if (f.exists())
		{
			try {
				BufferedReader reader = new BufferedReader(new FileReader(f));
				String line=null;
				while((line=reader.readLine())!=null)
				{
					history.add(line);
				}
				reader.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	PrintStream tmpOut =null;
	public void appendLog(String log)
	{ 
		try {
			// Opened lazily, this overwrites tmpHistory.txt on its first use in a run, after main
			// has already merged that file's earlier entries. Flushing each line keeps it if the
			// process dies.
			if (tmpOut==null)
			{
				tmpOut = new PrintStream(new FileOutputStream("tmpHistory.txt"));
			}
			tmpOut.println(log);
			tmpOut.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	public void saveHistory(String filename,ArrayList<String> history)
	{
		try {
			PrintStream out = new PrintStream(new FileOutputStream(filename));
			for(String line:history)
			{
				out.println(line);
			}
			out.close();
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
		}		
	}
	public static void main(String[] args)
	{
		PubmedFetcher fetcher = new PubmedFetcher();
		String lastDateStr = "2007/12/31";


		try {
			// Folds entries left by an earlier run into history.txt. history is then reread,
			// because combineHistories writes the file but not the list.
			fetcher.getHistory("history.txt",fetcher.history);
			fetcher.getHistory("tmpHistory.txt",fetcher.tmpHistory);
	         fetcher.combineHistories();
			fetcher.getHistory("history.txt",fetcher.history);
			Calendar c = Calendar.getInstance();
	         String[] elements = lastDateStr.split("/");
	         c.set(Integer.parseInt(elements[0]),Integer.parseInt(elements[1])-1,Integer.parseInt(elements[2]));
	         
	         c.getTime();
	         System.out.println("started:"+Calendar.getInstance().toString());
	         	         
	         long start = System.currentTimeMillis();
	         // args[0] names the XML directory, and an optional args[1] sets the index location.
	         // Only this branch optimizes and closes the index.
	         if (args.length>0)
	         {
	        	 if (args.length>1)
	        	 {
	        		 ArticleIndexer.indexLoc = args[1];
	        	 }
	        	 fetcher.fetchByDir(args[0]);
	        	 ArticleIndexer.getIndexer().optimize();
	        	 ArticleIndexer.getIndexer().close();
	         }
	         else
	         {
	        	 fetcher.fetchByDir("Z:/pubmed");
	         }
	    	 System.out.println(""+(System.currentTimeMillis()-start)+"ms");

	         System.out.println("started:"+Calendar.getInstance().toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception er)
		{
			er.printStackTrace();
		}
		finally
		{
	         // This merge uses the in-memory tmpHistory, which appendLog does not fill, so paths
	         // logged in this run reach history.txt when the next run starts.
	         fetcher.combineHistories();
		}
	}
	/**
	 * Merges history, which must be sorted, with tmpHistory, sorted here, into history.txt,
	 * writing a value found in both only once. For example, [a, c] and [c, b] give a, b, c.
	 * Duplicates within one list are kept, and tmpHistory is emptied afterward.
	 */
	private void combineHistories() {
		Collections.sort(tmpHistory);
		int i=0;
		int j=0;
		try {
			PrintStream out = new PrintStream(new FileOutputStream("history.txt"));
			// Each step writes and advances the smaller head. The loops below copy whatever is
			// left in the other list.
			while(i<history.size()&&j<tmpHistory.size())
			{
				int cmp = history.get(i).compareTo(tmpHistory.get(j));
				if (cmp>0)
				{
					out.println(tmpHistory.get(j));
					j++;
				}
				else if (cmp<0)
				{
					out.println(history.get(i));
					i++;
				}
				else
				{
					out.println(history.get(i));
					i++;
					j++;
				}
			}
			while(i<history.size())
			{
				out.println(history.get(i));
				i++;
			}
			while(j<tmpHistory.size())
			{
				out.println(tmpHistory.get(j));
				j++;
			}
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		tmpHistory.clear();
	}
}
