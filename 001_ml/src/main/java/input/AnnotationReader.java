package input;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import parser.MMTXWrapper;
import parser.StanfordParserWrapper;

/**
 * Reads an annotation XML file (questions and their categories) into a DOM and looks nodes up by
 * XPath. Errors are printed; the look-ups then return null.
 */
public class AnnotationReader {

	/**
	 * Null until init succeeds; the look-ups then return null or empty arrays.
	 */
	Document doc = null;

	public void init(String xmlFile) {
		try {
			// A default factory is not namespace-aware, so the XPath paths use plain element
			// names.
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xmlFile));
		} catch (Exception e) {
			doc = null;
			e.printStackTrace();
		}
	}

	public NodeList getNodesByPath(String path) {
		if (doc == null)
			return null;
		try {
			return (NodeList) XPathFactory.newInstance().newXPath().evaluate(path, doc, XPathConstants.NODESET);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The element names of the children of the first node at path (e.g. the category names under
	 * //Questions/Cat).
	 */
	public String[] getTagsByPath(String path) {
		NodeList list = getNodesByPath(path);
		// An empty array when the path matches nothing or the document is missing.
		if (list == null || list.getLength() == 0)
			return new String[0];
		ArrayList<String> tags = new ArrayList<String>();
		// Only the first matching node is read; text and comment children are skipped.
		NodeList children = list.item(0).getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
				tags.add(children.item(i).getNodeName());
		}
		return tags.toArray(new String[tags.size()]);
	}

	/**
	 * The trimmed text of every node at path.
	 */
	public String[] getStringsByPath(String path) {
		NodeList list = getNodesByPath(path);
		if (list == null)
			return new String[0];
		String[] strs = new String[list.getLength()];
		for (int i = 0; i < strs.length; i++)
			strs[i] = list.item(i).getTextContent().trim();
		return strs;
	}

	public void outputXML(String file) {
		try {
			// a stream, not a File: xalan turns a File whose name holds "c:" into a wrong path
			FileOutputStream out = new FileOutputStream(file);
			// The transform copies the DOM unchanged, including children added by
			// generateXmlWithPosAndSemtags.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc),
					new StreamResult(out));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the XML with two children added to every question: the POS tags of its text (element
	 * of setting AnnotationReader.posNode, by the Stanford parser with grammar
	 * AnnotationReader.parserDict) and its MMTx concepts and semantic types as concept/phrase
	 * tokens, spaces turned into '_' (element of setting AnnotationReader.semNode).
	 */
	public void generateXmlWithPosAndSemtags(String outFile) {
		StanfordParserWrapper parser = new StanfordParserWrapper();
		parser.init(Messages.getString("AnnotationReader.parserDict"));
		MMTXWrapper mmtx = new MMTXWrapper();
		// The parent of each text node is the question that gets the new children.
		NodeList list = getNodesByPath("//Questions/Question/" + Messages.getString("textNodeName"));
		for (int i = 0; i < list.getLength(); i++) {
			String txt = list.item(i).getTextContent().trim();
			// A fresh map for each question, so concepts of one question do not carry into the
			// next.
			HashMap<String, HashSet<String>> concepts2words = new HashMap<String, HashSet<String>>();
			mmtx.getConceptSemMaps(txt, concepts2words);
			StringBuffer sem = new StringBuffer();
			// Token order follows the HashMap, not the text.
			for (String concept : concepts2words.keySet()) {
				for (String word : concepts2words.get(concept))
					sem.append((concept + '/' + word).replace(' ', '_')).append(" ");
			}
			Node question = list.item(i).getParentNode();
			question.appendChild(doc.createElement(Messages.getString("AnnotationReader.posNode")))
					.setTextContent(parser.getTagSequence(txt).trim());
			question.appendChild(doc.createElement(Messages.getString("AnnotationReader.semNode")))
					.setTextContent(sem.toString().trim());
		}
		// The DOM is changed in place, so a second call adds the two children again.
		outputXML(outFile);
	}
}
