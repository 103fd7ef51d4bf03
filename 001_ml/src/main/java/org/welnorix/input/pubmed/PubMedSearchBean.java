/*
 * Sends a query through PubMedSearchService, keeps up to 200 results, and exposes their urls,
 * summaries and titles as arrays that share one index per result. Each getter returns null until a
 * doSearch call has succeeded.
 */
package org.welnorix.input.pubmed;

import java.io.IOException;

import search.DataFetchByQuestion;

public class PubMedSearchBean {
	
PubMedSearchService service = new PubMedSearchService();
	PubMedSearchResult[] results = null;
	public void doSearch(String query)
	{
		try {
			// An IOException is only printed, so results keeps whatever an earlier search stored,
			// or stays null.
			results = service.query(query, 200);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public String[] getUrls()
	{
		if (results == null)
		{
			return null;
		}
		String[] strs = new String[results.length];
		for (int i=0;i<results.length;i++)
		{
			strs[i] = results[i].url;
		}
		return strs;
	}
	
	public String[] getContents()
	{
		if(results == null)
		{
			return null;
		}
		String[] strs = new String[results.length];
		for (int i=0;i<results.length;i++)
		{
			strs[i] = results[i].summary;
		}
		return strs;
	}
	
	public String[] getTitles()
	{
		if(results == null)
		{
			return null;
		}
		String[] strs = new String[results.length];
		for (int i=0;i<results.length;i++)
		{
			strs[i] = results[i].title;
		}
		return strs;
	}
	
	public static void main(String[] argv)
	{
		PubMedSearchBean bean = new PubMedSearchBean();
		bean.doSearch(argv[0]);
		
		String[] urls = bean.getUrls();
		if(urls == null || urls.length == 0)
		{
			return;
		}
		String[] sums = bean.getContents();
		for(int i=0;i<urls.length;i++)
		{
			System.out.println(urls[i]);
			System.out.println(sums[i]);
			System.out.println("----");
		}
		try {
			// Only the first url is fetched in full, after every url and summary has printed.
			System.out.println(DataFetchByQuestion.getContent(urls[0]));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
