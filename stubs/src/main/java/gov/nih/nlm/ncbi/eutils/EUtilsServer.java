/*
 * Articles are loaded once, at construction, into two maps keyed by PMID; each request is then
 * answered from those maps, and an exception while answering empties the reply, which is sent as a
 * bodiless 400.
 */
package gov.nih.nlm.ncbi.eutils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the NCBI E-utilities web service (esearch.fcgi and efetch.fcgi of
 * eutils.ncbi.nlm.nih.gov/entrez/eutils/, which cannot be reached here): an HTTP server on
 * 127.0.0.1 that answers from the PubmedArticle elements of the *.xml files (PubmedArticleSet, as
 * efetch gives them) in a folder. esearch (term, retmax; 20 by default) lists in file order the
 * PMIDs of the articles holding every word of the term (the operator AND left aside); efetch (id, a
 * comma-separated list) gives those articles as a PubmedArticleSet with retmode=xml and otherwise
 * an HTML page of the first one. Usage: EUtilsServer &lt;xml folder&gt; [port, 8765]; a run then
 * sets eutilsUrl to the base URL it prints.
 */
public class EUtilsServer implements HttpHandler {
	private Map<String, Element> articles = new LinkedHashMap<String, Element>();
	private Map<String, Set<String>> words = new HashMap<String, Set<String>>();

	public EUtilsServer(File folder) throws Exception {
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			if (!file.getName().endsWith(".xml"))
				continue;
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
					.getElementsByTagName("PubmedArticle");
			for (int i = 0; i < list.getLength(); i++) {
				Element article = (Element) list.item(i);
				String pmid = first(article, "PMID");
				articles.put(pmid, article);
				words.put(pmid, new HashSet<String>(Arrays.asList(article.getTextContent().toLowerCase().split("\\W+"))));
			}
		}
	}

	public static HttpServer start(File folder, int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new EUtilsServer(folder));
		server.start();
		return server;
	}

	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String param : (query == null ? "" : query).split("&")) {
			int eq = param.indexOf('=');
			if (eq > 0)
				params.put(param.substring(0, eq), URLDecoder.decode(param.substring(eq + 1), "UTF-8"));
		}
		String path = exchange.getRequestURI().getPath();
		String type = "text/xml";
		StringBuffer answer = new StringBuffer();
		try {
			if (path.endsWith("esearch.fcgi")) {
				List<String> found = search(params.get("term"));
				int max = params.containsKey("retmax") ? Integer.parseInt(params.get("retmax")) : 20;
				// Unlike the real esearch, retstart is ignored and the reply has no RetStart,
				// TranslationSet or QueryTranslation, so the list always begins at the first
				// match.
				answer.append("<?xml version=\"1.0\"?>\n<eSearchResult><Count>").append(found.size())
						.append("</Count><RetMax>").append(Math.min(max, found.size())).append("</RetMax><IdList>");
				for (String pmid : found.subList(0, Math.min(max, found.size())))
					answer.append("<Id>").append(pmid).append("</Id>");
				answer.append("</IdList></eSearchResult>\n");
			} else if (path.endsWith("efetch.fcgi") && "xml".equals(params.get("retmode"))) {
				answer.append("<?xml version=\"1.0\"?>\n<PubmedArticleSet>\n");
				for (String pmid : params.get("id").split(","))
					if (articles.containsKey(pmid.trim()))
						answer.append(toXml(articles.get(pmid.trim()))).append("\n");
				answer.append("</PubmedArticleSet>\n");
			} else if (path.endsWith("efetch.fcgi") && articles.containsKey(params.get("id").split(",")[0])) {
				Element article = articles.get(params.get("id").split(",")[0]);
				type = "text/html";
				answer.append("<html><head><title>").append(escape(first(article, "ArticleTitle")))
						.append("</title></head><body>\n<h1>").append(escape(first(article, "ArticleTitle")))
						.append("</h1>\n<p>").append(escape(first(article, "AbstractText")))
						.append("</p>\n<p>PMID: ").append(escape(first(article, "PMID"))).append("</p>\n</body></html>\n");
			}
		} catch (Exception e) {
			answer.setLength(0);
		}
		byte[] body = answer.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(body.length > 0 ? 200 : 400, body.length > 0 ? body.length : -1);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	List<String> search(String term) {
		List<String> found = new ArrayList<String>();
		List<String> termWords = new ArrayList<String>(Arrays.asList(term.toLowerCase().split("\\W+")));
		// Only AND is dropped, so OR and NOT, which the real service treats as operators, must
		// appear as words, and field tags such as [au] become required words too.
		termWords.removeAll(Arrays.asList("", "and"));
		for (String pmid : articles.keySet())
			if (words.get(pmid).containsAll(termWords))
				found.add(pmid);
		return found;
	}

	private static String first(Element article, String tag) {
		NodeList nodes = article.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
	}

	private static String toXml(Element element) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter out = new StringWriter();
		transformer.transform(new DOMSource(element), new StreamResult(out));
		return out.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
		HttpServer server = start(new File(args[0]), port);
		System.out.println("E-utilities stand-in answering at http://127.0.0.1:" + server.getAddress().getPort()
				+ "/ (set eutilsUrl to it)");
	}
}
