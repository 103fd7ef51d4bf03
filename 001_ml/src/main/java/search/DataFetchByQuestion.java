/*
 * Reads questions from an XML annotation file, maps each question's text to UMLS concepts through
 * MMTXWrapper, joins the concept names into a Google search query, and collects the host names of
 * the returned result URLs. The constructor loads the question file and attaches a log file under
 * the data folder, so it must run before fetchData. An optional starting id, set from the command
 * line, skips questions whose numeric id is lower. The collected hosts are appended to hosts.txt
 * in a finally block, so hosts gathered before a failure are still written. getContent and
 * writeToFile are standalone helpers for downloading a page and saving text under the same folder.
 */
package search;

import com.google.soap.search.GoogleSearchFault;
import com.google.soap.search.GoogleSearchResultElement;

import input.AnnotationReader;
import input.Messages;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

import org.apache.commons.httpclient.URIException;
import org.welnorix.util.StreamUtils;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import parser.MMTXWrapper;

import shared.MmtxResult;
import shared.UMLSConcept;
import shared.UMLSMapping;

public class DataFetchByQuestion {
	/**
	 * The log file, the hosts list and every writeToFile target are placed under this folder.
	 */
	static final String prefix = Messages.getString("dataFolder") + "QAData/";

	Logger loger = Logger.getLogger(getClass().getName());
	AnnotationReader reader = new AnnotationReader();
	/**
	 * Empty means there is no lower bound on question ids; only setBegin, called from main,
	 * changes it.
	 */
	private String begin = "";
	static MMTXWrapper semWrap = new MMTXWrapper();
     
	public DataFetchByQuestion() {
		reader.init(Messages.getString("dataFolder")+"nlmqueswithkeyphrase.xml");
		try {
			loger.addHandler(new FileHandler(prefix + this.getClass().getName()
					+ ".log"));
			loger.setLevel(Level.FINEST);
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	public void fetchData() {
		// A TreeSet keeps hosts sorted and drops duplicates, so each host is written once per run.
		TreeSet<String> urls = new TreeSet<String>();
		try {
			NodeList questions = reader.getNodesByPath("//Questions/Question");
			
			int i=0;
			GoogleSearchBean searchBean = new GoogleSearchBean("YOUR_GOOGLE_API_KEY");			
			for(int n=0; n<questions.getLength(); n++){
				Node question=questions.item(n);
				if(question.hasChildNodes()) {
					String text = "";
					String id ="";
					NodeList children = question.getChildNodes();
					for(int i1=0;i1<children.getLength();i1++) {
						Node child = children.item(i1);
						// Text and id are both trimmed and lower-cased; if a tag repeats inside
						// one question, the last value wins.
						String txt = child.getTextContent().trim().toLowerCase();
						String tag = child.getNodeName();
						if(tag.equals("Text"))
							text = txt;
						// When begin is set, a non-numeric id makes Integer.parseInt throw
						// NumberFormatException, which ends the loop; the finally block still
						// writes the hosts.
						if(tag.equals("Id"))
							id = txt;						
					}
					// Ids are compared as numbers; the empty default accepts every id.
					if(text.length()>0 && (begin.length()==0 || Integer.parseInt(id)>=Integer.parseInt(begin))) {
						i++;
						loger.info(id);
						loger.fine(text);
						HashMap<String, ArrayList<MmtxResult>> mxres = new HashMap<String, ArrayList<MmtxResult>>();
						HashMap<String, UMLSConcept> uni_conset = new HashMap<String, UMLSConcept>();
						
						// getMappableQuestion fills mxres keyed by the question text, which is why
						// the lookup below uses the same text as its key.
						semWrap.getMappableQuestion(text, mxres, uni_conset);
						// A set, so each concept name enters the query once; for example, two
						// phrases mapping to the same concept give one term, in HashSet order
						// rather than question order.
						HashSet<String> concept= new HashSet<String>();
						for(MmtxResult mr : mxres.get(text)) {							
							for(UMLSMapping um : mr.getMappings()) {
								for(UMLSConcept c : um.getConcepts()) {
									concept.add(c.getConcept());
								}
							}							
						}
						StringBuffer query = new StringBuffer();
						for(String conc : concept) {
							query.append(conc).append(" ");
						}
						// Concept names are separated by single spaces; trim removes the trailing
						// one.
						String q = query.toString().trim();
						loger.info(q);
						GoogleSearchResultElement[] resultElements = searchBean.getGoogleSearch(q).getResultElements();
						int k=0;

						for (GoogleSearchResultElement element : resultElements) {
							String uri = element.getURL();
							loger.info(uri+"\t"+element.getTitle());
							// A malformed result URL throws MalformedURLException, which stops
							// processing of all remaining questions.
							URL aURL = new URL(uri);
							urls.add(aURL.getHost());
							k++;
						}
						// Waits 200 ms between searches to space out requests.
						Thread.sleep(200);
					}
				}
			}
			
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (GoogleSearchFault e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}finally{
			try {
				// Opened in append mode, so repeated runs add to the same file and duplicates
				// across runs are kept.
				PrintStream out = new PrintStream(new FileOutputStream(prefix + "hosts.txt",true));
				for(String u:urls){
					out.println(u);
				}
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Overwrites prefix plus fileName with the string's bytes in the platform default charset.
	 */
	public void writeToFile(String fileName, String data)
			throws FileNotFoundException, IOException {
		FileOutputStream outfile = new FileOutputStream(prefix + fileName);

		outfile.write(data.getBytes());
		outfile.close();
	}

	/**
	 * For status 200, 503 or 400, returns the body, gunzipped when Content-Encoding is gzip; any
	 * other status prints the body and returns an empty string.
	 */
	public static String getContent(String url) throws IOException {

		org.apache.commons.httpclient.methods.GetMethod httpMethod = new org.apache.commons.httpclient.methods.GetMethod();
		
		try {
			InputStream is = null;
			try {
				httpMethod.setURI(new org.apache.commons.httpclient.URI(
						url, false));
			} catch (URIException e) {
				throw e;
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			
			org.apache.commons.httpclient.HttpClient client = new org.apache.commons.httpclient.HttpClient();
			int statusCode = client.executeMethod(httpMethod);
			if (statusCode == 200 || statusCode == 503 || statusCode == 400) {
				is = httpMethod.getResponseBodyAsStream();
				org.apache.commons.httpclient.Header header = httpMethod
						.getResponseHeader("Content-Encoding");
				if (header != null && "gzip".equals(header.getValue())) {
					is = new GZIPInputStream(is);
				}

				StringBuffer strb = new StringBuffer();
				int i = 0;

				int length = 0;
				while ((i = is.read()) != -1) {
					// Each byte becomes one char with no charset decoding, so byte 0xC3 becomes
					// char U+00C3.
					char ch = (char) i;
					strb.append(ch);
					++length;
					// The check follows the append, so reading stops after 16,777,217 chars, one
					// more than 16 * 1024 * 1024.
					if (length > 1024 * 1024 * 16) {
						Logger.getLogger("search.DataFetchByQuestion").warning(url+" larger than "+length);
						break;
					}
				}
				is.close();
				is = null;
				return strb.toString();
			} else {
				// other status codes: read the body and print it, then return an empty result
				is = httpMethod.getResponseBodyAsStream();
				org.apache.commons.httpclient.Header header = httpMethod
						.getResponseHeader("Content-Encoding");
				if (header != null && "gzip".equals(header.getValue())) {
					is = new GZIPInputStream(is);
				}
				byte[] message = StreamUtils.readFully(is);
				System.out.println(new String(message));
			}
		} finally {
			// Runs on every path, releasing the connection even when reading throws.
			httpMethod.releaseConnection();
		}
		return "";
	}
	
	public static void main(String[] args) {
		DataFetchByQuestion fetcher = new DataFetchByQuestion();
		// The first argument is the lowest question id to process.
		if(args.length > 0){			
			fetcher.setBegin(args[0]);
		}		
		fetcher.fetchData();
	}

	private void setBegin(String string) {
		begin = string;		
	}

}
