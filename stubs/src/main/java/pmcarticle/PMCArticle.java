package pmcarticle;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import andyr.jtokeniser.SentenceTokeniser;

import structuralelements.PMCArticleAuthor;
import structuralelements.PMCArticleFullText;
import structuralelements.PMCArticlePublicationDate;
import structuralelements.PMCArticleTitle;
import structuralelements.textelements.Sentence;

/**
 * Stands in for PMCArticle of a PubMed Central article parser (not served by any registry):
 * reads a PubMed Central Open Access article (NXML, the NLM journal article format) with the JDK's
 * XML parser. The DTD is not loaded. Elements that are missing read as empty strings; an article
 * with no body has no full text (null).
 */
public class PMCArticle {
	static final String META = "/article/front/article-meta/";

	String pmcId;
	PMCArticleTitle title;
	List<PMCArticleAuthor> authors = new ArrayList<PMCArticleAuthor>();
	PMCArticlePublicationDate publicationDate;
	String volume;
	String abstractText;
	PMCArticleFullText fullText;

	public PMCArticle(String nxmlPath) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = factory.newDocumentBuilder().parse(nxmlPath);
			XPath xpath = XPathFactory.newInstance().newXPath();
			pmcId = xpath.evaluate(META + "article-id[@pub-id-type='pmc']", doc);
			title = new PMCArticleTitle(xpath.evaluate("normalize-space(" + META + "title-group/article-title)", doc));
			NodeList names = (NodeList) xpath.evaluate(META + "contrib-group/contrib[@contrib-type='author']/name",
					doc, XPathConstants.NODESET);
			for (int i = 0; i < names.getLength(); i++)
				authors.add(new PMCArticleAuthor(xpath.evaluate("normalize-space(given-names)", names.item(i)),
						xpath.evaluate("normalize-space(surname)", names.item(i))));
			String date = "(" + META + "pub-date)[1]/";
			publicationDate = new PMCArticlePublicationDate(xpath.evaluate(date + "year", doc),
					xpath.evaluate(date + "month", doc), xpath.evaluate(date + "day", doc));
			volume = xpath.evaluate(META + "volume", doc);
			abstractText = String.join(" ",
					paragraphs(xpath.evaluate("(" + META + "abstract)[1]//p", doc, XPathConstants.NODESET)));
			if (xpath.evaluate("/article/body", doc, XPathConstants.NODE) != null) {
				List<Sentence> sentences = new ArrayList<Sentence>();
				for (String p : paragraphs(xpath.evaluate("/article/body//p", doc, XPathConstants.NODESET))) {
					SentenceTokeniser toks = new SentenceTokeniser(p);
					while (toks.hasMoreTokens())
						sentences.add(new Sentence(toks.nextToken()));
				}
				fullText = new PMCArticleFullText(sentences);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot read " + nxmlPath, e);
		}
	}

	/**
	 * The text of each paragraph with white space runs made single spaces.
	 */
	static List<String> paragraphs(Object nodes) {
		NodeList list = (NodeList) nodes;
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getLength(); i++)
			texts.add(list.item(i).getTextContent().replaceAll("\\s+", " ").trim());
		return texts;
	}

	public String getPmcId() {
		return pmcId;
	}

	public PMCArticleTitle getTitle() {
		return title;
	}

	public List<PMCArticleAuthor> getAuthors() {
		return authors;
	}

	public PMCArticlePublicationDate getPublicationDate() {
		return publicationDate;
	}

	public String getVolume() {
		return volume;
	}

	public String getAbstractText() {
		return abstractText;
	}

	public PMCArticleFullText getFullText() {
		return fullText;
	}
}
