package org.welnorix.input.pubmed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stands in for PubMedSearchService of the org.welnorix clustering framework's PubMed input (not
 * served by any registry): searches PubMed through the NCBI E-utilities, esearch for the PMIDs and
 * efetch for the articles. The base URL of the E-utilities is the setting eutilsUrl (a system
 * property, or else the key in input/messages.properties); gov.nih.nlm.ncbi.eutils.EUtilsServer
 * answers there on this machine.
 */
public class PubMedSearchService {
	public PubMedSearchResult[] query(String query, int requestedResults) throws IOException {
		String base = System.getProperty("eutilsUrl");
		if (base == null)
			base = ResourceBundle.getBundle("input.messages").getString("eutilsUrl");
		NodeList ids = parse(base + "esearch.fcgi?db=pubmed&retmax=" + requestedResults + "&term="
				+ URLEncoder.encode(query, "UTF-8")).getElementsByTagName("Id");
		StringBuffer idList = new StringBuffer();
		for (int i = 0; i < ids.getLength(); i++)
			idList.append(i > 0 ? "," : "").append(ids.item(i).getTextContent().trim());
		if (idList.length() == 0)
			return new PubMedSearchResult[0];
		NodeList articles = parse(base + "efetch.fcgi?db=pubmed&retmode=xml&rettype=abstract&id=" + idList)
				.getElementsByTagName("PubmedArticle");
		PubMedSearchResult[] results = new PubMedSearchResult[articles.getLength()];
		for (int i = 0; i < results.length; i++) {
			Element article = (Element) articles.item(i);
			String pmid = text(article, "PMID");
			results[i] = new PubMedSearchResult(pmid, text(article, "ArticleTitle"), text(article,
					"AbstractText"), base + "efetch.fcgi?db=pubmed&id=" + pmid + "&retmode=html&rettype=abstract");
		}
		return results;
	}

	/** The text of the first element of that name; an abstract in parts is joined. */
	private static String text(Element article, String tag) {
		NodeList nodes = article.getElementsByTagName(tag);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < nodes.getLength() && (i == 0 || tag.equals("AbstractText")); i++)
			text.append(i > 0 ? " " : "").append(nodes.item(i).getTextContent().trim());
		return text.toString();
	}

	private static Document parse(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new IOException("bad answer from " + url + ": " + e);
		} finally {
			in.close();
		}
	}
}
