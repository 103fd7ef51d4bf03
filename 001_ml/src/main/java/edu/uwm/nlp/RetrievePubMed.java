package edu.uwm.nlp;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

import input.Messages;

/**
 * Builds NCBI E-utilities URLs for PubMed: an ESearch of the articles of one day, kept on the
 * history server, and an EFetch of that search as XML. The base URL is the setting eutilsUrl.
 */
public class RetrievePubMed {

	/**
	 * Each field holds the text of its element in the ESearch answer, or an empty string when the
	 * element is missing.
	 */
	public static class SearchResult {
		public String WebEnv, QueryKey, Count;
	}

	public static String getSearchUrl(Date date) {
		// Formatted in the default time zone, and used as both mindate and maxdate, so the search
		// covers a single entrez date.
		String day = new SimpleDateFormat("yyyy/MM/dd").format(date);
		// With retmax=0 the answer lists no ids, only the count and the history keys WebEnv and
		// QueryKey.
		return Messages.getString("eutilsUrl") + "esearch.fcgi?db=pubmed&usehistory=y&retmax=0&datetype=edat&mindate="
				+ day + "&maxdate=" + day;
	}

	/**
	 * Reads the ESearch answer at url.
	 */
	public static SearchResult getSearchResult(String url) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// The answer names its DTD by URL; it is not needed to read the answer.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = factory.newDocumentBuilder().parse(url);
			XPath xpath = XPathFactory.newInstance().newXPath();
			SearchResult res = new SearchResult();
			res.WebEnv = xpath.evaluate("/eSearchResult/WebEnv", doc);
			res.QueryKey = xpath.evaluate("/eSearchResult/QueryKey", doc);
			res.Count = xpath.evaluate("/eSearchResult/Count", doc);
			return res;
		} catch (Exception e) {
			// Any network or parse failure comes back unchecked, with the url in the message.
			throw new RuntimeException("can't read search result " + url, e);
		}
	}

	/**
	 * The arguments are the WebEnv and QueryKey of a getSearchResult answer; EFetch then returns
	 * every article of that search.
	 */
	public static String getFetchUrl(String webEnv, String queryKey) {
		return Messages.getString("eutilsUrl") + "efetch.fcgi?db=pubmed&retmode=xml&query_key=" + queryKey
				+ "&WebEnv=" + webEnv;
	}
}
